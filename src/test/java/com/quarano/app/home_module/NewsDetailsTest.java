/*
 * Robolectric tests drive the news detail screens (article, video, atlas and topic), the image
 * viewer and the push-opened path against the server's seeded news. Screens are opened through
 * open(), which runs setup and records the controller so that tearDown can close it after clearing
 * the server's failure list. Small helpers read view text and adapter data by id, find the visible
 * state overlay, fire the web view's page callbacks and tap list rows allowing for adapter
 * headers. Answers arrive asynchronously, so tests poll with Host.runUntil. Host.nextStarted
 * yields the intent a screen started, which a test may then open itself.
 */
package com.quarano.app.home_module;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.nukc.stateview.StateView;
import com.quarano.app.base_module.data.BaseNewsCommend;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.base_module.data.Payload;
import com.quarano.app.base_module.widget.NewsVideo;
import com.quarano.app.home_module.ui.view.activity.HomeAtlasActivity;
import com.quarano.app.home_module.ui.view.activity.ImageViewPagerActivity;
import com.quarano.app.home_module.ui.view.activity.NewsSpecialDetailsActivity;
import com.quarano.app.home_module.ui.view.activity.NewsVideoDetailsActivity;
import com.quarano.app.home_module.ui.view.activity.TextMultiGraphNewsDetailsActivity;
import com.quarano.app.host.Host;
import com.quarano.app.main_module.ui.GuideActivity;
import com.quarano.app.main_module.ui.MainActivity;
import com.quarano.app.server.StandInServer;
import com.quarano.app.server.State;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import unnamed.EventManager;
import unnamed.ImageJsBridge;
import unnamed.LocalCacheStore;
import unnamed.NewsDetailsLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The content detail screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsDetailsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The process is renewed before the server and cache are reset, so each test starts with
        // no leftover screens, server changes or cached data.
        Host.freshProcess();
        server = StandInServer.get();
        server.reset();
        LocalCacheStore.getInstance().clearAll();
    }

    @After
    public void tearDown() {
        // Failures a test registered are dropped, then every screen opened through open() is
        // closed in lifecycle order.
        server.failing.clear();
        // the screens' bus keys and loaders end with them, as when the user leaves
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /**
     * Holds controllers in opening order; a screen built without open() is not in it and must be
     * closed by its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views exist and its first requests are sent before this returns.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * newsId is the extra the detail screens read to pick the news.
     */
    private static Intent newsIntent(Class<?> type, int newsId) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type).putExtra("newsId", newsId);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The list at that id must use a BaseQuickAdapter, or the cast fails.
     */
    private static BaseQuickAdapter<?, ?> adapter(Activity a, int id) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(id)).getAdapter();
    }

    /**
     * Gives each entry's item type in data order; every entry must be a BaseNewsCommend.
     */
    private static List<Integer> commentTypes(BaseQuickAdapter<?, ?> adapter) {
        List<Integer> types = new ArrayList<>();
        for (Object o : adapter.getData()) types.add(((BaseNewsCommend) o).getItemType());
        return types;
    }

    /**
     * Rows that are not news, such as section titles and the advert row, give 0, as the expected
     * lists show.
     */
    private static List<Integer> newsIds(BaseQuickAdapter<?, ?> adapter) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : adapter.getData()) ids.add(((HomeNewsVo) o).getNewsId());
        return ids;
    }

    /** The state layout (loading, retry, empty) the StateView shows over the content, or null. */
    private static View overlay(Activity a) {
        // The state layouts are siblings of the StateView in one parent, so the overlay is the
        // visible, clickable sibling; with no StateView in the window, find returns null and this
        // call fails.
        StateView state = find(a.getWindow().getDecorView(), StateView.class);
        ViewGroup parent = (ViewGroup) state.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v != state && v.isClickable() && v.getVisibility() == View.VISIBLE) return v;
        }
        return null;
    }

    private static <V> V find(View v, Class<V> type) {
        // Depth-first search that checks the view itself before its children and returns the first
        // match, or null.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The web engine loads the page given to the WebView: it reports the start and the end. */
    private static void loadPage(WebView web) {
        // Robolectric's WebView loads nothing, so the client's start and finish callbacks are
        // called directly, as the engine would call them.
        shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
    }

    /** Taps the row of that data position as the user does. */
    private static void tapRow(Activity a, int recyclerId, int position) {
        RecyclerView list = a.findViewById(recyclerId);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Adapter positions count header rows; with one header, data position 1 is adapter
        // position 2.
        list.scrollToPosition(position + adapter.getHeaderLayoutCount());
        // The wait's result is not checked; if the row is still unbound after 2 seconds, the next
        // line fails on null.
        Host.runUntil(() -> list.findViewHolderForAdapterPosition(position + adapter.getHeaderLayoutCount()) != null, 2000);
        list.findViewHolderForAdapterPosition(position + adapter.getHeaderLayoutCount()).itemView.performClick();
    }

    @Test
    public void anArticleShowsItsAuthorContentAdvertFirstCommentsAndRelatedNews() throws Exception {
        // the page shows the advert that came before the article (asked for first, it does on an idle machine)
        CountDownLatch article = new CountDownLatch(1);
        // The server holds the detail request until the latch opens, and the wait below holds it
        // until the banner key carries a value, so the advert arrives before the article.
        server.held.put("/api/news/getDetail", article);
        TextMultiGraphNewsDetailsActivity activity = open(TextMultiGraphNewsDetailsActivity.class,
                newsIntent(TextMultiGraphNewsDetailsActivity.class, 101));
        assertTrue(Host.runUntil(() -> EventManager.getInstance().with(NewsDetailsLoader.bannerKey, null, Object.class).getValue() != null, 5000));
        article.countDown();
        assertTrue(Host.runUntil(() -> text(activity, R.id.tv_news_title).length() > 0, 5000));
        assertEquals("成都地铁新线路今日开通运营", text(activity, R.id.tv_news_title));
        assertEquals("成都发布", text(activity, R.id.tv_user_name));
        assertEquals("12", text(activity, R.id.tv_comments_number));
        WebView web = activity.findViewById(R.id.wv_content);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("全线共设二十座车站"));
        // the detail advert (position type 5)
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_news_adv).getVisibility());
        assertEquals("城市生活节：周末一起来逛", ((TextView) activity.findViewById(R.id.rl_news_adv).findViewById(R.id.tv_title)).getText().toString());
        // two of the three comments with two of the first one's three replies, "more replies", "more comments"
        assertEquals(Arrays.asList(6000, 6001, 6002, 6002, 6004, 6001, 6003), commentTypes(adapter(activity, R.id.view_rcy)));
        // related news: same channels, text/image/video types, the list advert third
        BaseQuickAdapter<?, ?> related = adapter(activity, R.id.rcy_commend_news_list);
        assertTrue(Host.runUntil(() -> !related.getData().isEmpty(), 5000));
        // The 0 at index 2 is the advert row, as its getAdvert of 1 confirms.
        assertEquals(Arrays.asList(102, 103, 0, 107, 110, 112, 117, 118), newsIds(related));
        assertEquals(1, ((HomeNewsVo) related.getData().get(2)).getAdvert());

        // the page engine reports the page: the loading view gives way to the content
        loadPage(web);
        // Once the page reports finished, no state overlay remains over the content.
        assertTrue(Host.runUntil(() -> overlay(activity) == null, 2000));
        Host.screenshot(activity, "detail-article");

        // Data position 1 of [102, 103, …] is news 103, which opens another article screen.
        tapRow(activity, R.id.rcy_commend_news_list, 1);
        Intent next = Host.nextStarted(activity, 2000);
        assertEquals(TextMultiGraphNewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(103, next.getIntExtra("newsId", 0));
    }

    @Test
    public void anUnknownArticleShowsTheServersMessageAndNoContent() {
        TextMultiGraphNewsDetailsActivity activity = open(TextMultiGraphNewsDetailsActivity.class,
                newsIntent(TextMultiGraphNewsDetailsActivity.class, 999));
        // News 999 is unknown to the server, so its error message appears as a toast and no title
        // is set.
        assertTrue(Host.runUntil(() -> ShadowToast.getLatestToast() != null, 5000));
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("新闻不存在", message.getText().toString());
        assertEquals("", text(activity, R.id.tv_news_title));
    }

    @Test
    public void tappingAnArticleImageOpensTheImagesFullScreen() throws Exception {
        TextMultiGraphNewsDetailsActivity activity = open(TextMultiGraphNewsDetailsActivity.class,
                newsIntent(TextMultiGraphNewsDetailsActivity.class, 101));
        WebView web = activity.findViewById(R.id.wv_content);
        // The page's script interface must be registered before the page loads, so the test waits
        // for the bridge named quarano.
        assertTrue(Host.runUntil(() -> shadowOf(web).getJavascriptInterface("quarano") != null, 5000));
        loadPage(web);
        // the page's script (injected on load) hands over its images, then the tapped one
        ImageJsBridge bridge = (ImageJsBridge) shadowOf(web).getJavascriptInterface("quarano");
        String base = server.baseUrl();
        // The image list is one string of URLs, each ending in ";", and opening the second URL
        // starts the viewer on it.
        bridge.getImgArray(base + "img/news101.png;" + base + "img/news101b.png;");
        bridge.openImg(base + "img/news101b.png");
        Intent next = Host.nextStarted(activity, 2000);
        assertEquals(ImageViewPagerActivity.class.getName(), next.getComponent().getClassName());

        ImageViewPagerActivity viewer = open(ImageViewPagerActivity.class, next);
        // The pager text is 1-based: page index 1 of 2 shows "2/2".
        assertEquals("2/2", text(viewer, R.id.tv_pager));
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        pager.setCurrentItem(0);
        assertEquals("1/2", text(viewer, R.id.tv_pager));
        Host.screenshot(viewer, "detail-images");
        // a tap on the photo closes the viewer
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }

    private static Intent videoIntent(int newsId, String title, String img, String video) {
        // The video screen also needs the title, the cover image and the video URL as extras.
        return newsIntent(NewsVideoDetailsActivity.class, newsId).putExtra("newsName", title)
                .putExtra("imgPath", img).putExtra("videoPath", video);
    }

    @Test
    public void aNewsVideoPlaysWithItsAuthorCommentsAndListsThatSwapThePage() throws Exception {
        String base = server.baseUrl();
        NewsVideoDetailsActivity activity = open(NewsVideoDetailsActivity.class,
                videoIntent(104, "一分钟看懂人工智能", base + "img/news104.png", base + "video/news104.mp4"));
        NewsVideo player = activity.findViewById(R.id.video_player);
        // The player's source is the videoPath extra as given, before any server answer.
        assertEquals(base + "video/news104.mp4", player.jzDataSource.getCurrentUrl().toString());
        assertTrue(Host.runUntil(() -> text(activity, R.id.tv_video_play_number).length() > 0, 5000));
        assertEquals("640次播放", text(activity, R.id.tv_video_play_number));
        assertEquals("科技前沿", text(activity, R.id.tv_user_name));
        assertTrue(Host.runUntil(() -> text(activity, R.id.tv_comments_number).equals("1"), 5000));
        assertEquals(Arrays.asList(6000, 6001), commentTypes(adapter(activity, R.id.rcy_commend)));
        BaseQuickAdapter<?, ?> recommended = adapter(activity, R.id.view_rcy);
        BaseQuickAdapter<?, ?> same = adapter(activity, R.id.rcy_same_news_list);
        assertTrue(Host.runUntil(() -> !recommended.getData().isEmpty() && !same.getData().isEmpty(), 5000));
        assertEquals(Arrays.asList(109), newsIds(recommended));
        assertEquals(Arrays.asList(109), newsIds(same));
        Host.screenshot(activity, "detail-video");

        // picking a recommended video swaps the page in place
        tapRow(activity, R.id.view_rcy, 0);
        // The player switches at once, while the author and lists change only once the new answers
        // arrive.
        assertEquals(base + "video/news109.mp4", player.jzDataSource.getCurrentUrl().toString());
        assertTrue(Host.runUntil(() -> text(activity, R.id.tv_user_name).equals("娱乐现场"), 5000));
        // News 104 and 109 recommend each other, so after the swap the list names 104.
        assertTrue(Host.runUntil(() -> newsIds(recommended).equals(Arrays.asList(104)), 5000));
        assertEquals("230次播放", text(activity, R.id.tv_video_play_number));

        // the end of playback moves on to the first recommendation
        player.onAutoCompletion();
        assertEquals(base + "video/news104.mp4", player.jzDataSource.getCurrentUrl().toString());
        assertTrue(Host.runUntil(() -> text(activity, R.id.tv_user_name).equals("科技前沿"), 5000));
    }

    @Test
    public void aNewsVideoStillSwapsItsPageAfterASecondVideoPageCloses() {
        String base = server.baseUrl();
        NewsVideoDetailsActivity activity = open(NewsVideoDetailsActivity.class,
                videoIntent(104, "一分钟看懂人工智能", base + "img/news104.png", base + "video/news104.mp4"));
        BaseQuickAdapter<?, ?> recommended = adapter(activity, R.id.view_rcy);
        assertTrue(Host.runUntil(() -> !recommended.getData().isEmpty() && text(activity, R.id.tv_user_name).equals("科技前沿"), 5000));
        // Built outside open(), so it is not in opened and is destroyed here by hand.
        ActivityController<NewsVideoDetailsActivity> second = Robolectric.buildActivity(NewsVideoDetailsActivity.class,
                videoIntent(109, "", base + "img/news109.png", base + "video/news109.mp4")).setup();
        assertTrue(Host.runUntil(() -> text(second.get(), R.id.tv_user_name).equals("娱乐现场")
                && !adapter(second.get(), R.id.view_rcy).getData().isEmpty(), 5000));
        second.pause().stop().destroy();

        // the first page still gets the answers of the video picked on it
        String picked = ((HomeNewsVo) recommended.getData().get(0)).getUserSelf().getSName();
        assertNotEquals(picked, text(activity, R.id.tv_user_name));
        tapRow(activity, R.id.view_rcy, 0);
        assertTrue(Host.runUntil(() -> text(activity, R.id.tv_user_name).equals(picked), 5000));
    }

    @Test
    public void sixteenRecommendedVideosShowSixAndMoreUntilMoreIsTapped() {
        State.News template = null;
        for (State.News n : server.state.news) if (n.getNewsId() == 109) template = n;
        synchronized (server.state) {
            for (int i = 0; i < 20; i++) {
                // A JSON round trip gives each added item its own copy of news 109.
                State.News n = new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(template), State.News.class);
                // Ids 200..219 with click counts 0..19.
                n.setNewsId(200 + i);
                n.setNewsClick(i);
                server.state.news.add(n);
            }
        }
        NewsVideoDetailsActivity activity = open(NewsVideoDetailsActivity.class,
                videoIntent(104, "一分钟看懂人工智能", "", ""));
        BaseQuickAdapter<?, ?> recommended = adapter(activity, R.id.view_rcy);
        // Before the tap the list holds 7 rows, and the last is of item type 81; tapping it at
        // data position 6 grows the list to 16.
        assertTrue(Host.runUntil(() -> recommended.getData().size() == 7, 5000));
        assertEquals(81, ((HomeNewsVo) recommended.getData().get(6)).getItemType());
        tapRow(activity, R.id.view_rcy, 6);
        assertEquals(16, recommended.getData().size());
    }

    @Test
    public void anAtlasShowsCaptionedPhotosAndItsRecommendations() throws Exception {
        HomeAtlasActivity activity = open(HomeAtlasActivity.class, newsIntent(HomeAtlasActivity.class, 105));
        assertTrue(Host.runUntil(() -> text(activity, R.id.tv_all_pager).length() > 0, 5000));
        // The total shows as "/4", while tv_pager holds the 1-based current page.
        assertEquals("/4", text(activity, R.id.tv_all_pager));
        assertEquals("雪后的山城全景", text(activity, R.id.tv_img_details));
        assertEquals("成都发布", text(activity, R.id.tv_tool_user_name));
        assertTrue(Host.runUntil(() -> text(activity, R.id.tv_comments_number).equals("1"), 5000));
        Host.screenshot(activity, "detail-atlas");
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        assertEquals("2", text(activity, R.id.tv_pager));
        assertEquals("江边的索道", text(activity, R.id.tv_img_details));
        // a photo without caption shows the last caption of the atlas
        pager.setCurrentItem(2);
        assertEquals("山间的老街", text(activity, R.id.tv_img_details));
    }

    private static String toast() {
        // Returns null when no toast was shown, else the latest toast's message text.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theShownAtlasPhotoIsSavedToThePublicFolderOnceAtATime() throws Exception {
        HomeAtlasActivity activity = open(HomeAtlasActivity.class, newsIntent(HomeAtlasActivity.class, 105));
        assertTrue(Host.runUntil(() -> text(activity, R.id.tv_all_pager).length() > 0, 5000));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // without the storage permission nothing is saved
        activity.findViewById(R.id.img_xiazai).performClick();
        // Before grantPermissions the permission check fails, so only the refusal toast appears.
        assertEquals("SD卡写入权限被拒绝", toast());

        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The photos are expected under a quarano folder at the external storage root.
        java.io.File folder = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "quarano");
        activity.findViewById(R.id.img_xiazai).performClick();
        // a second tap while the first save runs does not start another
        activity.findViewById(R.id.img_xiazai).performClick();
        assertTrue(Host.runUntil(() -> "保存成功，图片所在文件夹:SD卡根路径/quarano".equals(toast()), 10000));
        // Polls a condition that never holds for 500 ms, so any second save would finish before
        // the files are counted.
        Host.runUntil(() -> false, 500);
        java.io.File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        // the saved file is the served photo
        byte[] served = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.baseUrl() + "img/news105b.png").build()).execute().body().bytes();
        assertTrue(Arrays.equals(served, java.nio.file.Files.readAllBytes(saved[0].toPath())));
        // The first broadcast asks the media scanner to index the saved file's path.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getAbsolutePath(), scan.getData().getPath());
    }

    @Test
    public void aTopicShowsItsSectionsWithAJumpBarAndOpensItsItems() throws Exception {
        // Only the id and name are set; the screen loads the sections itself from the topic passed
        // as the specialNews extra.
        NewsTopicResp topic = new NewsTopicResp();
        topic.setId(1);
        topic.setName("城市新生活");
        NewsSpecialDetailsActivity activity = open(NewsSpecialDetailsActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewsSpecialDetailsActivity.class).putExtra("specialNews", topic));
        BaseQuickAdapter<?, ?> items = adapter(activity, R.id.rcy_special);
        assertTrue(Host.runUntil(() -> !items.getData().isEmpty(), 5000));
        // three sections with news (the empty one left out), each under its title row
        assertEquals(Arrays.asList(0, 101, 112, 0, 105, 104, 102, 0, 117, 107), newsIds(items));
        assertEquals("交通出行", ((HomeNewsVo) items.getData().get(0)).getNewsTitle());
        assertTrue(Host.runUntil(() -> text(activity, R.id.tv_comments_number).equals("1"), 5000));
        Host.screenshot(activity, "detail-topic");

        // In [0, 101, 112, 0, 105, 104, …], data position 1 is article 101, 4 is atlas 105 and 5
        // is video 104.
        tapRow(activity, R.id.rcy_special, 1);
        Intent text = Host.nextStarted(activity, 2000);
        assertEquals(TextMultiGraphNewsDetailsActivity.class.getName(), text.getComponent().getClassName());
        assertEquals(101, text.getIntExtra("newsId", 0));
        tapRow(activity, R.id.rcy_special, 4);
        assertEquals(HomeAtlasActivity.class.getName(), Host.nextStarted(activity, 2000).getComponent().getClassName());
        tapRow(activity, R.id.rcy_special, 5);
        Intent video = Host.nextStarted(activity, 2000);
        assertEquals(NewsVideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(server.baseUrl() + "video/news104.mp4", video.getStringExtra("videoPath"));

        // the jump bar's second tab brings the second section to the top
        MagicIndicator indicator = activity.findViewById(R.id.indicator_container);
        CommonNavigator navigator = (CommonNavigator) indicator.getNavigator();
        // One tab for each of the three sections with news.
        assertEquals(3, navigator.getTitleContainer().getChildCount());
        navigator.getTitleContainer().getChildAt(1).performClick();
        RecyclerView list = activity.findViewById(R.id.rcy_special);
        // Polls for 200 ms so the scroll started by the tab can finish.
        Host.runUntil(() -> false, 200);
        // The second section's title row sits at position 3 of the list.
        assertEquals(3, ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

    }

    @Test
    public void aPushedNewsItemOpensItsDetailAfterTheStartScreen() {
        Payload payload = new Payload();
        payload.setNewsId(104);
        payload.setNewsTitle("一分钟看懂人工智能");
        payload.setNewsType("4");
        // A sticky post stays on the bus, so the payload is still there when a screen registers
        // after the start screen.
        EventBus.getDefault().postSticky(payload);
        GuideActivity guide = open(GuideActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GuideActivity.class));
        // the main screen, then the pushed news' detail
        List<String> started = new ArrayList<>();
        Intent[] detail = new Intent[1];
        // Each poll drains every started intent and skips those without a component; polling stops
        // once the video detail intent is seen, or after 10 seconds.
        Host.runUntil(() -> {
            Intent i;
            while ((i = shadowOf(guide).getNextStartedActivity()) != null) {
                if (i.getComponent() == null) continue;
                started.add(i.getComponent().getClassName());
                if (i.getComponent().getClassName().equals(NewsVideoDetailsActivity.class.getName())) detail[0] = i;
            }
            return detail[0] != null;
        }, 10000);
        // Compared as sets, so the order of the starts and any repeats do not matter.
        assertEquals(new java.util.HashSet<>(Arrays.asList(MainActivity.class.getName(), NewsVideoDetailsActivity.class.getName())),
                new java.util.HashSet<>(started));
        assertEquals(104, detail[0].getIntExtra("newsId", 0));
        assertEquals("一分钟看懂人工智能", detail[0].getStringExtra("newsName"));
    }
}
