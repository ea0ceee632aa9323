package unnamed;

/**
 * Tells whether scrolling is allowed while the home pager settles.
 */
public class ScrollEnabledEvent {
    /**
     * Defaults to false, so an event sent without setting it disables scrolling.
     */
    public boolean enabled;
}
