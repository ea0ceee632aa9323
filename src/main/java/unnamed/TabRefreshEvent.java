package unnamed;

import android.view.MenuItem;

/**
 * The current bottom tab was tapped again; position is 1 home, 2 video, 3 square.
 */
public class TabRefreshEvent {
    /**
     * The item that was tapped, for receivers that need more than the position.
     */
    private MenuItem menuItem;
    private int position;

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
