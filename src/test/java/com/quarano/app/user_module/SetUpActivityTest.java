/*
 * Exercises the settings screen and what hangs off it: night mode, cache clearing, the navigation
 * rows, text size, feedback and the version update dialog. setUp starts a fresh process and mounts
 * a temporary external storage directory, created once and kept in a static. It resets the server,
 * the local store, the user info and the sticky events, registers the SizeEvents counter and
 * forces day mode; tearDown destroys every controller recorded in started and undoes the rest.
 * Tests go through launch, optionally via the start screen that fetches the version, then
 * settings. open taps a view, requires that exact screen to have been asked for, and builds it.
 */
package com.quarano.app.user_module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.adapter.ClassifyTabFragmentPagerAdapter;
import com.quarano.app.base_module.pojo.VersionVo;
import com.quarano.app.base_module.ui.activity.WebViewActivity;
import com.quarano.app.home_module.ui.adapter.HomeAdapter;
import com.quarano.app.host.Host;
import com.quarano.app.main_module.ui.GuideActivity;
import com.quarano.app.main_module.ui.MainActivity;
import com.quarano.app.server.HomeRoutes;
import com.quarano.app.server.StandInServer;
import com.quarano.app.user_module.ui.view.activity.FaceBackActivity;
import com.quarano.app.user_module.ui.view.activity.ForgetPasswordActivity;
import com.quarano.app.user_module.ui.view.activity.SetTextSizeActivity;
import com.quarano.app.user_module.ui.view.activity.SetUpActivity;
import com.quarano.app.user_module.ui.view.fragment.TabUserFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JZUtils;
import unnamed.FastClickChecker;
import unnamed.LocalCacheStore;
import unnamed.TextSizeChangeEvent;
import unnamed.VersionUpdateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, text size, feedback and the update dialog, reached from the user tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetUpActivityTest {
    /** Counts the text size events the app sends, and the subscribers that fail on an event. */
    public static class SizeEvents {
        /**
         * Raised once for each TextSizeChangeEvent posted; failed counts the
         * SubscriberExceptionEvent that EventBus posts when a subscriber throws.
         */
        int count;
        int failed;

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            failed++;
        }

        @Subscribe
        public void on(TextSizeChangeEvent event) {
            count++;
        }
    }

    /** The device's one external storage, mounted; the update dialog keeps its download folder under it in a static. */
    private static Path externalStorage;

    private StandInServer server;
    /**
     * Every controller a test builds goes in here, so tearDown can destroy whatever is still
     * alive.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final SizeEvents sizeEvents = new SizeEvents();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        // The directory is made only once: the update dialog's download folder is held in a
        // static, so a new path in each test would leave it pointing at an old directory.
        if (externalStorage == null) externalStorage = Files.createTempDirectory("external-storage");
        ShadowEnvironment.setExternalStorageDirectory(externalStorage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StandInServer.get();
        server.reset();
        LocalCacheStore.getInstance().clearAll();
        // No user is signed in at the start of a test.
        BaseApplication.getInstance().setUserInfo(null);
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().register(sizeEvents);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // A package left by an earlier test is deleted, so the 4096-byte check reads this test's
        // download.
        new File(VersionUpdateDialog.downloadDir, "quarano.apk").delete();
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            // Controllers a test already destroyed itself, such as the text size screen, are
            // skipped.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(sizeEvents);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    // ---- steps a user takes -----------------------------------------------------------------

    /** The main screen, opened by the start screen (which asks for the version) or directly. */
    private MainActivity launch(boolean fromStart) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The guide screen runs first; the test waits up to 8 s for it to ask for the main screen.
        if (fromStart) {
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            intent = Host.nextStarted(guide, 8000);
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            // the countdown may end before the version's answer is in
            assertTrue(Host.runUntil(() -> BaseApplication.getInstance().getGlobalData().getVersionVo() != null, 5000));
        }
        // With fromStart false, a plain intent is used and no version has been fetched.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(c);
        main = c.get();
        return main;
    }

    /** User tab, then the settings row. */
    private ActivityController<SetUpActivity> settings() {
        // a second tap on one item within a second is swallowed: the home item comes first
        main.findViewById(com.quarano.app.main_module.R.id.navigation_home).performClick();
        // The user item comes second, so it is not a repeat tap on the same item.
        main.findViewById(com.quarano.app.main_module.R.id.navigation_user).performClick();
        // The 300 ms wait lets the tab switch settle; the 1100 ms of idle time then passes the
        // one-second window, so the settings row tap in open is not swallowed.
        Host.runUntil(() -> false, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ViewPager pager = main.findViewById(com.quarano.app.main_module.R.id.vp_content);
        // Page 3 of the main pager is the user tab.
        TabUserFragment tab = (TabUserFragment) ((ClassifyTabFragmentPagerAdapter) pager.getAdapter()).getItem(3);
        return open(main, tab.getView().findViewById(R.id.rl_set_up), SetUpActivity.class);
    }

    /** Taps the view and starts the screen it asked for, which must be the expected one. */
    private <A extends Activity> ActivityController<A> open(Activity from, View tap, Class<A> expected) {
        Intent next = tapped(from, tap);
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<A> c = Robolectric.buildActivity(expected, next).setup();
        started.add(c);
        return c;
    }

    private static Intent tapped(Activity from, View tap) {
        tap.performClick();
        // Taps first, then waits up to 3 s for the screen the tap asks for; null means nothing was
        // started.
        return Host.nextStarted(from, 3000);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String lastToast() {
        // No toast has been shown yet.
        if (ShadowToast.getLatestToast() == null) return null;
        View view = ShadowToast.getLatestToast().getView();
        TextView message = view == null ? null : view.findViewById(android.R.id.message);
        // If the toast carries a custom view, its message view's text is read; otherwise the
        // toast's plain text is read.
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static void toast(String text) {
        // Polls for up to 5 s; on failure the message names the toast expected and the last one
        // seen.
        assertTrue("no toast " + text + ", last: " + lastToast(), Host.runUntil(() -> text.equals(lastToast()), 5000));
    }

    /** The message of the icon-and-text tip the screen shows last. */
    private static String tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The tip is read from the latest dialog's tv_message view; null if there is no dialog or
        // it has no such view.
        TextView message = d == null ? null : d.findViewById(com.quarano.app.base_module.R.id.tv_message);
        return message == null ? null : message.getText().toString();
    }

    private static VersionUpdateDialog updateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing update dialog counts, so a closed one reads as null.
        return d instanceof VersionUpdateDialog && d.isShowing() ? (VersionUpdateDialog) d : null;
    }

    private static void newVersion(StandInServer server, int force) {
        // The version is raised to 2 under the state lock; the content's "|" appears as a line
        // break in the dialog, and force 1 makes the update compulsory.
        synchronized (server.state) {
            VersionVo v = server.state.version;
            v.setVersion(2);
            v.setVersionCode("2.0");
            v.setContent("新增夜间模式|修复问题");
            v.setForceUpdate(force);
        }
    }

    /** The news titles the view tree shows. */
    private static List<TextView> titles(View root) {
        return found(root, R.id.tv_news_title);
    }

    /** The views of that id in the view tree. */
    @SuppressWarnings("unchecked")
    private static <V extends View> List<V> found(View root, int id) {
        List<V> found = new ArrayList<>();
        // A depth-first walk that checks the root itself before its children, so the matches come
        // in view-tree order.
        if (root.getId() == id) found.add((V) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(found(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /** Every feed that shows news (its header's top news) has its own list rows too, not only the header. */
    private static boolean feedsIn(View window) {
        // True once any title shows and each feed that shows titles also has rows in its adapter;
        // a feed with titles only in its header and no data makes it false.
        List<RecyclerView> feeds = found(window, R.id.rcy_home);
        return !titles(window).isEmpty() && feeds.stream()
                .allMatch(feed -> titles(feed).isEmpty() || !((HomeAdapter) feed.getAdapter()).getData().isEmpty());
    }

    private static float sp(int size) {
        // Converts sp to pixels with the app's display metrics, the unit getTextSize returns.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

    /**
     * Only the size matters; the file holds that many bytes.
     */
    private static File write(File dir, String name, int bytes) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }


    @Test
    public void theNightSwitchIsStoredAndTheMainScreenComesBackInThatMode() throws Exception {
        // The main screen is opened directly, without the start screen.
        launch(false);
        SetUpActivity set = settings().get();
        MainActivity before = main;
        View nightSwitch = set.findViewById(R.id.switch_button);

        nightSwitch.performClick();
        // The wait lets the mode change recreate the activities before the checks.
        Host.runUntil(() -> false, 300);
        assertTrue(LocalCacheStore.getNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The main screen from before the switch must have been destroyed by the recreation.
        assertTrue("the main screen was not recreated", before.isDestroyed());
        Host.screenshot(set, "settings-night");

        // A second tap turns night mode off and restores day mode.
        nightSwitch.performClick();
        Host.runUntil(() -> false, 300);
        assertFalse(LocalCacheStore.getNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void clearCacheEmptiesTheCachesAndTheStoreButKeepsTheNightMode() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // 3000 bytes in each cache dir, so the shown size cannot be 0K.
        File inner = write(app.getCacheDir(), "page.bin", 3000);
        File outer = write(app.getExternalCacheDir(), "image.bin", 3000);
        // A saved video position, a search history, a stored value and night mode are all set
        // before launch; only night mode must survive the clearing.
        JZUtils.saveProgress(app, "http://video/1.mp4", 5000);
        LocalCacheStore.setSearchHistory("夜间");
        LocalCacheStore.storeValue("news_default_cats", "[{\"cId\":2}]");
        LocalCacheStore.setNightMode(true);
        launch(false);
        SetUpActivity set = settings().get();
        String shown = text(set, R.id.tv_cache);
        // The size is shown in K and is not zero before clearing.
        assertTrue(shown, shown.endsWith("K") && !shown.equals("0K"));
        Host.screenshot(set, "settings");

        // Clearing runs at once: the label reads 0K right after the click.
        set.findViewById(R.id.rl_clear_cache).performClick();
        assertEquals("0K", text(set, R.id.tv_cache));
        assertEquals("清理成功", tip());
        assertFalse(inner.exists());
        assertFalse(outer.exists());
        assertEquals(0, JZUtils.getSavedProgress(app, "http://video/1.mp4"));
        assertEquals("", LocalCacheStore.getSearchHistory());
        assertEquals("", LocalCacheStore.getValue("news_default_cats"));
        assertTrue(LocalCacheStore.getNightMode());
    }

    @Test
    public void theRowsOpenTheirScreensAndTheVersionRowSaysTheAppIsUpToDate() {
        launch(true); // the start screen fetched version 1, the installed one
        SetUpActivity set = settings().get();
        // The version label shows the installed 1.0, and the text size defaults to 标准.
        assertEquals("1.0", text(set, R.id.tv_version));
        assertEquals("标准", text(set, R.id.tv_text_size));

        // tapped only checks which screen each row asks for; none of them is built.
        assertEquals(SetTextSizeActivity.class.getName(), tapped(set, set.findViewById(R.id.rl_text_size)).getComponent().getClassName());
        assertEquals(ForgetPasswordActivity.class.getName(), tapped(set, set.findViewById(R.id.rl_modify_password)).getComponent().getClassName());
        assertEquals(FaceBackActivity.class.getName(), tapped(set, set.findViewById(R.id.rl_face_back)).getComponent().getClassName());
        Intent about = tapped(set, set.findViewById(R.id.rl_about_us));
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("https://www.app-site.example/app/aboutUs.html", about.getStringExtra("link"));

        // When the fetched version equals the installed one, the row shows the up-to-date toast
        // and offers no dialog.
        set.findViewById(R.id.rl_version).performClick();
        toast("当前已是最新版本");
        assertNull(updateDialog());
    }


    @Test
    public void aNewTextSizeIsSavedOnLeavingAndTheFeedsRedrawInIt() {
        launch(false);
        View window = main.getWindow().getDecorView();
        // The feeds must hold rows before the size changes, so the redraw below can be seen.
        assertTrue("no feed", Host.runUntil(() -> feedsIn(window), 8000));
        ActivityController<SetUpActivity> set = settings();
        ActivityController<SetTextSizeActivity> sizes = open(set.get(), set.get().findViewById(R.id.rl_text_size), SetTextSizeActivity.class);
        RecyclerView rows = sizes.get().findViewById(R.id.rcy_text_size);
        // The four size rows are laid out before their labels are read.
        Host.runUntil(() -> rows.getChildCount() == 4, 2000);
        String[] names = {"小号", "标准", "大号", "特大号"};
        // Rows in order: 16, 18, 20 and 23 sp; each label is drawn in its own size, and only row 1
        // (标准, 18 sp) starts with the check mark.
        int[] sizesSp = {16, 18, 20, 23};
        for (int i = 0; i < 4; i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.tv_text_size);
            assertEquals(names[i], label.getText().toString());
            assertEquals(sp(sizesSp[i]), label.getTextSize(), 0.01f);
            assertEquals(i == 1, rows.getChildAt(i).findViewById(R.id.img_choose).getVisibility() == View.VISIBLE);
        }

        // Picking 特大号 moves the check mark to row 3 but posts nothing yet.
        rows.getChildAt(3).performClick();
        Host.runUntil(() -> false, 200);
        assertEquals(View.VISIBLE, rows.getChildAt(3).findViewById(R.id.img_choose).getVisibility());
        assertNotEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.img_choose).getVisibility());
        assertEquals(0, sizeEvents.count); // nothing before leaving
        // Only destroying the size screen saves 23 and posts one event.
        sizes.pause().stop().destroy();
        assertEquals(23, BaseApplication.getInstance().getTextSize());
        assertEquals(1, sizeEvents.count);
        // Waits until every title on the main screen is redrawn at 23 sp.
        Host.runUntil(() -> titles(window).stream().allMatch(t -> Math.abs(t.getTextSize() - sp(23)) < 0.01f), 3000);
        for (TextView title : titles(window)) assertEquals(sp(23), title.getTextSize(), 0.01f);
        // Pausing and resuming makes the settings screen reread the label.
        set.pause().resume();
        assertEquals("特大号", text(set.get(), R.id.tv_text_size));

        // leaving without a change sends nothing
        ActivityController<SetTextSizeActivity> again = open(set.get(), set.get().findViewById(R.id.rl_text_size), SetTextSizeActivity.class);
        // Leaving without a change posts nothing; the count stays at 1 and the size at 23.
        again.pause().stop().destroy();
        assertEquals(1, sizeEvents.count);
        assertEquals(23, BaseApplication.getInstance().getTextSize());

        // the main screen opened again takes the new size on every page without a failure
        launch(false);
        // failed at 0 means no subscriber threw while the new main screen took the size.
        assertTrue("no feed", Host.runUntil(() -> feedsIn(main.getWindow().getDecorView()), 8000));
        assertEquals(0, sizeEvents.failed);
    }


    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        launch(false);
        ActivityController<SetUpActivity> set = settings();
        FaceBackActivity feedback = open(set.get(), set.get().findViewById(R.id.rl_face_back), FaceBackActivity.class).get();
        ((EditText) feedback.findViewById(R.id.et_face_back)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.tv_submit).performClick();

        // A successful send closes the feedback screen and shows the success tip.
        assertTrue(Host.runUntil(feedback::isFinishing, 5000));
        assertEquals("提交成功", tip());
        HomeRoutes.Report r = HomeRoutes.of(server).reports.get(HomeRoutes.of(server).reports.size() - 1);
        assertEquals("希望增加夜间模式", r.content);
        // The last report on the server holds the typed text with source 0.
        assertEquals(0, r.source);
    }

    @Test
    public void emptyFeedbackIsRefusedAndAFailedSendKeepsTheText() {
        launch(false);
        ActivityController<SetUpActivity> set = settings();
        FaceBackActivity feedback = open(set.get(), set.get().findViewById(R.id.rl_face_back), FaceBackActivity.class).get();
        // An empty submit shows the prompt toast and sends no request.
        feedback.findViewById(R.id.tv_submit).performClick();
        toast("请输入您的建议");
        assertNull(server.lastForm("/api/user/userReport"));

        // From here the report route fails, so the failure tip shows, the screen stays open with
        // its text, and no report is stored.
        server.failing.add("/api/user/userReport");
        ((EditText) feedback.findViewById(R.id.et_face_back)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.tv_submit).performClick();
        assertTrue(Host.runUntil(() -> "提交失败，请重试".equals(tip()), 5000));
        assertFalse(feedback.isFinishing());
        assertEquals("希望增加夜间模式", text(feedback, R.id.et_face_back));
        assertTrue(HomeRoutes.of(server).reports.isEmpty());
    }


    @Test
    public void aNewVersionIsOfferedOnStartAndInSettingsAndUpdateDownloadsThePackage() throws Exception {
        // Force 0 gives an optional update, so the dialog keeps its close button.
        newVersion(server, 0);
        launch(true);
        // The start screen's version fetch brings up the dialog on the main screen.
        assertTrue(Host.runUntil(() -> updateDialog() != null, 3000));
        VersionUpdateDialog dialog = updateDialog();
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());
        // The "|" in the content becomes a line break.
        assertEquals("新增夜间模式\n修复问题", ((TextView) dialog.findViewById(R.id.version_content)).getText().toString());
        dialog.findViewById(R.id.version_close).performClick();
        assertFalse(dialog.isShowing());

        SetUpActivity set = settings().get();
        // The version row offers the same update again, with its toast.
        set.findViewById(R.id.rl_version).performClick();
        toast("检测到最新版本");
        VersionUpdateDialog offered = updateDialog();
        assertNotNull(offered);
        Host.screenshot(set, "settings-update-dialog");
        ProgressBar progress = offered.findViewById(R.id.version_pro);
        // Tapping update swaps the button for the progress bar.
        offered.findViewById(R.id.version_button).performClick();
        assertEquals(View.GONE, offered.findViewById(R.id.version_button).getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // The dialog closes once the download is done; the bar's maximum, its progress and the
        // file are all 4096 bytes.
        assertTrue(Host.runUntil(() -> !offered.isShowing(), 5000));
        assertEquals(4096, progress.getMax());
        assertEquals(4096, progress.getProgress());
        File apk = new File(VersionUpdateDialog.downloadDir, "quarano.apk");
        assertEquals(4096, apk.length());
        // The installer is asked to view the package through a content URI with the app's provider
        // authority.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no installer started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.fangfa.lingyou.provider", install.getData().getAuthority());
    }

    @Test
    public void aForcedUpdateCannotBeClosed() {
        // Force 1 makes the update compulsory.
        newVersion(server, 1);
        launch(true);
        assertTrue(Host.runUntil(() -> updateDialog() != null, 3000));
        VersionUpdateDialog dialog = updateDialog();
        // The close button is gone, and neither the back key down and up nor onBackPressed closes
        // the dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.version_close).getVisibility());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
