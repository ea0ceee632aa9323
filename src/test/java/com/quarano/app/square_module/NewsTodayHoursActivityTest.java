package com.quarano.app.square_module;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quarano.app.host.Host;
import com.quarano.app.server.StandInServer;
import com.quarano.app.square_module.ui.adapter.NewsTodayHoursAdapter;
import com.quarano.app.square_module.ui.view.activity.NewsTodayHoursActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.LocalCacheStore;
import unnamed.TodayHoursRequester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The 24-hour news, opened from the square's 24-hour row (see SquareTabTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTodayHoursActivityTest {
    /** The news of the seed but the small videos, all within 24 hours of the latest. */
    private static final int DAY = 14;

    /**
     * One shared server instance, so whatever a test leaves in it is still there for the next test
     * unless setUp resets it.
     */
    private final StandInServer server = StandInServer.get();
    private NewsTodayHoursActivity activity;
    private RecyclerView list;
    private NewsTodayHoursAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // All three resets run before each test, so seeded news, cached values and process state
        // start from the same point every time.
        server.reset();
        LocalCacheStore.getInstance().clearAll();
        Host.freshProcess();
    }

    private void open() {
        // setup() drives the activity through create, start and resume, which is what sends its
        // first news request.
        activity = Robolectric.buildActivity(NewsTodayHoursActivity.class, new Intent()).setup().get();
        list = activity.findViewById(R.id.view_rcy);
        adapter = (NewsTodayHoursAdapter) list.getAdapter();
        // A recorded form on the news path shows that the first page was requested; the open of
        // 500 ms after it, whose condition is never true, gives the response time to be handled
        // and bound.
        Host.runUntil(() -> server.lastForm("/api/news/get24HourNews") != null, 5000);
        Host.runUntil(() -> false, 500);
    }

    /** The link copied through the share sheet now shown: the sheet's title and link. */
    private ClipData copyShared() {
        // The share sheet is taken as the most recent dialog, and it must be showing before its
        // copy-link view is clicked.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(com.quarano.app.base_module.R.id.tv_share_link).performClick();
        return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
    }

    @Test
    public void theTimelineShowsTheDaysNewsNewestFirstItsItemsOpenAndAnItemOrThePageIsShared() throws Exception {
        open();
        // Adapter position 0 is a header, so the first news item sits at position 1, and DAY
        // counts only the data rows.
        assertTrue(Host.runUntil(() -> adapter.getData().size() == DAY, 5000));
        // Form values are recorded as strings, so the requested page size is compared as "20".
        assertEquals("20", server.lastForm("/api/news/get24HourNews").get("size"));
        Host.screenshot(activity, "news-24-hours");
        assertEquals("成都地铁新线路今日开通运营", ((TextView) Rows.row(list, 1).findViewById(R.id.tv_news_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_today_time)).getText().toString().endsWith("更新"));

        Rows.row(list, 1).performClick();
        Intent text = Rows.started();
        assertEquals("TextMultiGraphNewsDetailsActivity", Rows.screen(text));
        assertEquals(101, text.getIntExtra("newsId", 0));
        Rows.row(list, 4).performClick(); // the fourth newest, 104, is a video
        Intent video = Rows.started();
        assertEquals("NewsVideoDetailsActivity", Rows.screen(video));
        assertEquals(server.baseUrl() + "video/news104.mp4", video.getStringExtra("videoPath"));

        Rows.row(list, 1).findViewById(R.id.tv_relay).performClick();
        ClipData item = copyShared();
        // The item share label joins the prefix and the item title with no separator.
        assertEquals("新闻24小时成都地铁新线路今日开通运营", item.getDescription().getLabel().toString());
        assertEquals(server.baseUrl() + "page/news101", item.getItemAt(0).getText().toString());

        activity.findViewById(R.id.ll_right).performClick();
        ClipData page = copyShared();
        // The page share label puts a bar between the prefix and the newest title, which tells it
        // apart from the item label above.
        assertEquals("新闻24小时|成都地铁新线路今日开通运营", page.getDescription().getLabel().toString());
        assertEquals(server.baseUrl() + "page/news24", page.getItemAt(0).getText().toString());
    }

    @Test
    public void anEmptyNextPageKeepsTheListAndAnEmptyFirstPageShowsTheEmptyView() {
        open();
        assertTrue(Host.runUntil(() -> adapter.getData().size() == DAY, 5000));
        // Scrolling to the last row lays the end of the list out before the pull-up, which is the
        // gesture that loads more.
        Rows.row(list, DAY); // the last, after the header
        Rows.pullUp(activity.findViewById(R.id.layout_refresh));
        // The page index is read from the last recorded form and must reach "2", the page after
        // the first.
        assertTrue(Host.runUntil(() -> "2".equals(server.lastForm("/api/news/get24HourNews").get("index")), 5000));
        Host.runUntil(() -> false, 500);
        // The second page adds nothing, and the count stays at DAY.
        assertEquals(DAY, adapter.getData().size());
        assertNull(Rows.text(activity.getWindow().getDecorView(), "暂无内容"));

        // The seeded news is cleared under the state's lock, the same lock these tests take
        // whenever they touch server.state.
        synchronized (server.state) {
            server.state.news.clear();
        }
        // A new activity fetches page 1 again, and this time the server holds no news.
        open();
        assertTrue(Host.runUntil(() -> Rows.text(activity.getWindow().getDecorView(), "暂无内容") != null, 5000));
        assertTrue(adapter.getData().isEmpty());
    }

    @Test
    public void aFailedFirstPageShowsRetry() {
        // The path is marked as failing before open(), so the very first request fails.
        server.failing.add("/api/news/get24HourNews");
        open();
        assertTrue(Host.runUntil(() -> Rows.text(activity.getWindow().getDecorView(), "网络不给力") != null, 5000));
    }
}
