/*
 * Tests the profile editor reached from the user tab's edit entry while user 1 is signed in. setUp
 * cleans the bus and router state, starts the session, and waits until both the tab and the editor
 * show user 1's nickname, so each test begins on a loaded screen. Text fields are edited through
 * input dialogs and choice fields through picker dialogs; pick finds the latest showing dialog's
 * NumberPicker and confirms it. Each save is checked on screen and in the server's copy of user 1
 * from me(). The other tests pick an avatar from the album, which the server serves back square,
 * and log out.
 */
package com.quarano.app.user_module;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.host.Host;
import com.quarano.app.server.UserRoutes;
import com.quarano.app.user_module.ui.view.activity.MyUserInfoActivity;
import com.quarano.app.user_module.ui.view.fragment.TabUserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static com.quarano.app.user_module.UserSteps.tapFor;
import static com.quarano.app.user_module.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile and logging out, from the user tab's "编辑资料". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    private UserSteps steps;
    private TabUserFragment tab;
    /**
     * The editor under test; every test acts on this one instance opened in setUp.
     */
    private MyUserInfoActivity screen;

    @Before
    public void setUp() throws Exception {
        steps = new UserSteps();
        ListSteps.clean();
        steps.session(1);
        tab = steps.userTab();
        // The tab's nickname is awaited first, then the editor's own, so the editor's fields are
        // filled before any test reads them.
        assertTrue(Host.runUntil(() -> "夸克读者".equals(text(tab.getView(), R.id.tv_user_name)), 5000));
        screen = steps.open(steps.main, tab.getView().findViewById(R.id.tv_edit_user_info), MyUserInfoActivity.class);
        assertTrue(Host.runUntil(() -> "夸克读者".equals(text(screen.getWindow().getDecorView(), R.id.tv_user_name)), 5000));
    }

    @After
    public void tearDown() {
        steps.close();
    }

    /**
     * The server's record for user 1, looked up on each call so it reflects the latest save.
     */
    private UserRoutes.User me() {
        return steps.users.user(1);
    }

    private String shown(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the picker to show, turns its first wheel to the index and submits it. */
    private void pick(int index, String toast) {
        // the last dialog may still be the closed picker before (or the input dialog) until the choices arrive
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null, 5000));
        // The dialog the wait settled on; its wheel is looked up again and set directly, with no
        // scrolling.
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = wheel(picker.getWindow().getDecorView());
        wheel.setValue(index);
        // The confirm view is found by its text, because the picker's layout is searched by label
        // rather than by id.
        tapFor(ListSteps.withText(picker, "确定"), toast);
    }

    /**
     * Depth-first search of the view tree that returns the first NumberPicker found, or null when
     * there is none; pick's wait treats null as not ready yet.
     */
    private static NumberPicker wheel(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker found = wheel(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void eachFieldIsSavedAtOnceAndTheProfileReloads() throws Exception {
        // The starting values of user 1 as the editor shows them; the phone is masked except its
        // first three and last four digits.
        assertEquals("男", shown(R.id.tv_user_sex));
        assertEquals("138****0001", shown(R.id.tv_user_phone));
        assertEquals("四川省成都市", shown(R.id.tv_user_address)); // the stored area codes by their names
        Host.screenshot(screen, "my-user-info");

        // nickname: the confirm button only takes 2-24 characters
        screen.findViewById(R.id.rl_user_name).performClick();
        // This wait has no assert, so a timeout only surfaces in the lookups below.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_input) != null, 2000);
        Dialog input = ShadowDialog.getLatestDialog();
        EditText field = input.findViewById(R.id.et_input);
        View sure = input.findViewById(R.id.tv_sure);
        // A single character is too short, so the button stays unclickable.
        field.setText("夸");
        assertFalse(sure.isClickable());
        field.setText("夸克新读者");
        assertTrue(sure.isClickable());
        tapFor(sure, "更新信息成功");
        assertTrue(Host.runUntil(() -> "夸克新读者".equals(shown(R.id.tv_user_name)), 5000));
        assertEquals("夸克新读者", me().userNickname);
        assertEquals("", steps.server.lastForm("/api/user/udpateUser").get("userBrief")); // only the edited slot is filled

        // brief: 1-50 characters with a counter
        screen.findViewById(R.id.rl_user_interest).performClick();
        // The brief's dialog is a new one, found by waiting for the latest dialog to differ from
        // the nickname's.
        Host.runUntil(() -> ShadowDialog.getLatestDialog() != input, 2000);
        Dialog brief = ShadowDialog.getLatestDialog();
        ((EditText) brief.findViewById(R.id.et_input)).setText("");
        assertFalse(brief.findViewById(R.id.tv_sure).isClickable());
        ((EditText) brief.findViewById(R.id.et_input)).setText("喜欢科技新闻");
        // Six characters typed give the counter 6/50.
        assertEquals("6/50", text(brief.getWindow().getDecorView(), R.id.tv_input_number));
        tapFor(brief.findViewById(R.id.tv_sure), "更新信息成功");
        assertTrue(Host.runUntil(() -> "喜欢科技新闻".equals(shown(R.id.tv_user_interest)), 5000));

        // sex: 保密/男/女 by index
        screen.findViewById(R.id.rl_user_sex).performClick();
        pick(2, "更新信息成功");
        assertTrue(Host.runUntil(() -> "女".equals(shown(R.id.tv_user_sex)), 5000));
        // The server stores the index itself, so picking index 2 leaves userSex at 2.
        assertEquals(2, me().userSex);

        // education: the values come from the server's dictionary
        screen.findViewById(R.id.rl_user_education).performClick();
        // Waits for both the dictionary request and a new dialog, because the picker's choices
        // arrive from the server.
        assertTrue(Host.runUntil(() -> steps.server.lastForm("/api/dict/getDicts") != null && ShadowDialog.getLatestDialog() != brief, 5000));
        assertEquals("education", steps.server.lastForm("/api/dict/getDicts").get("type"));
        // Index 3 in the served dictionary's order is the one that must save as 本科.
        pick(3, "更新信息成功");
        assertTrue(Host.runUntil(() -> "本科".equals(shown(R.id.tv_user_education)), 5000));
        assertEquals("本科", me().userEducation);
    }

    @Test
    public void aPickedAvatarIsCroppedUploadedAndBecomesTheUsersHead() throws Exception {
        // Both permissions are granted up front, so no permission request interrupts the album
        // pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File photo = new File(screen.getCacheDir(), "photo.png");
        // A 300×200 photo, deliberately not square, so a square upload on the server shows the
        // crop happened.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(photo.toPath(), png.toByteArray());

        screen.findViewById(R.id.img_user_head).performClick();
        // A condition that is never true simply runs the loopers for 300 ms, long enough for the
        // chooser dialog to appear.
        Host.runUntil(() -> false, 300);
        DialogFragment chooser = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ImageSelectionDialogFragment");
        assertNotNull(chooser);
        chooser.getDialog().findViewById(R.id.tv_album).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The album choice starts a GET_CONTENT request for a result.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        // Answers that request with the photo's file URI, as a gallery would after the user picks
        // it.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The server stores the upload's URL as the head first; the app's stored user info catches
        // up to the same URL afterwards.
        assertTrue(Host.runUntil(() -> me().userHead.contains("/upload/"), 5000));
        assertTrue(Host.runUntil(() -> me().userHead.equals(BaseApplication.getInstance().getUserInfo().getUserHead()), 5000));
        // the server serves the upload: the 1:1 crop of the photo
        try (InputStream in = new URL(me().userHead).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            // Equal width and height in the decoded upload show that the 300×200 photo was cropped
            // 1:1.
            assertEquals(served.getWidth(), served.getHeight());
        }
    }

    /**
     * Collects the text of every shown toast that has a standard message view, skipping toasts
     * without one; the logout check accepts either this list or ShadowToast.showedToast.
     */
    private static java.util.List<String> shownToasts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView m = t.getView() == null ? null : t.getView().findViewById(android.R.id.message);
            if (m != null) texts.add(m.getText().toString());
        }
        return texts;
    }

    @Test
    public void logOutEndsTheSessionClearsTheUserClosesTheScreenAndResetsTheTab() {
        // Drops toasts shown during setUp, so only the logout toast can match.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_log_out).performClick();
        assertTrue(Host.runUntil(() -> ShadowToast.showedToast("退出登录成功") || shownToasts().contains("退出登录成功"), 5000));
        assertNull(BaseApplication.getInstance().getUserInfo());
        assertTrue(screen.isFinishing());
        // The server cleared user 1's token, so the session is also over on its side.
        assertNull(me().token);
        // The tab falls back to its guest text and shows the third-party login row again.
        assertTrue(Host.runUntil(() -> "登录/注册".equals(text(tab.getView(), R.id.tv_user_name)), 3000));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.ll_other_login).getVisibility());
    }
}
