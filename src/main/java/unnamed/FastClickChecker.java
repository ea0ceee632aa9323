package unnamed;

import android.os.SystemClock;
import android.view.View;

public class FastClickChecker {
    /**
     * One id and time are kept for all views, so a click on another id starts a new window.
     */
    private static int lastId;
    private static long lastClickTime;

    public static boolean isFastClick(View view, long interval) {
        return isFastClick(view.getId(), interval);
    }

    /**
     * True when the same id was clicked less than interval ms after its last accepted click.
     */
    public static boolean isFastClick(int id, long interval) {
        long now = SystemClock.elapsedRealtime();
        // A rejected click does not move the window. With 500 ms, clicks at 0, 300 and 600 ms give
        // false, true, false.
        if (id == lastId && now - lastClickTime < interval) {
            return true;
        }
        lastId = id;
        lastClickTime = now;
        return false;
    }
}
