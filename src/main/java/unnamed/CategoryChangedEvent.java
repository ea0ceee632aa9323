package unnamed;

/**
 * Asks the recommended-video page of this category to refresh.
 */
public class CategoryChangedEvent {
    /**
     * The category id; 0 when not set.
     */
    public int category;
}
