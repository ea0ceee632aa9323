package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fresh keys for the LiveData channels of EventManager. A key ends with ":", so that a key
 * followed by a tag (EventManager joins them) never reads as another key.
 */
public class KeyGenerator {
    /**
     * Shared by all threads; incrementAndGet keeps keys unique without a lock, and the first key
     * uses 1.
     */
    private static final AtomicInteger counter = new AtomicInteger();

    public static String newKey() {
        return "KeyGenerator#" + counter.incrementAndGet() + ":";
    }
}
