package unnamed;

/**
 * Whether the home feed is refreshing; MainActivity spins the home tab icon meanwhile.
 */
public class HomeRefreshStateEvent {
    /**
     * False unless set, so an event posted as created reports not refreshing.
     */
    public boolean refreshing;
}
