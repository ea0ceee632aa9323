/*
 * Drives the article detail screen under Robolectric against the test server (StandInServer) and
 * checks both what the screen shows and what the server stored. Each test starts from a fresh
 * process state with a reset server, an emptied local cache and no signed-in user. The activities
 * a test opens are collected so that tearDown can close them. Static helpers find list adapters,
 * tap rows by data position, drag lists and locate comment rows by id and type.
 */
package com.quarano.app.home_module;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.BaseNewsCommend;
import com.quarano.app.base_module.data.CommendReplyCallbackVo;
import com.quarano.app.base_module.data.CommendReplyVo;
import com.quarano.app.base_module.data.CommendVo;
import com.quarano.app.base_module.ui.dialog.CommendDialogFragment;
import com.quarano.app.home_module.ui.view.activity.TextMultiGraphNewsDetailsActivity;
import com.quarano.app.host.Host;
import com.quarano.app.server.ActionRoutes;
import com.quarano.app.server.DetailRoutes;
import com.quarano.app.server.HomeRoutes;
import com.quarano.app.server.StandInServer;
import com.quarano.app.server.State;
import com.quarano.app.server.UserRoutes;
import com.quarano.app.user_module.ui.view.activity.UserReportActivity;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.limuyang2.ldialog.LDialog;
import unnamed.LocalCacheStore;

import static com.quarano.app.host.Screens.dialog;
import static com.quarano.app.host.Screens.fragment;
import static com.quarano.app.host.Screens.send;
import static com.quarano.app.host.Screens.text;
import static com.quarano.app.host.Screens.toast;
import static com.quarano.app.host.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The article page's actions: comments and replies, like, collect, follow, not interested or shield, share and report. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentActionsTest {
    /**
     * One shared server instance, reset in setUp so that one test's comments, likes and reports
     * don't leak into the next.
     */
    private StandInServer server;
    /**
     * Every controller added here is paused, stopped and destroyed in tearDown, in the order it
     * was opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        server = StandInServer.get();
        server.reset();
        LocalCacheStore.getInstance().clearAll();
        // No user is signed in, so a test that skips signIn runs as a guest.
        BaseApplication.getInstance().setUserInfo(null);
        // Clears recorded toasts so that counts such as shownToastCount start from zero in every
        // test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // Signing out after each test as well keeps one test's user out of the next.
        BaseApplication.getInstance().setUserInfo(null);
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    // ---- steps -------------------------------------------------------------------------------

    /** Signs the server's user in, as a login before this run did; returns the user. */
    static UserRoutes.User signIn(StandInServer server, int userId) {
        UserRoutes.User u;
        // Locks the server state while reading the user and setting its token, like the other
        // writes to server.state in these tests.
        synchronized (server.state) {
            u = UserRoutes.get().user(userId);
            // The token is the text token followed by the user id, e.g. token1 for user 1.
            u.token = "token" + userId;
        }
        // The app side sees the user as logged in only after this call.
        BaseApplication.getInstance().setUserInfo(u.info());
        return u;
    }

    private TextMultiGraphNewsDetailsActivity article(int newsId) {
        // Opens the article with its newsId extra and runs the activity through setup.
        ActivityController<TextMultiGraphNewsDetailsActivity> c = Robolectric.buildActivity(TextMultiGraphNewsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TextMultiGraphNewsDetailsActivity.class).putExtra("newsId", newsId)).setup();
        opened.add(c);
        TextMultiGraphNewsDetailsActivity a = c.get();
        // A non-empty title means the detail answer arrived; the test fails if that takes more
        // than 5000 ms.
        assertTrue(Host.runUntil(() -> text(a, R.id.tv_news_title).length() > 0, 5000));
        return a;
    }

    static BaseQuickAdapter<?, ?> adapter(Activity a, int id) {
        return adapter(a.getWindow().getDecorView(), id);
    }

    static BaseQuickAdapter<?, ?> adapter(View root, int id) {
        return adapter((RecyclerView) root.findViewById(id));
    }

    /** The list's adapter (under the swipe list's wrapper). */
    static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        // SwipeRecyclerView wraps the adapter, so its original adapter is taken; a plain list
        // gives its adapter directly.
        return (BaseQuickAdapter<?, ?>) (list instanceof SwipeRecyclerView ? ((SwipeRecyclerView) list).getOriginAdapter() : list.getAdapter());
    }

    /** The content of each comment row (6001), in order. */
    static List<String> comments(BaseQuickAdapter<?, ?> adapter) {
        List<String> list = new ArrayList<>();
        // Rows of other types are skipped; a 6001 row must be a CommendReplyVo for the cast to
        // work.
        for (Object o : adapter.getData()) if (((BaseNewsCommend) o).getItemType() == 6001) list.add(((CommendReplyVo) o).getContent());
        return list;
    }

    /** Taps the row of that data position of the list, as the user does. */
    static void tapRow(RecyclerView list, int position) {
        BaseQuickAdapter<?, ?> adapter = adapter(list);
        // Header rows come before the data, so the data position is turned into an adapter
        // position; e.g. data position 2 with one header is adapter position 3.
        int at = position + adapter.getHeaderLayoutCount();
        list.scrollToPosition(at);
        // Scrolling first gives the row a view holder, and the tap needs one within 2000 ms.
        assertTrue(Host.runUntil(() -> list.findViewHolderForAdapterPosition(at) != null, 2000));
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
    }

    static void tapInRow(RecyclerView list, int position, int childId) {
        BaseQuickAdapter<?, ?> adapter = adapter(list);
        int at = position + adapter.getHeaderLayoutCount();
        list.scrollToPosition(at);
        assertTrue(Host.runUntil(() -> list.findViewHolderForAdapterPosition(at) != null, 2000));
        // Same as tapRow, but the click goes to one child view of the row.
        list.findViewHolderForAdapterPosition(at).itemView.findViewById(childId).performClick();
    }

    /** Drags the list up a long way with a finger (the list takes the drag, then scrolls) and lifts it a second later (no fling). */
    static void dragUp(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        // The finger starts at the middle of the list, 10 px above its bottom edge.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both moves carry the same time, t+20: a short 50 px move, then one 3000 px up.
        for (int dy : new int[]{50, 3000}) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        // The lift comes 980 ms after the moves, at the last move's position, so the finger rests
        // before it lifts.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 3000, 0));
    }

    /**
     * Returns the data index, not the adapter position, which is what tapRow and tapInRow take; -1
     * when no row has that type and id.
     */
    static int indexOf(BaseQuickAdapter<?, ?> adapter, int cId, int itemType) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            BaseNewsCommend o = (BaseNewsCommend) adapter.getData().get(i);
            if (o.getItemType() == itemType && ((CommendReplyVo) o).getCId() == cId) return i;
        }
        return -1;
    }

    /** Catches the events the comment dialogs send to their host screen. */
    public static class Events {
        /**
         * Holds the events in the order they arrive while registered on the default EventBus.
         */
        final List<CommendReplyCallbackVo> got = new ArrayList<>();

        @Subscribe
        public void on(CommendReplyCallbackVo e) {
            got.add(e);
        }
    }

    // ---- comments and replies -------------------------------------------------------------------

    @Test
    public void theCommentListPagesByTenAndAPostedCommentShowsThereAndOnTheArticle() throws Exception {
        // Adds ten more comments on article 101 from different users, ids 9100 to 9109. The list
        // is expected to show the last one added, 第9条, first.
        synchronized (server.state) {
            for (int i = 0; i < 10; i++) {
                DetailRoutes.Comment c = new DetailRoutes.Comment();
                c.source = 1;
                c.setNId(101);
                c.setCId(9100 + i);
                c.setUId(600 + i);
                c.setNickName("读者" + i);
                c.setContent("第" + i + "条");
                DetailRoutes.of(server).comments.add(c);
            }
        }
        signIn(server, 1);
        TextMultiGraphNewsDetailsActivity a = article(101);
        // Tapping the comment count on the article opens the comment sheet.
        a.findViewById(R.id.rl_comments).performClick();
        FragmentManager fm = a.getSupportFragmentManager();
        View sheet = dialog(fm, CommendDialogFragment.class);
        BaseQuickAdapter<?, ?> list = adapter(sheet, R.id.view_rcy);
        // The first page holds ten comments.
        assertTrue(Host.runUntil(() -> comments(list).size() == 10, 5000));
        assertEquals("第9条", comments(list).get(0));
        // dragging the list to its end loads the next page: the three older comments
        dragUp(sheet.findViewById(R.id.view_rcy));
        assertTrue(Host.runUntil(() -> comments(list).size() == 13, 5000));
        Host.screenshot(a, "action-comments");

        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            CommendDialogFragment commend = (CommendDialogFragment) fragment(fm, CommendDialogFragment.class);
            // The sheet's own comment button opens the input among the sheet's child fragments,
            // where send finds it.
            sheet.findViewById(R.id.rl_comments).performClick();
            // The spaces around the text check that the server trims it while the list shows it as
            // typed.
            send(commend.getChildFragmentManager(), "  好消息  ");
            waitToast("评论成功");
            assertTrue(Host.runUntil(() -> comments(list).size() == 14, 3000));
            assertEquals("  好消息  ", comments(list).get(0));
            // stored trimmed, first of the article's comments
            DetailRoutes.Comment stored = DetailRoutes.of(server).commentsOf(1, 101).get(0);
            assertEquals("好消息", stored.getContent());
            assertEquals(1, stored.getUId());
            // the host screen hears of it and shows it first too, with the new count
            assertEquals(4, events.got.get(0).getType());
            assertEquals(stored.getCId(), events.got.get(0).getcId());
            assertEquals("  好消息  ", comments(adapter(a, R.id.view_rcy)).get(0));
            assertEquals("13", text(a, R.id.tv_comments_number));
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the subscriber on the
            // default bus for later tests.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void aReplyGoesUnderItsCommentButNotToYourOwnReply() {
        UserRoutes.User me = signIn(server, 1);
        TextMultiGraphNewsDetailsActivity a = article(101);
        RecyclerView rcy = a.findViewById(R.id.view_rcy);
        BaseQuickAdapter<?, ?> list = adapter(a, R.id.view_rcy);
        // the first comment (地铁迷's) on the page
        tapRow(rcy, indexOf(list, 9001, 6001));
        send(a.getSupportFragmentManager(), "同感");
        waitToast("评论成功");
        CommendVo.ListBean thread = (CommendVo.ListBean) list.getData().get(indexOf(list, 9001, 6001));
        assertEquals("同感", thread.getRevertList().get(0).getContent());
        // The thread's count becomes 4 with the new reply.
        assertEquals(4, thread.getCommentCount());
        CommendReplyVo stored = DetailRoutes.of(server).commentsOf(1, 101).get(0).getRevertList().get(0);
        assertEquals("同感", stored.getContent());
        // The stored reply names the commented user as its parent: id 501 and that user's
        // nickname.
        assertEquals(501, stored.getPuId());
        assertEquals("地铁迷", stored.getPuName());
        // the one replied to hears of it when he is a user; 地铁迷 is not, so no one here
        assertEquals(3, me.messages.size());

        // the thread's reply list: the own reply can't be answered
        tapRow(rcy, indexOf(list, 9001, 6004));
        FragmentManager fm = a.getSupportFragmentManager();
        View sheet = dialog(fm, com.quarano.app.base_module.ui.dialog.CommendReplyDialogFragment.class);
        BaseQuickAdapter<?, ?> replies = adapter(sheet, R.id.view_rcy);
        assertTrue(Host.runUntil(() -> comments(replies).size() == 4, 5000));
        // The new reply comes first, ahead of the three replies the thread already had.
        assertEquals(Arrays.asList("同感", "通勤方便多了", "周末去坐一趟", "站点设计很漂亮"), comments(replies));
        // Data position 0 is the user's own reply, which the app refuses to answer.
        tapRow(sheet.findViewById(R.id.view_rcy), 0);
        waitToast("自己不能回复自己哦");
    }

    @Test
    public void aCommentNeedsALoginAndTextOfAtMost200CharactersWithoutEmoji() {
        TextMultiGraphNewsDetailsActivity a = article(101);
        // As a guest, the write field opens the input; sending then asks for a login and starts
        // LoginActivity within 3000 ms.
        a.findViewById(R.id.rl_write_comment).performClick();
        send(a.getSupportFragmentManager(), "来看看");
        Intent login = Host.nextStarted(a, 3000);
        assertNotNull(login);
        assertEquals("com.quarano.app.user_module.ui.view.activity.LoginActivity", login.getComponent().getClassName());

        // Signing in afterwards leaves the same input dialog open for the next tries.
        signIn(server, 1);
        View input = dialog(a.getSupportFragmentManager(), LDialog.class);
        EditText edit = input.findViewById(R.id.et_write_comment);
        edit.setText("");
        input.findViewById(R.id.tv_send).performClick();
        // An empty text is refused with a toast before anything is sent.
        waitToast("请输入评论内容");
        edit.setText("好\uD83D\uDE00看\u2764\uFE0F");
        // The field drops the emoji, leaving its two plain characters.
        assertEquals("好看", edit.getText().toString());
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 210; i++) longText.append('字');
        edit.setText(longText);
        // The field cuts 210 characters to 200, and those 200 reach the server unchanged.
        assertEquals(200, edit.getText().length());
        input.findViewById(R.id.tv_send).performClick();
        waitToast("评论成功");
        assertEquals(200, DetailRoutes.of(server).commentsOf(1, 101).get(0).getContent().length());
    }


    @Test
    public void aSecondLikeUndoesTheFirstOnTheArticleAndOnAComment() {
        signIn(server, 1);
        TextMultiGraphNewsDetailsActivity a = article(101);
        // This is the count before the first tap, and each check below compares against it; e.g.
        // 12 becomes 13, then 12 again.
        String likes = text(a, R.id.tv_like);
        a.findViewById(R.id.rl_like).performClick();
        assertTrue(Host.runUntil(() -> text(a, R.id.tv_like).equals(String.valueOf(Integer.parseInt(likes) + 1)), 5000));
        // The server's like count for news 101 follows the screen's.
        assertEquals(Integer.parseInt(likes) + 1, news(101).getNewsLike());
        a.findViewById(R.id.rl_like).performClick();
        assertTrue(Host.runUntil(() -> text(a, R.id.tv_like).equals(likes), 5000));
        assertEquals(Integer.parseInt(likes), news(101).getNewsLike());

        RecyclerView rcy = a.findViewById(R.id.view_rcy);
        BaseQuickAdapter<?, ?> list = adapter(a, R.id.view_rcy);
        // The row's data object is kept so that the waits below can read its like count and flag
        // as the screen updates them.
        CommendVo.ListBean comment = (CommendVo.ListBean) list.getData().get(indexOf(list, 9001, 6001));
        tapInRow(rcy, indexOf(list, 9001, 6001), R.id.rl_like_commend);
        // Goes from 5 likes to 6 with the flag noLike at 1; the second tap brings it back to 5 and
        // 0.
        assertTrue(Host.runUntil(() -> comment.getLikeCount() == 6 && comment.getNoLike() == 1, 5000));
        assertEquals(6, DetailRoutes.of(server).commentsOf(1, 101).get(0).getLikeCount());
        tapInRow(rcy, indexOf(list, 9001, 6001), R.id.rl_like_commend);
        assertTrue(Host.runUntil(() -> comment.getLikeCount() == 5 && comment.getNoLike() == 0, 5000));
    }

    private State.News news(int id) {
        // Reads the server's news list without locking; returns null when no news has that id.
        for (State.News n : server.state.news) if (n.getNewsId() == id) return n;
        return null;
    }

    @Test
    public void collectAndFollowToggleForTheUserAndAGuestIsRefused() {
        // a guest
        TextMultiGraphNewsDetailsActivity guest = article(102);
        guest.findViewById(R.id.rl_collection).performClick();
        waitToast("请先登录");

        UserRoutes.User me = signIn(server, 3);
        TextMultiGraphNewsDetailsActivity a = article(101);
        ImageView icon = a.findViewById(R.id.img_collection);
        // Drawables loaded from one resource share a constant state, so comparing constant states
        // tells which icon the page set.
        Object collected = a.getResources().getDrawable(R.mipmap.ic_base_tab_collection_pressed).getConstantState();
        Object uncollected = a.getResources().getDrawable(R.mipmap.ic_base_tab_collection).getConstantState();
        a.findViewById(R.id.rl_collection).performClick();
        // the page shows each answer once it is back
        assertTrue(Host.runUntil(() -> me.collects.contains(101) && icon.getDrawable().getConstantState() == collected, 5000));
        a.findViewById(R.id.rl_collection).performClick();
        assertTrue(Host.runUntil(() -> !me.collects.contains(101) && icon.getDrawable().getConstantState() == uncollected, 5000));

        assertEquals("关注", text(a, R.id.tv_user_follow));
        a.findViewById(R.id.rl_follow).performClick();
        assertTrue(Host.runUntil(() -> text(a, R.id.tv_user_follow).equals("已关注"), 5000));
        // Both follow labels, on the page and in the toolbar, change together.
        assertEquals("已关注", text(a, R.id.tv_tool_user_follow));
        // The user's follow list on the server now holds id 1.
        assertTrue(me.follows.contains(1));
        // the next visit shows it followed
        opened.remove(opened.size() - 1).pause().stop().destroy();
        TextMultiGraphNewsDetailsActivity again = article(101);
        assertEquals("已关注", text(again, R.id.tv_user_follow));
        again.findViewById(R.id.rl_follow).performClick();
        assertTrue(Host.runUntil(() -> text(again, R.id.tv_user_follow).equals("关注"), 5000));
        // A second tap on the next visit unfollows, emptying the list.
        assertTrue(me.follows.isEmpty());
    }

    @Test
    public void notInterestedSendsAtOnceAndShieldingNeedsAChoice() {
        signIn(server, 1);
        TextMultiGraphNewsDetailsActivity a = article(101);
        FragmentManager fm = a.getSupportFragmentManager();
        a.findViewById(R.id.rl_interest).performClick();
        // The not-interested item sends at once, with no further choice.
        dialog(fm, LDialog.class).findViewById(R.id.tv_uninterested).performClick();
        List<HomeRoutes.NoLike> noLikes = HomeRoutes.of(server).noLikes;
        assertTrue(Host.runUntil(() -> noLikes.size() == 1, 5000));
        // Type 1 marks a not-interested record, stored with the article's id.
        assertEquals(1, noLikes.get(0).type);
        assertEquals(101, noLikes.get(0).nId);

        // the server's answer (its toast) closes the open menu: the user opens it again after that
        assertTrue(Host.runUntil(() -> ShadowToast.shownToastCount() >= 2, 5000));
        a.findViewById(R.id.rl_interest).performClick();
        dialog(fm, LDialog.class).findViewById(R.id.ll_shield_relevant).performClick();
        // The condition never holds, so this just gives the shield dialog 300 ms to show.
        Host.runUntil(() -> false, 300);
        View shield = dialog(fm, LDialog.class);
        shield.findViewById(R.id.tv_submit).performClick();
        // Submitting with no key picked is refused.
        waitToast("请选择屏蔽的相关内容");
        RecyclerView keys = shield.findViewById(R.id.rcy_list);
        // Picks data position 1 of the key list; the stored record then has type 2 and that key's
        // words, 31.
        tapRow(keys, 1);
        shield.findViewById(R.id.tv_submit).performClick();
        waitToast("将减少类似内容");
        assertTrue(Host.runUntil(() -> noLikes.size() == 2, 5000));
        assertEquals(2, noLikes.get(1).type);
        assertEquals("31", noLikes.get(1).words);
    }

    // ---- share and report -----------------------------------------------------------------------

    @Test
    public void aShareIsCountedAndItsReportItemOpensTheReportScreen() {
        TextMultiGraphNewsDetailsActivity a = article(101);
        a.findViewById(R.id.rl_share).performClick();
        View sheet = shownDialog();
        // The share completes, and the server count under the key 1:101 goes to 1.
        sheet.findViewById(R.id.tv_share_wechat).performClick();
        waitToast("分享成功");
        assertTrue(Host.runUntil(() -> Integer.valueOf(1).equals(ActionRoutes.get().shares.get("1:101")), 5000));

        // Every tap closes the share sheet, so it is opened again for the report item.
        a.findViewById(R.id.rl_share).performClick();
        shownDialog().findViewById(R.id.tv_share_report).performClick();
        Intent report = Host.nextStarted(a, 3000);
        assertEquals(UserReportActivity.class.getName(), report.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails these checks.
        assertEquals(1, report.getIntExtra("source", 0));
        assertEquals(101, report.getIntExtra("vid", 0));
    }

    /** The content view of the latest shown platform dialog (the share sheet). */
    static View shownDialog() {
        // The share sheet is a platform Dialog, so it is found through Robolectric's record of the
        // latest dialog and must still be showing.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    @Test
    public void aReportNeedsAReasonOrANote() throws Exception {
        // Opened directly with the source and vid extras that the share sheet would pass.
        ActivityController<UserReportActivity> c = Robolectric.buildActivity(UserReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserReportActivity.class).putExtra("source", 1).putExtra("vid", 101)).setup();
        opened.add(c);
        UserReportActivity report = c.get();
        report.findViewById(R.id.tv_submit).performClick();
        waitToast("请选择举报内容");
        ((EditText) report.findViewById(R.id.et_report)).setText("   ");
        report.findViewById(R.id.tv_submit).performClick();
        waitToast("请选择举报内容");
        report.findViewById(R.id.ll_pornographic).performClick();
        // The stored content below holds only the last picked reason, so a second pick replaces
        // the first.
        report.findViewById(R.id.ll_other).performClick();
        ((EditText) report.findViewById(R.id.et_report)).setText("标题党");
        Host.screenshot(report, "action-report");
        report.findViewById(R.id.tv_submit).performClick();
        waitToast("举报成功");
        // A successful report closes the screen.
        assertTrue(report.isFinishing());
        HomeRoutes.Report stored = HomeRoutes.of(server).reports.get(0);
        // The reason and the note are joined with a comma.
        assertEquals("其他,标题党", stored.content);
        assertEquals(1, stored.source);
        assertEquals(101, stored.vid);
    }
}
