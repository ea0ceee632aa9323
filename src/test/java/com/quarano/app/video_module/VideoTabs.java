package com.quarano.app.video_module;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.BaseNewsCommend;
import com.quarano.app.base_module.data.CommendReplyVo;
import com.quarano.app.server.StandInServer;
import com.quarano.app.server.UserRoutes;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.quarano.app.host.Host;
import com.quarano.app.main_module.ui.GuideActivity;
import com.quarano.app.main_module.ui.MainActivity;
import com.quarano.app.video_module.ui.view.fragment.SpecialVideoFragment;
import com.quarano.app.video_module.ui.view.fragment.TabRecommendVideoFragment;
import com.quarano.app.video_module.ui.view.fragment.TabVideoFragment;
import com.quarano.app.video_module.ui.view.fragment.VideoFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocalCacheStore;
import unnamed.NewsCacheUtil;

import static com.quarano.app.host.Screens.dialog;
import static com.quarano.app.host.Screens.send;
import static com.quarano.app.host.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The video tab as the user reaches it: launcher, main screen, the video tab and one of its pages. */
final class VideoTabs {
    private VideoTabs() {
    }

    /** The lists' caches live in the database, which outlasts a test. */
    static void clearCaches() {
        // "-2000" is the small videos' record, "-1000" the specials', and the rest are the
        // channels' records by cid.
        for (String record : new String[]{"-2000", "-1000", "20", "21", "22"}) NewsCacheUtil.clearCache(record);
    }

    /**
     * Static, so it outlasts a test; closeAll empties it.
     */
    private static final List<ActivityController<?>> shown = new ArrayList<>();

    /** Shows the activity of the intent, as the system does when it is started. */
    static <A extends Activity> A show(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent == null ? null : Host.delivered(intent)).setup();
        shown.add(controller);
        return controller.get();
    }

    /**
     * Leaves the activities shown, newest first, as the user does: their pages let go of what they
     * observe, which a next test's pages would otherwise be handed; and signs out.
     */
    static void closeAll() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = shown.get(i);
            // An activity already destroyed, such as one the test finished, is not taken through
            // the lifecycle again.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        shown.clear();
        BaseApplication.getInstance().setUserInfo(null);
    }

    static MainActivity launchMain() {
        GuideActivity guide = show(GuideActivity.class, null);
        // The start screen starts the main screen on its own; this waits up to 8 s for that.
        Intent next = Host.nextStarted(guide, 8000);
        // the start screen's countdown may end before its answer with the video channels is in
        assertTrue(Host.runUntil(() -> LocalCacheStore.getValue("video_cats").contains("音乐"), 5000));
        MainActivity main = show(MainActivity.class, next);
        // The bottom bar's video item belongs to the main module, so its id comes from that
        // module's R.
        main.findViewById(com.quarano.app.main_module.R.id.navigation_video).performClick();
        Host.runUntil(() -> false, 300);
        return main;
    }

    /** Taps the page's title (0 小视频, 1 推荐, 2 专题) and gives the page. */
    static Fragment page(MainActivity main, int index) {
        // Fails with NoSuchElementException if the video tab is not attached yet.
        TabVideoFragment tab = (TabVideoFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TabVideoFragment).findFirst().get();
        TabLayout tabs = tab.getView().findViewById(R.id.tabLayout);
        ((View) tabs.getTabAt(index).getCustomView().getParent()).performClick();
        Host.runUntil(() -> false, 300);
        ViewPager pager = tab.getView().findViewById(R.id.view_pager);
        // Fails if the pager did not follow the tap.
        assertEquals(index, pager.getCurrentItem());
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // && binds tighter than ||, so each index matches only its own page's type.
            if (index == 0 && f instanceof VideoFragment || index == 1 && f instanceof TabRecommendVideoFragment
                    || index == 2 && f instanceof SpecialVideoFragment) return f;
        }
        throw new AssertionError("no page " + index);
    }

    /** Waits for the list to hold that many rows. */
    static void awaitRows(RecyclerView list, int rows) {
        Host.runUntil(() -> list.getAdapter().getItemCount() == rows, 10000);
        // runUntil's result is not checked; this assert reports the count that was actually found
        // after up to 10 s.
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    /** Signs the server's user in, as a login before this run did; returns the user. */
    static UserRoutes.User signIn(int userId) {
        StandInServer server = StandInServer.get();
        UserRoutes.User u;
        // The user is changed while holding the lock on the server's state; its token is "token"
        // plus the id, e.g. "token1" for user 1.
        synchronized (server.state) {
            u = UserRoutes.get().user(userId);
            u.token = "token" + userId;
        }
        BaseApplication.getInstance().setUserInfo(u.info());
        return u;
    }

    /** The content of each comment row (6001) of a comment list (under the swipe list's wrapper), in order. */
    static List<String> comments(RecyclerView list) {
        List<String> found = new ArrayList<>();
        // A SwipeRecyclerView wraps the adapter it was given; the wrapped one holds the data.
        RecyclerView.Adapter<?> adapter = list instanceof SwipeRecyclerView ? ((SwipeRecyclerView) list).getOriginAdapter() : list.getAdapter();
        for (Object o : ((BaseQuickAdapter<?, ?>) adapter).getData()) {
            // Only comment rows (6001) are read as CommendReplyVo; rows of other types are
            // skipped.
            if (((BaseNewsCommend) o).getItemType() == 6001) found.add(((CommendReplyVo) o).getContent());
        }
        return found;
    }

    /** Taps the share sheet's WeChat item (the latest shown platform dialog). */
    static void shareToWechat() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless a dialog is showing.
        assertTrue(d != null && d.isShowing());
        d.getWindow().getDecorView().findViewById(R.id.tv_share_wechat).performClick();
        // Waits for the toast that confirms the share.
        waitToast("分享成功");
    }

    /** Scrolls the page's list to its end and pulls up there, as the user asks for more. */
    static void pullUpAtEnd(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.view_rcy);
        // The list is scrolled to its last row first, so the pull counts as being at the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.runUntil(() -> false, 300);
        // A negative dy drags up on the refresh layout, which asks for more.
        drag(page.getView().findViewById(R.id.layout_refresh), -600);
    }

    /** A finger drag over the view by dy pixels (negative: up), quick enough to fling. */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // The drag is centred on the view's middle: with a height of 1000 and dy -600 it runs from
        // 800 to 200.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f - dy / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, so 600 px takes 100 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
