package com.quarano.app.video_module;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.host.Host;
import com.quarano.app.host.Screens;
import com.quarano.app.main_module.ui.MainActivity;
import com.quarano.app.server.StandInServer;
import com.quarano.app.server.State;
import com.quarano.app.server.ActionRoutes;
import com.quarano.app.server.DetailRoutes;
import com.quarano.app.server.UserRoutes;
import com.quarano.app.base_module.ui.dialog.CommendDialogFragment;
import com.quarano.app.video_module.ui.adapter.SmallVideoDetailsAdapter;
import com.quarano.app.video_module.ui.view.activity.SmallVideoDetailsActivity;
import com.quarano.app.video_module.widget.SmallVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.jzvd.Jzvd;
import unnamed.LocalCacheStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The small-video swiper, opened from the video tab's grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallVideoDetailsActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        Host.freshProcess();
        server = StandInServer.get();
        server.reset();
        LocalCacheStore.getInstance().clearAll();
        VideoTabs.clearCaches();
    }

    /**
     * Reads the click count straight from server state under its lock; an id missing from the news
     * list fails the test instead of giving a default.
     */
    private int clicks(int newsId) {
        synchronized (server.state) {
            for (State.News n : server.state.news) if (n.getNewsId() == newsId) return n.getNewsClick();
        }
        throw new AssertionError("no news " + newsId);
    }

    @After
    public void tearDown() {
        VideoTabs.closeAll();
    }

    /** The swiper as the grid's tap on the given position opens it. */
    private SmallVideoDetailsActivity open(int position) {
        MainActivity main = VideoTabs.launchMain();
        Fragment page = VideoTabs.page(main, 0);
        RecyclerView grid = page.getView().findViewById(R.id.view_rcy);
        VideoTabs.awaitRows(grid, 10);
        // findViewHolderForAdapterPosition is null for a row not laid out, so the position must be
        // one shown once the first ten rows are in.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Takes the intent the tap started, and show builds and runs the swiper from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return VideoTabs.show(SmallVideoDetailsActivity.class, intent);
    }

    /**
     * null until the row is laid out, which is why the tests poll on it.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void swipingPlaysEachVideoCountsItsClickAndPagesOnAtTheEnd() throws Exception {
        // Counts are read before opening, so the checks compare with this baseline and not with
        // seeded numbers.
        int before114 = clicks(114), before115 = clicks(115);
        SmallVideoDetailsActivity swiper = open(1);
        RecyclerView list = swiper.findViewById(R.id.rcy_video);
        // Opening at position 1 plays news 114 and counts one click for it.
        assertTrue(Host.runUntil(() -> clicks(114) == before114 + 1, 5000));
        assertTrue(Host.runUntil(() -> row(list, 1) != null, 2000));
        SmallVideo player = row(list, 1).findViewById(R.id.detail_player);
        assertEquals(server.baseUrl() + "video/news114.mp4", player.jzDataSource.getCurrentUrl().toString());
        assertSame(player, Jzvd.CURRENT_JZVD);
        // The player is current and has only begun preparing its source.
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        Host.screenshot(swiper, "video-swiper");

        // Dragging up by half the list's height moves on to row 2, news 115, which becomes the
        // current player and gets its own click.
        VideoTabs.drag(list, -list.getHeight() / 2f);
        assertTrue(Host.runUntil(() -> clicks(115) == before115 + 1, 5000));
        SmallVideo next = row(list, 2).findViewById(R.id.detail_player);
        assertSame(next, Jzvd.CURRENT_JZVD);
        assertEquals(server.baseUrl() + "video/news115.mp4", next.jzDataSource.getCurrentUrl().toString());

        // the last of the list asks for the next page and shows it after
        list.scrollToPosition(8);
        Host.runUntil(() -> false, 300);
        // Scrolling to row 8 and dragging on reaches the end of the first ten rows, which asks for
        // page 2 and grows the list to 20.
        VideoTabs.drag(list, -list.getHeight() / 2f);
        VideoTabs.awaitRows(list, 20);
        assertEquals("2", server.lastForm("/api/news/getVedioNewsList").get("index"));
    }

    @Test
    public void likeFollowCommentAndShareOfAVideoReachTheServer() {
        // signIn returns the server's user object, so its follows can be read straight from it
        // below.
        UserRoutes.User me = VideoTabs.signIn(1);
        SmallVideoDetailsActivity swiper = open(1);
        RecyclerView list = swiper.findViewById(R.id.rcy_video);
        assertTrue(Host.runUntil(() -> row(list, 1) != null, 2000));
        View row = row(list, 1);
        HomeNewsVo video = ((SmallVideoDetailsAdapter) list.getAdapter()).getData().get(1);
        assertEquals(114, video.getNewsId());

        // a like, and a second like undoes it
        row.findViewById(R.id.ll_video_likes).performClick();
        // The count changes at once, before any reply: 98 rises to 99 and falls back on the second
        // tap, while the server's like set gains this video's entry and loses it again.
        assertEquals("99", Screens.text(row, R.id.tv_video_likes_number));
        assertTrue(Host.runUntil(() -> ActionRoutes.get().likes.contains("1:1:114"), 5000));
        row.findViewById(R.id.ll_video_likes).performClick();
        assertEquals("98", Screens.text(row, R.id.tv_video_likes_number));
        assertTrue(Host.runUntil(() -> ActionRoutes.get().likes.isEmpty(), 5000));

        // the user follows the author (2): a tap unfollows him on all his videos, a second follows again
        assertEquals(1, video.getUserSelf().getUserIsFollow());
        row.findViewById(R.id.img_gz).performClick();
        // Follow state lives on each video's author object, so after unfollowing, every video by
        // author 2 in the list must also read 0.
        assertTrue(Host.runUntil(() -> video.getUserSelf().getUserIsFollow() == 0, 5000));
        assertFalse(me.follows.contains(2));
        for (HomeNewsVo other : ((SmallVideoDetailsAdapter) list.getAdapter()).getData()) {
            if (other.getUserSelf().getSId() == 2) assertEquals(0, other.getUserSelf().getUserIsFollow());
        }
        row.findViewById(R.id.img_gz).performClick();
        assertTrue(Host.runUntil(() -> video.getUserSelf().getUserIsFollow() == 1, 5000));
        assertTrue(me.follows.contains(2));

        // a comment posted shows in the comment list and counts on the video
        row.findViewById(R.id.tv_video_comment_number).performClick();
        // The comment count tap opens the comment sheet; rl_comments opens its input, which
        // Screens.send reaches through the sheet's child fragment manager.
        View sheet = Screens.dialog(swiper.getSupportFragmentManager(), CommendDialogFragment.class);
        CommendDialogFragment commend = (CommendDialogFragment) Screens.fragment(swiper.getSupportFragmentManager(), CommendDialogFragment.class);
        sheet.findViewById(R.id.rl_comments).performClick();
        Screens.send(commend.getChildFragmentManager(), "折得真快");
        Screens.waitToast("评论成功");
        RecyclerView comments = sheet.findViewById(R.id.view_rcy);
        assertTrue(Host.runUntil(() -> VideoTabs.comments(comments).contains("折得真快"), 3000));
        assertEquals("折得真快", DetailRoutes.of(server).commentsOf(1, 114).get(0).getContent());
        // The video's comment count goes up by one to 12 without reloading.
        assertEquals("12", Screens.text(row, R.id.tv_video_comment_number));
        commend.dismiss();

        row.findViewById(R.id.tv_video_share_number).performClick();
        VideoTabs.shareToWechat();
        // After the share completes through WeChat, the server counts one share for this video and
        // the swiper stays open.
        assertTrue(Host.runUntil(() -> Integer.valueOf(1).equals(ActionRoutes.get().shares.get("1:114")), 5000));
        assertFalse(swiper.isFinishing());
    }
}
