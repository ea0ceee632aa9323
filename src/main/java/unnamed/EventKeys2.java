package unnamed;

public class EventKeys2 {
    /**
     * Typed as Object, so consumers compare it as a key rather than as a String.
     */
    public static final Object EVENT_KEY_HOT_SEARCH_RANK_LIST = "EVENT_KEY_HOT_SEARCH_RANK_LIST";
}
