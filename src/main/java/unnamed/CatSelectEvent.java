package unnamed;

/**
 * Posted when the home tab is tapped again: the id of the category shown at that moment.
 */
public class CatSelectEvent {
    private int catId;

    /**
     * Set before posting; read back through getTabIndex.
     */
    public void setCatId(int catId) {
        this.catId = catId;
    }

    /** The category id: the home page whose category it is refreshes. */
    public int getTabIndex() {
        return catId;
    }
}
