package com.quarano.app.square_module;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quarano.app.base_module.adapter.ClassifyTabFragmentPagerAdapter;
import com.quarano.app.base_module.data.HotSearchVo;
import com.quarano.app.base_module.widget.ImageMarqueeView;
import com.quarano.app.host.Host;
import com.quarano.app.main_module.ui.GuideActivity;
import com.quarano.app.main_module.ui.MainActivity;
import com.quarano.app.server.StandInServer;
import com.quarano.app.square_module.ui.data.pojo.TabSquareVo;
import com.quarano.app.square_module.ui.view.fragment.TabSquareFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.LocalCacheStore;
import unnamed.SquareNewsRequester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The square tab, reached from the main screen's bottom navigation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareTabTest {
    /** The rows of the first page: 2 top news, the banners, the 24 hours, 热点推荐 (4 and more), 青禾出品 (the media block), 精品推荐 (10). */
    private static final List<Integer> FIRST_PAGE = Arrays.asList(2000, 2000, 2001, 2002,
            2007, 2004, 2013, 2003, 2013, 2011,
            2007, 2012,
            2007, 2013, 2014, 2004, 2003, 2009, 2013, 2004, 2013, 2003, 2014);

    /**
     * One shared server instance; setUp resets it before each test, and one test also resets it
     * partway through to forget the requests made so far.
     */
    private final StandInServer server = StandInServer.get();
    private MainActivity main;
    private TabSquareFragment square;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server.reset();
        LocalCacheStore.getInstance().clearAll();
        Host.freshProcess();
    }

    private void startMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The guide screen starts the next activity itself, and that intent (waited for up to 8 s)
        // is used to build MainActivity.
        Intent next = Host.nextStarted(guide, 8000);
        // MainActivity is built from the guide's own intent, so it starts with whatever extras the
        // guide passed.
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private void tapSquareTab() {
        main.findViewById(com.quarano.app.main_module.R.id.navigation_square).performClick();
        // The condition is never true, so this always waits the full 300 ms for the tab switch to
        // settle.
        Host.runUntil(() -> false, 300);
        // taps on one item within a second (of the looper's clock) are swallowed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ViewPager pager = main.findViewById(com.quarano.app.main_module.R.id.vp_content);
        // The square is the pager's page at index 2. getItem returns the fragment, and that
        // fragment must already have a view for the next line to work.
        square = (TabSquareFragment) ((ClassifyTabFragmentPagerAdapter) pager.getAdapter()).getItem(2);
        list = square.getView().findViewById(R.id.view_rcy);
    }

    private List<Integer> rowTypes() {
        List<Integer> types = new ArrayList<>();
        // The adapter is a BaseQuickAdapter, and each data row is a TabSquareVo whose type decides
        // the block it draws.
        for (Object row : ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData()) {
            types.add(((TabSquareVo) row).type);
        }
        return types;
    }

    private boolean rows(int count) {
        // This counts adapter items rather than data rows, so it also counts any rows the adapter
        // adds besides the data.
        return list.getAdapter().getItemCount() == count;
    }

    private void openSquare() {
        startMain();
        tapSquareTab();
        // FIRST_PAGE holds 23 types, so the square counts as loaded once the adapter shows 23
        // items.
        assertTrue(Host.runUntil(() -> rows(FIRST_PAGE.size()), 8000));
    }

    /** Scrolls the list to its end, as a user's fling does: that loads the next page. */
    private void scrollToEnd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the last load-more's footer closes after 2 s
        // The scroll goes 300 px per step for at most 100 steps, which is 30000 px, and stops as
        // soon as the list can scroll down no further.
        for (int i = 0; i < 100 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, 300);
            // The 20 ms after each step lets the list lay out and its scroll listeners run before
            // the next step.
            Host.runUntil(() -> false, 20);
        }
    }

    private String sent(String path, String field) {
        // lastForm returns null when the path has not been requested, so this may be called only
        // after a request on that path has been recorded.
        return server.lastForm(path).get(field);
    }

    @Test
    public void theFeedShowsItsBlocksFromTheServerAndItsRowsOpenTheirScreens() throws Exception {
        openSquare();
        assertEquals(FIRST_PAGE, rowTypes());
        Host.screenshot(main, "square-tab");
        // Position 0 is the first top-news row (type 2000), and the seeded item 101 is expected
        // there.
        assertEquals("成都地铁新线路今日开通运营", ((TextView) Rows.row(list, 0).findViewById(R.id.tv_news_title)).getText().toString());

        Rows.row(list, 0).performClick();
        Intent text = Rows.started();
        assertEquals("TextMultiGraphNewsDetailsActivity", Rows.screen(text));
        assertEquals(101, text.getIntExtra("newsId", 0));

        // Position 3 has type 2002, the 24-hour row, and it opens the screen tested in
        // NewsTodayHoursActivityTest.
        Rows.row(list, 3).performClick();
        assertEquals("NewsTodayHoursActivity", Rows.screen(Rows.started()));

        Rows.row(list, 7).performClick(); // the hot video 104: cover and video path go along
        Intent video = Rows.started();
        assertEquals("NewsVideoDetailsActivity", Rows.screen(video));
        assertEquals(104, video.getIntExtra("newsId", 0));
        assertEquals(server.baseUrl() + "video/news104.mp4", video.getStringExtra("videoPath"));

        Rows.row(list, 9).performClick(); // 查看更多 below the hot list
        Intent more = Rows.started();
        assertEquals("CatNewsActivity", Rows.screen(more));
        assertEquals(1, more.getIntExtra("cId", 0));
        assertEquals("要闻", more.getStringExtra("cName"));

        // Position 11 has type 2012, the media block, which holds its own inner RecyclerView with
        // the id rcy_wx.
        RecyclerView media = Rows.row(list, 11).findViewById(R.id.rcy_wx);
        Rows.row(media, 1).performClick(); // the media block's second: the atlas 102 is type 3, a text detail
        Intent mediaNews = Rows.started();
        assertEquals("TextMultiGraphNewsDetailsActivity", Rows.screen(mediaNews));
        assertEquals(102, mediaNews.getIntExtra("newsId", 0));

        // Position 17 has type 2009 in FIRST_PAGE, and it opens the atlas screen for 105.
        Rows.row(list, 17).performClick();
        Intent atlas = Rows.started();
        assertEquals("HomeAtlasActivity", Rows.screen(atlas));
        assertEquals(105, atlas.getIntExtra("newsId", 0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilNoneAndRetappingTheTabRefreshesFromPageOne() {
        openSquare();
        scrollToEnd();
        // Page 2 adds 4 rows, so the list grows from 23 to 27.
        assertTrue(Host.runUntil(() -> rows(FIRST_PAGE.size() + 4), 5000));
        assertEquals("2", sent("/api/news/getSquareNews", "index"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the load-more's footer closes after 2 s
        Rows.pullUp(square.getView().findViewById(R.id.layout_refresh)); // page 3 is empty: nothing added, and the next load asks for it again
        assertTrue(Host.runUntil(() -> "3".equals(sent("/api/news/getSquareNews", "index")), 5000));
        Host.runUntil(() -> false, 500);
        // Still 27 rows, because the empty third page added nothing.
        assertEquals(FIRST_PAGE.size() + 4, list.getAdapter().getItemCount());
        server.reset(); // forgets the requests so far
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Rows.pullUp(square.getView().findViewById(R.id.layout_refresh));
        assertTrue(Host.runUntil(() -> server.lastForm("/api/news/getSquareNews") != null, 5000));
        // The index did not move on after the empty page, so the next load-more asks for page 3
        // once more.
        assertEquals("3", sent("/api/news/getSquareNews", "index"));

        // The list is scrolled back to the top before the tab is tapped again, and the footer's 2
        // s are waited out first.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // the load-more's footer closes after 2 s
        tapSquareTab(); // a tap on the shown tab refreshes it: page 1 anew, the old rows gone
        assertTrue(Host.runUntil(() -> "1".equals(sent("/api/news/getSquareNews", "index")), 5000));
        assertTrue(Host.runUntil(() -> rows(FIRST_PAGE.size()), 5000));
        // The same 23 types come back in the same order, which shows that the rows from pages 2
        // and 3 were dropped rather than kept.
        assertEquals(FIRST_PAGE, rowTypes());
    }

    @Test
    public void withoutCachedWordsTheTabFetchesEightAndCachesThemAndTheWordsAndTheBarOpenSearch() {
        startMain();
        // The cached words are a JSON array, and "[]" is exactly 2 characters long. A length above
        // 2 therefore means the home tab has stored at least one word.
        Host.runUntil(() -> LocalCacheStore.getKeys().length() > 2, 8000); // the home tab caches its words first
        // Putting an empty array in the cache makes the square tab find no words of its own, so it
        // has to fetch them.
        LocalCacheStore.setValue("keys", "[]");
        tapSquareTab();
        ImageMarqueeView marquee = square.getView().findViewById(R.id.marqueeView);
        // The marquee gets one child per word, so 8 children means the 8 fetched words are in
        // place.
        assertTrue(Host.runUntil(() -> marquee.getChildCount() == 8, 8000));
        assertEquals("8", sent("/api/news/getHotKey", "size"));
        assertEquals("地铁", ((TextView) marquee.getChildAt(0)).getText().toString());
        // The cache now holds the 8 fetched words, parsed back here as HotSearchVo.DataBean
        // entries.
        assertEquals(8, JSON.parseArray(LocalCacheStore.getKeys(), HotSearchVo.DataBean.class).size());

        // The word that the marquee is showing is the one tapped, and its text must come through
        // as the search keyword.
        TextView word = (TextView) marquee.getCurrentView();
        word.performClick();
        Intent search = Rows.started();
        assertEquals("SearchActivity", Rows.screen(search));
        assertEquals(word.getText().toString(), search.getStringExtra("keyword"));

        square.getView().findViewById(R.id.rl_search).performClick();
        search = Rows.started();
        assertEquals("SearchActivity", Rows.screen(search));
        // The search bar opens the same screen but sends no keyword extra.
        assertNull(search.getStringExtra("keyword"));
    }

    @Test
    public void aFailedLoadShowsRetryAndRetryLoadsTheWholeFeed() {
        // Only the top-news request fails, which is enough to leave the list with no rows and show
        // the retry text.
        server.failing.add("/api/news/getSquareTopNews");
        startMain();
        tapSquareTab();
        assertTrue(Host.runUntil(() -> Rows.text(square.getView(), "网络不给力") != null, 8000));
        assertEquals(0, list.getAdapter().getItemCount());

        server.failing.clear();
        // Rows.tap climbs from the matched TextView to the nearest clickable parent, because the
        // text view itself may not take clicks.
        Rows.tap(Rows.text(square.getView(), "网络不给力"));
        assertTrue(Host.runUntil(() -> rows(FIRST_PAGE.size()), 8000));
        assertEquals(FIRST_PAGE, rowTypes());
        // After the whole feed loads, the retry text is no longer found among the shown views.
        assertNull(Rows.text(square.getView(), "网络不给力"));
    }
}
