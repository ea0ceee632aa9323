/*
 * Callback receiving the index of a tapped navigator tab.
 */
package unnamed;

public interface NavigatorClickListener {
    void onNavigatorItemClick(int index);
}
