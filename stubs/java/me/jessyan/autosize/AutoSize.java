package me.jessyan.autosize;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * Stand-in for AndroidAutoSize (me.jessyan.autosize): adapts an activity and its application to
 * the global design width, read once from the manifest meta-data "design_width_in_dp" (360 dp
 * when absent), unless the activity implements CancelAdapt.
 */
public final class AutoSize {

    private static final String KEY_DESIGN_WIDTH = "design_width_in_dp";
    private static final int DEFAULT_DESIGN_WIDTH = 360;

    private static int designWidthInDp = -1;

    private AutoSize() {
    }

    public static void autoConvertDensityOfGlobal(Activity activity) {
        if (activity == null || activity instanceof CancelAdapt) {
            return;
        }
        readDesignWidth(activity);
        AutoSizeCompat.autoConvertDensityOfGlobal(activity.getResources());
        AutoSizeCompat.autoConvertDensityOfGlobal(activity.getApplication().getResources());
    }

    static int getDesignWidthInDp() {
        return designWidthInDp > 0 ? designWidthInDp : DEFAULT_DESIGN_WIDTH;
    }

    private static void readDesignWidth(Activity activity) {
        if (designWidthInDp > 0) {
            return;
        }
        // Without a positive design_width_in_dp this stub uses 360 dp, while AndroidAutoSize
        // requires that meta-data and fails an argument check when the width is unset.
        designWidthInDp = DEFAULT_DESIGN_WIDTH;
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.getInt(KEY_DESIGN_WIDTH) > 0) {
                designWidthInDp = meta.getInt(KEY_DESIGN_WIDTH);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // keeps the default
        }
    }
}
