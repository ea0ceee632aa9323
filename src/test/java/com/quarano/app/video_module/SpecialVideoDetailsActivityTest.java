package com.quarano.app.video_module;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.widget.SpecialVideo;
import com.quarano.app.host.Host;
import com.quarano.app.host.Screens;
import com.quarano.app.main_module.ui.MainActivity;
import com.quarano.app.server.ActionRoutes;
import com.quarano.app.server.DetailRoutes;
import com.quarano.app.server.StandInServer;
import com.quarano.app.server.UserRoutes;
import com.quarano.app.video_module.ui.adapter.SpecialVideoAdapter;
import com.quarano.app.video_module.ui.view.activity.SpecialVideoDetailsActivity;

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

/** A video special, opened from the video tab's 专题 page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpecialVideoDetailsActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        Host.freshProcess();
        server = StandInServer.get();
        server.reset();
        LocalCacheStore.getInstance().clearAll();
        VideoTabs.clearCaches();
    }

    @After
    public void tearDown() {
        VideoTabs.closeAll();
    }

    /** The special as the 专题 page's tap on the one of that name opens it. */
    private SpecialVideoDetailsActivity open(String name) {
        MainActivity main = VideoTabs.launchMain();
        Fragment page = VideoTabs.page(main, 2);
        RecyclerView rows = page.getView().findViewById(R.id.view_rcy);
        SpecialVideoAdapter adapter = (SpecialVideoAdapter) rows.getAdapter();
        VideoTabs.awaitRows(rows, 5);
        // The named special lies beyond the first five rows, so a pull-up at the end loads the
        // next page, nine rows in all.
        if (name.equals("还没有视频的专题")) { // on the second page
            VideoTabs.pullUpAtEnd(page);
            VideoTabs.awaitRows(rows, 9);
        }
        int position = 0;
        while (!name.equals(adapter.getData().get(position).getName())) position++;
        rows.scrollToPosition(position);
        // The short run lets the scrolled row be laid out; otherwise
        // findViewHolderForAdapterPosition would return null.
        Host.runUntil(() -> false, 200);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The special travels as a serializable SpecialVideoVo under the "specialVideoVo" extra.
        assertEquals(name, ((SpecialVideoVo) intent.getSerializableExtra("specialVideoVo")).getName());
        return VideoTabs.show(SpecialVideoDetailsActivity.class, intent);
    }

    private static String text(SpecialVideoDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aSpecialShowsItsHeaderAndPlaysItsFirstVideoInline() throws Exception {
        SpecialVideoDetailsActivity special = open("科技与音乐");
        RecyclerView videos = special.findViewById(R.id.view_rcy);
        VideoTabs.awaitRows(videos, 2);
        // The special's videos are asked for with its id, 303, as the tid field.
        assertEquals("303", server.lastForm("/api/news/getTopicNews").get("tid"));
        assertEquals("科技与音乐", text(special, R.id.tv_news_name));
        // The header's count matches the two video rows awaited above.
        assertEquals("为你推荐2个视频", text(special, R.id.tv_recommend_video_number));
        assertEquals("870次播放", text(special, R.id.tv_play_number));
        Host.runUntil(() -> videos.findViewHolderForAdapterPosition(0) != null, 2000);
        SpecialVideo first = videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_player);
        assertEquals(server.baseUrl() + "video/news104.mp4", first.jzDataSource.getCurrentUrl().toString());
        // The first video's player becomes current as soon as the screen opens, so it plays inline
        // without a tap.
        assertSame(first, Jzvd.CURRENT_JZVD);
        Host.screenshot(special, "video-special");
    }

    @Test
    public void aCommentOnASpecialShowsThereAndItIsCollectedAndShared() {
        UserRoutes.User me = VideoTabs.signIn(1);
        SpecialVideoDetailsActivity special = open("科技与音乐");
        // "抢沙发" is shown while the special has no comments; after posting it turns into the count
        // "1".
        assertTrue(Host.runUntil(() -> text(special, R.id.tv_comments_number).equals("抢沙发"), 5000));
        special.findViewById(R.id.rl_write_comment).performClick();
        Screens.send(special.getSupportFragmentManager(), "两段都好看");
        Screens.waitToast("评论成功");
        assertEquals("两段都好看", DetailRoutes.of(server).commentsOf(2, 303).get(0).getContent());
        assertEquals("1", text(special, R.id.tv_comments_number));
        RecyclerView comments = special.findViewById(R.id.rcy_commend);
        assertTrue(Host.runUntil(() -> VideoTabs.comments(comments).contains("两段都好看"), 3000));

        special.findViewById(R.id.rl_collection).performClick();
        // The collection row toggles: the first tap adds 303 to the user's topic collections and
        // the second removes it.
        assertTrue(Host.runUntil(() -> me.topicCollects.contains(303), 5000));
        special.findViewById(R.id.rl_collection).performClick();
        assertTrue(Host.runUntil(() -> !me.topicCollects.contains(303), 5000));

        special.findViewById(R.id.rl_share).performClick();
        VideoTabs.shareToWechat();
        // The server counts one share under this special's entry, and the screen stays open
        // afterward.
        assertTrue(Host.runUntil(() -> Integer.valueOf(1).equals(ActionRoutes.get().shares.get("3:303")), 5000));
        assertFalse(special.isFinishing());
    }

    @Test
    public void aSpecialWithoutVideosShowsTheEmptyPage() {
        SpecialVideoDetailsActivity special = open("还没有视频的专题");
        // Polled, since the empty view can only be found once the screen has shown it; its list
        // then holds no rows.
        assertTrue(Host.runUntil(() -> special.findViewById(R.id.rl_empty_view) != null, 5000));
        assertEquals(View.VISIBLE, ((View) special.findViewById(R.id.rl_empty_view)).getVisibility());
        assertEquals(0, ((RecyclerView) special.findViewById(R.id.view_rcy)).getAdapter().getItemCount());
    }
}
