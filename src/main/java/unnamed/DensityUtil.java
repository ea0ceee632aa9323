package unnamed;

import android.content.Context;

public class DensityUtil {

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dip2px(Context context, double dpValue) {
        // Adding 0.5 before truncating rounds to nearest, e.g. 10 dp at density 2.75 is 27.5,
        // giving 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Pixels to scaled pixels (the unit of text sizes), rounded.
     */
    public static int px2sp(Context context, float pxValue) {
        // E.g. 30 px at scaledDensity 2 gives 15 sp.
        return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
