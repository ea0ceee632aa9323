package com.quarano.app.user_module;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.quarano.app.host.Host;
import com.quarano.app.user_module.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The media-account tests' shared steps: typing into the input dialogs and picking a photo. */
final class AccountSteps {
    private AccountSteps() {}

    /** Taps the row, types the text into the input dialog it opens and confirms it. */
    static void input(FragmentActivity screen, int row, String dialogTag, String text) {
        screen.findViewById(row).performClick();
        // The condition never holds, so this only runs the host for 200 ms, which lets the input
        // dialog show before it is looked up by tag.
        Host.runUntil(() -> false, 200);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(dialogTag);
        // The tag is the failure message, so a failure names the dialog that never appeared.
        assertNotNull(dialogTag, dialog);
        ((EditText) dialog.getDialog().findViewById(R.id.et_input)).setText(text);
        dialog.getDialog().findViewById(R.id.tv_sure).performClick();
        // Runs the host again so the confirmed text reaches the screen before the next step.
        Host.runUntil(() -> false, 200);
    }

    /** A PNG photo in the app's cache. */
    static File photo(Activity screen, String name, int color) throws Exception {
        File photo = new File(screen.getCacheDir(), name + ".png");
        // The photo is a 300×300 bitmap in one color, so each color passed in gives a different
        // file.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(photo.toPath(), png.toByteArray());
        return photo;
    }

    /** Taps the view, chooses the album in the source dialog and picks the photo in the gallery; waits for its upload. */
    static void pickFromAlbum(FragmentActivity screen, int tap, File photo) {
        // Both permissions are granted before the tap, so the screen finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screen.findViewById(tap).performClick();
        Host.runUntil(() -> false, 200);
        DialogFragment chooser = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ImageSelectionDialogFragment");
        assertNotNull(chooser);
        chooser.getDialog().findViewById(R.id.tv_album).performClick();
        pickInGallery(screen, photo);
    }

    /** Answers the gallery the screen opened with the photo; waits for the answer to its upload, where it has one. */
    static void pickInGallery(Activity screen, File photo) {
        // The screen must already have started the gallery for a result; it is answered with
        // RESULT_OK and a file URI to the photo.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // an upload shows its progress dialog until its answer came in
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    /**
     * Index 0 gives red, 1 gives green and any other index gives blue, so the three ID card photos
     * all differ.
     */
    static int color(int i) { return i == 0 ? Color.RED : i == 1 ? Color.GREEN : Color.BLUE; }
}
