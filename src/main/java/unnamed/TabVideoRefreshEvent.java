package unnamed;

/**
 * The video tab was tapped again; position is the page of the video pager that should refresh.
 */
public class TabVideoRefreshEvent {
    /**
     * An index in the video pager, not a bottom-tab number as in TabRefreshEvent.
     */
    public int position;
}
