/*
 * Callbacks for a tab being selected and for tab scroll progress.
 */
package unnamed;

public interface TabSelectionListener {
    void onTabSelected(int position);

    void onTabScrolled(int position, int positionOffset);
}
