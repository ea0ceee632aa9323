package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Stand-in for AndroidAutoSize (me.jessyan.autosize): rescales a Resources' DisplayMetrics so
 * that the screen is exactly the design size in dp. density = screen pixels / design dp, the
 * font scale of the system is kept for scaledDensity, and densityDpi = density * 160.
 */
public final class AutoSizeCompat {

    private AutoSizeCompat() {
    }

    /** Adapts to the global design width (AutoSize.getDesignWidthInDp()). */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        autoConvertDensity(resources, AutoSize.getDesignWidthInDp(), true);
    }

    /** sizeInDp is the design width when isBaseOnWidth, otherwise the design height. */
    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        if (resources == null || sizeInDp <= 0) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        int screenSize = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        float density = screenSize / sizeInDp;
        float fontScale = system.density > 0 ? system.scaledDensity / system.density : 1f;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
