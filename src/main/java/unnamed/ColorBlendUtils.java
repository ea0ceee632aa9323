package unnamed;

import android.graphics.Color;

public class ColorBlendUtils {

    /**
     * The colour with its alpha scaled by fraction (0 transparent .. 1 unchanged).
     */
    public static int changeAlpha(int color, float fraction) {
        // Fraction is clamped to 0..1, e.g. alpha 200 at 0.5 gives 100, and at 1.5 stays 200.
        float f = Math.max(0f, Math.min(1f, fraction));
        int alpha = (int) (Color.alpha(color) * f);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
}
