/*
 * Drives the app in Robolectric from the launcher through the main screen to each of the video
 * tab's three pages, and checks four things: what the lists show, what each list request sends to
 * the server object, what is left in the list cache records, and which screen a tap starts. setUp
 * resets the process, the server, the key-value store and the list cache records. tearDown closes
 * every activity shown and empties the failing routes. Each test enters through openPage, which
 * also sets main. Tests wait on row counts with VideoTabs.awaitRows before asserting, because rows
 * appear only after the server answers.
 */
package com.quarano.app.video_module;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.SpecialVideoVo;
import com.quarano.app.base_module.widget.RecommendVideo;
import com.quarano.app.host.Host;
import com.quarano.app.host.Screens;
import com.quarano.app.main_module.ui.GuideActivity;
import com.quarano.app.main_module.ui.MainActivity;
import com.quarano.app.server.ActionRoutes;
import com.quarano.app.server.StandInServer;
import com.quarano.app.video_module.ui.view.activity.SmallVideoDetailsActivity;
import com.quarano.app.video_module.ui.view.activity.SpecialVideoDetailsActivity;
import com.quarano.app.video_module.ui.view.fragment.RecommendVideoFragment;
import com.quarano.app.video_module.ui.view.fragment.SpecialVideoFragment;
import com.quarano.app.video_module.ui.view.fragment.TabRecommendVideoFragment;
import com.quarano.app.video_module.ui.view.fragment.TabVideoFragment;
import com.quarano.app.video_module.ui.view.fragment.VideoFragment;

import com.quarano.app.home_module.ui.view.activity.NewsVideoDetailsActivity;
import com.quarano.app.video_module.ui.adapter.SpecialVideoAdapter;
import com.quarano.app.video_module.ui.adapter.VideoAdapter;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.LocalCacheStore;
import unnamed.NewsCacheUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video tab's three pages, reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTabTest {
    /**
     * The shared server instance: tests make a route fail by adding it to failing, and read the
     * form of the latest request to a path with lastForm.
     */
    private StandInServer server;
    /**
     * Set by openPage; screenshots are taken of it, and the screens a tap starts are read from its
     * shadow.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Order before each test: process, server data, the key-value store (whose video_cats
        // value launchMain waits on), then the list cache records.
        Host.freshProcess();
        server = StandInServer.get();
        server.reset();
        LocalCacheStore.getInstance().clearAll();
        // Record "-2000" holds the small-video list and "-1000" the specials, as the tests below
        // read them; "20" and "21" match the cid values the first two channels send.
        VideoTabs.clearCaches();
    }

    @After
    public void tearDown() {
        // Destroys every activity this test showed, newest first, and signs out, so the next test
        // starts from the launcher with no user.
        VideoTabs.closeAll();
        // Empties the routes a test set failing, as the retry and cache tests do.
        server.failing.clear();
    }

    /**
     * Walks the whole path on each call: index 0 is the small videos, 1 the recommended channels,
     * 2 the specials.
     */
    private Fragment openPage(int index) {
        main = VideoTabs.launchMain();
        return VideoTabs.page(main, index);
    }

    /**
     * The id view_rcy is shared by each page's list and by each channel page inside the
     * recommended page; pullUpAtEnd scrolls the same id.
     */
    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.view_rcy);
    }

    @Test
    public void smallVideosShowInTwoColumnsLoadMoreAreCachedAndOpenTheSwiper() throws Exception {
        Fragment page = openPage(0);
        RecyclerView grid = list(page);
        // The first answer fills 10 cells, laid out two to a row by the grid's span count of 2.
        VideoTabs.awaitRows(grid, 10);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        Host.screenshot(main, "video-small");

        // Pulling up at the end asks for page 2 (index "2" in the form) and adds 10 cells, making
        // 20.
        VideoTabs.pullUpAtEnd(page);
        VideoTabs.awaitRows(grid, 20);
        assertEquals("2", server.lastForm("/api/news/getVedioNewsList").get("index"));
        // The cache record keeps all 20 and a page of 3: pages 1 and 2 are loaded, so 3 is the
        // next to ask for, the index the swiper is handed below.
        assertEquals(20, NewsCacheUtil.parseNewsList(NewsCacheUtil.getRecord("-2000").getJson()).size());
        assertEquals(3, NewsCacheUtil.getRecord("-2000").getPage());

        // Back at the top, a pause lets the grid lay out, so that the holder for position 1 exists
        // before it is tapped.
        grid.scrollToPosition(0);
        Host.runUntil(() -> false, 200);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second cell opens the swiper with its position 1, the next page index 3 and the
        // whole loaded list of 20.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SmallVideoDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(3, intent.getIntExtra("index", -1));
        assertEquals(20, ((List<?>) intent.getSerializableExtra("list")).size());
    }

    /**
     * Three pages (30 cells) are loaded, the swiper is opened at cell 1, swiped once and left. The
     * grid's next pull must then continue with page 4 and repeat no video.
     */
    @Test
    public void afterTheSwiperLoadMoreBringsTheNextSmallVideosAndNoneTwice() {
        Fragment page = openPage(0);
        RecyclerView grid = list(page);
        VideoTabs.awaitRows(grid, 10);
        VideoTabs.pullUpAtEnd(page);
        VideoTabs.awaitRows(grid, 20);
        VideoTabs.pullUpAtEnd(page);
        VideoTabs.awaitRows(grid, 30);

        grid.scrollToPosition(0);
        Host.runUntil(() -> false, 200);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        SmallVideoDetailsActivity swiper = VideoTabs.show(SmallVideoDetailsActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView videos = swiper.findViewById(R.id.rcy_video);
        // Waits until the video after the opened one is laid out, then drags up half the list's
        // height toward it.
        Host.runUntil(() -> videos.findViewHolderForAdapterPosition(1) != null, 2000);
        VideoTabs.drag(videos, -videos.getHeight() / 2f);
        // back (the key finishes the screen): the grid takes the swiper's list before the user pulls
        swiper.finish();
        // Runs what finishing posted to the main looper before the pull below.
        shadowOf(Looper.getMainLooper()).idle();

        VideoTabs.pullUpAtEnd(page);
        // The pull ends at 33 rows with request index "4", and 33 distinct news ids means no video
        // appears twice.
        VideoTabs.awaitRows(grid, 33);
        assertEquals("4", server.lastForm("/api/news/getVedioNewsList").get("index"));
        List<HomeNewsVo> shown = ((VideoAdapter) grid.getAdapter()).getData();
        assertEquals(33, shown.stream().map(HomeNewsVo::getNewsId).distinct().count());
    }

    @Test
    public void smallVideosThatCannotLoadShowTheRetryPageWhichLoadsThemAgain() {
        // With the list route failing, the page shows the retry view (the parent of tool_no_data)
        // over an empty list.
        server.failing.add("/api/news/getVedioNewsList");
        Fragment page = openPage(0);
        assertTrue(Host.runUntil(() -> page.getView().findViewById(R.id.tool_no_data) != null, 5000));
        View retry = (View) page.getView().findViewById(R.id.tool_no_data).getParent();
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(0, list(page).getAdapter().getItemCount());

        // Once the route answers again, a tap on the retry view loads the first page of 10.
        server.failing.clear();
        retry.performClick();
        assertTrue(Host.runUntil(() -> list(page).getAdapter().getItemCount() == 10, 5000));
    }

    @Test
    public void recommendedVideosShowTheVideoChannelsWithInlinePlayersThatOpenTheirDetail() throws Exception {
        Fragment page = openPage(1);
        // The recommended page holds three channel pages, and the stored video_cats value must
        // include the second channel's title.
        assertTrue(Host.runUntil(() -> page.getChildFragmentManager().getFragments().size() == 3, 5000));
        assertTrue(LocalCacheStore.getValue("video_cats").contains("音乐"));
        RecommendVideoFragment first = (RecommendVideoFragment) page.getChildFragmentManager().getFragments().get(0);
        RecyclerView rows = list(first);
        VideoTabs.awaitRows(rows, 2);
        // The first channel asks with cid "20" and type "4"; its first row is news 104, whose
        // inline player gets the video's address on the server.
        assertEquals("20", server.lastForm("/api/news/getVedioNewsList").get("cid"));
        assertEquals("4", server.lastForm("/api/news/getVedioNewsList").get("type"));
        Host.screenshot(main, "video-recommend");
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        RecommendVideo player = row.findViewById(R.id.video_player);
        assertEquals(server.baseUrl() + "video/news104.mp4", player.jzDataSource.getCurrentUrl().toString());

        // Tapping the row's bottom bar opens the news video detail with the same id and video
        // address.
        row.findViewById(R.id.rl_bottom).performClick();
        Intent detail = Host.nextStarted(main, 2000);
        assertEquals(NewsVideoDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("newsId", 0));
        assertEquals(server.baseUrl() + "video/news104.mp4", detail.getStringExtra("videoPath"));

        // the second channel (音乐) has its own list
        MagicIndicator indicator = page.getView().findViewById(R.id.indicator_container);
        ((CommonNavigator) indicator.getNavigator()).getTitleContainer().getChildAt(1).performClick();
        // The second channel's page may not have a view yet when selected, so the wait checks for
        // the view before its single row, requested with cid "21".
        RecommendVideoFragment second = (RecommendVideoFragment) page.getChildFragmentManager().getFragments().get(1);
        assertTrue(Host.runUntil(() -> second.getView() != null && list(second).getAdapter().getItemCount() == 1, 5000));
        assertEquals("21", server.lastForm("/api/news/getVedioNewsList").get("cid"));
    }

    @Test
    public void aRecommendedVideosLikeIsUndoneByASecondAndItsShareIsCounted() {
        // User 1 is signed in before launch; the like and share records the server keeps are
        // checked afterwards.
        VideoTabs.signIn(1);
        Fragment page = openPage(1);
        assertTrue(Host.runUntil(() -> page.getChildFragmentManager().getFragments().size() == 3, 5000));
        RecyclerView rows = list(page.getChildFragmentManager().getFragments().get(0));
        VideoTabs.awaitRows(rows, 2);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The first row starts at 64 likes; one tap raises it to 65 and leaves a like record on
        // the server.
        assertEquals("64", Screens.text(row, R.id.tv_video_likes_number));
        row.findViewById(R.id.rl_user_like).performClick();
        assertTrue(Host.runUntil(() -> Screens.text(row, R.id.tv_video_likes_number).equals("65"), 5000));
        assertTrue(ActionRoutes.get().likes.contains("1:1:104"));
        // After 600 ms of main-looper time, a second tap undoes the like: the count returns to 64
        // and the server holds no like.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        row.findViewById(R.id.rl_user_like).performClick();
        assertTrue(Host.runUntil(() -> Screens.text(row, R.id.tv_video_likes_number).equals("64"), 5000));
        assertTrue(ActionRoutes.get().likes.isEmpty());

        // The more button opens the share sheet; sharing to WeChat makes the server count one
        // share for news 104.
        row.findViewById(R.id.img_more).performClick();
        VideoTabs.shareToWechat();
        assertTrue(Host.runUntil(() -> Integer.valueOf(1).equals(ActionRoutes.get().shares.get("1:104")), 5000));
    }

    /**
     * The first page's 5 rows are a date header, specials 301 and 302, another header and special
     * 303, the ids the last test reads back, with 0 for a header.
     */
    @Test
    public void videoSpecialsAreGroupedByDatePageOnAndOpenTheirDetail() throws Exception {
        Fragment page = openPage(2);
        RecyclerView rows = list(page);
        SpecialVideoAdapter adapter = (SpecialVideoAdapter) rows.getAdapter();
        VideoTabs.awaitRows(rows, 5);
        // Row 0 is a header of item type 1001 carrying its date; row 4 is a special with its name
        // and play count.
        assertEquals("12月13日", adapter.getData().get(0).getDateStr());
        assertEquals(1001, adapter.getData().get(0).getItemType());
        assertEquals("科技与音乐", adapter.getData().get(4).getName());
        assertEquals(870, adapter.getData().get(4).getPlayCount());
        Host.screenshot(main, "video-specials");

        // The second page brings the list to 9 rows, requested with index "2".
        VideoTabs.pullUpAtEnd(page);
        VideoTabs.awaitRows(rows, 9);
        assertEquals("2", server.lastForm("/api/news/getTopicList").get("index"));
        // past the last page nothing is added
        Host.runUntil(() -> false, 1200);
        // The third pull is still sent, with index "3"; the count is read only after a further 500
        // ms, so a late answer would have shown.
        VideoTabs.pullUpAtEnd(page);
        assertTrue(Host.runUntil(() -> "3".equals(server.lastForm("/api/news/getTopicList").get("index")), 5000));
        Host.runUntil(() -> false, 500);
        assertEquals(9, adapter.getItemCount());

        // Row 1 is special 301, so its tap opens the special detail carrying that special.
        rows.scrollToPosition(0);
        Host.runUntil(() -> false, 200);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecialVideoDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(301, ((SpecialVideoVo) intent.getSerializableExtra("specialVideoVo")).getId());
    }

    @Test
    public void afterARefreshAFreshStartShowsEachCachedSpecialOnce() {
        Fragment page = openPage(2);
        VideoTabs.awaitRows(list(page), 5);
        // The record's time is kept so the wait below can see the refresh write the record again.
        long saved = NewsCacheUtil.getRecord("-1000").getTime();
        // Dragging down 600 px over the refresh layout pulls to refresh; a newer record time shows
        // the refreshed list was saved.
        VideoTabs.drag(page.getView().findViewById(R.id.layout_refresh), 600);
        assertTrue(Host.runUntil(() -> NewsCacheUtil.getRecord("-1000").getTime() > saved, 5000));

        // a fresh start with the server out of reach: the list is the one read from the cache
        VideoTabs.closeAll();
        // In a new process with the topics route failing, the page shows the no-data view, and its
        // rows are those read from the cache.
        Host.freshProcess();
        server.failing.add("/api/news/getTopicList");
        Fragment again = openPage(2);
        assertTrue(Host.runUntil(() -> again.getView().findViewById(R.id.tool_no_data) != null, 5000));
        List<SpecialVideoVo> shown = ((SpecialVideoAdapter) list(again).getAdapter()).getData();
        // The refresh replaced the record: the rows are the first page's five (headers as 0), each
        // once.
        assertEquals(Arrays.asList(0, 301, 302, 0, 303), shown.stream().map(SpecialVideoVo::getId).collect(Collectors.toList()));
    }
}
