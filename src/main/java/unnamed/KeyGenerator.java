package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fresh keys for the LiveData channels of EventManager.
 */
public class KeyGenerator {
    private static final AtomicInteger counter = new AtomicInteger();

    public static String newKey() {
        return "KeyGenerator#" + counter.incrementAndGet();
    }
}
