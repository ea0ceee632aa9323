/*
 * After the main screen starts, checks whether the app's notifications are allowed. If they are
 * not, it shows a dialog that can open this app's details page in system settings.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.quarano.app.base_module.ui.dialog.NotificationPermissionDialog;

public class StartupHelper {

    /**
     * Once the main screen is up, asks the user to allow notifications when they are off.
     */
    public static void onMainStarted(Activity activity) {
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        NotificationPermissionDialog dialog = new NotificationPermissionDialog(activity);
        dialog.setOnClickListener(isSure -> {
            if (isSure) {
                // Only a positive answer opens the settings page; a negative answer does nothing
                // here.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
        dialog.show();
    }
}
