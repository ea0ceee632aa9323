/*
 * Checks CatNewsActivity, opened with cId 1 and the name 要闻. The test checks the title, the first
 * page of hot news mixed with adverts and sorted by reads, what a tap on a news row or an advert
 * row starts, paging with a pull-up and reloading with a pull-down. It reads each request's form
 * fields from what the server last received on /api/news/getHotNews. Native graphics mode lets the
 * screenshot draw real pixels.
 */
package com.quarano.app.square_module;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.host.Host;
import com.quarano.app.server.StandInServer;
import com.quarano.app.square_module.ui.adapter.NewsListAdapter;
import com.quarano.app.square_module.ui.view.activity.CatNewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import unnamed.HotNewsRequester;
import unnamed.LocalCacheStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A category's hot news, opened from the square's 查看更多 row with cId 1 and 要闻 (see SquareTabTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatNewsActivityTest {
    /**
     * Created with the test instance; setUp resets it before each test.
     */
    private final StandInServer server = StandInServer.get();
    private CatNewsActivity activity;
    private RecyclerView list;
    private NewsListAdapter adapter;

    @Before
    public void setUp() throws Exception {
        server.reset();
        LocalCacheStore.getInstance().clearAll();
        Host.freshProcess();
    }

    private void open() {
        // The extras match those the square's row sends: the category id and its title.
        Intent intent = new Intent().putExtra("cId", 1).putExtra("cName", "要闻");
        activity = Robolectric.buildActivity(CatNewsActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.view_rcy);
        adapter = (NewsListAdapter) list.getAdapter();
    }

    /**
     * Only the most recent request is recorded, so a check made after a later request sees that
     * request's fields.
     */
    private Map<String, String> sent() {
        return server.lastForm("/api/news/getHotNews");
    }

    @Test
    public void theListShowsTheMostReadWithTheAdvertsAndItsRowsAndAdvertsOpen() throws Exception {
        open();
        assertEquals("要闻", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The first page holds 12 rows: 10 news items and 2 adverts.
        assertTrue(Host.runUntil(() -> adapter.getData().size() == 12, 5000)); // 10 news and 2 adverts
        assertEquals("1", sent().get("cid"));
        // The first request goes out with city "0"; the later requests in the other test carry
        // "510100".
        assertEquals("0", sent().get("city"));
        Host.screenshot(activity, "cat-news");
        HomeNewsVo first = adapter.getData().get(0);
        // The first row is news 103, read 880 times, the most on the page.
        assertEquals(103, first.getNewsId()); // read 880 times, the most

        Rows.row(list, 0).performClick();
        Intent text = Rows.started();
        assertEquals("TextMultiGraphNewsDetailsActivity", Rows.screen(text));
        assertEquals(103, text.getIntExtra("newsId", 0));

        // Row 2 is an advert whose link is the server's base URL plus "page/sale".
        Rows.row(list, 2).performClick(); // an advert with a web link
        Intent web = Rows.started();
        assertEquals("WebViewActivity", Rows.screen(web));
        assertEquals(server.baseUrl() + "page/sale", web.getStringExtra("link"));

        // Row 5 is an advert that opens the video news item 104.
        Rows.row(list, 5).performClick(); // an advert for the video 104
        Intent video = Rows.started();
        assertEquals("NewsVideoDetailsActivity", Rows.screen(video));
        assertEquals(104, video.getIntExtra("newsId", 0));
    }

    @Test
    public void moreAndRefreshAskForTheLocatedCitysPages() {
        open();
        assertTrue(Host.runUntil(() -> adapter.getData().size() == 12, 5000));
        Rows.row(list, 11);
        Rows.pullUp(activity.findViewById(R.id.layout_refresh));
        // The pull-up adds the last 4 of the 14 news items, so 12 rows become 16.
        assertTrue(Host.runUntil(() -> adapter.getData().size() == 16, 5000)); // the last 4 of 14
        // The second page is requested with index 2 and the located city.
        assertEquals("2", sent().get("index"));
        assertEquals("510100", sent().get("city"));

        list.scrollToPosition(0);
        // This lets the scroll settle for 300 ms before the pull-down starts.
        Host.runUntil(() -> false, 300);
        Rows.pullDown(activity.findViewById(R.id.layout_refresh));
        // A refresh asks for page 1 again, and the list goes back to its 12 first-page rows.
        assertTrue(Host.runUntil(() -> "1".equals(sent().get("index")), 5000));
        assertTrue(Host.runUntil(() -> adapter.getData().size() == 12, 5000));
        assertEquals("510100", sent().get("city"));
    }
}
