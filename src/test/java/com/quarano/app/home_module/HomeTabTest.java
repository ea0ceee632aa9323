package com.quarano.app.home_module;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quarano.app.base_module.adapter.ClassifyTabFragmentPagerAdapter;
import com.quarano.app.base_module.data.AddressLocalVo;
import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.NewsRecordCacheVo;
import com.quarano.app.base_module.data.NewsTopRecordCacheVo;
import com.quarano.app.base_module.data.NewsTopicResp;
import com.quarano.app.base_module.pojo.NewsCatsVo;
import com.quarano.app.base_module.ui.activity.WebViewActivity;
import com.quarano.app.home_module.ui.adapter.ChannelAdapter;
import com.quarano.app.home_module.ui.adapter.HomeAdapter;
import com.quarano.app.home_module.ui.view.activity.NewsSpecialDetailsActivity;
import com.quarano.app.home_module.ui.view.activity.NewsVideoDetailsActivity;
import com.quarano.app.home_module.ui.view.activity.SelectAddressActivity;
import com.quarano.app.home_module.ui.view.activity.TextMultiGraphNewsDetailsActivity;
import com.quarano.app.home_module.ui.view.fragment.ChannelDialogFragment;
import com.quarano.app.home_module.ui.view.fragment.HomeFragment;
import com.quarano.app.home_module.ui.view.fragment.TabHomeFragment;
import com.quarano.app.host.Host;
import com.quarano.app.main_module.ui.MainActivity;
import com.quarano.app.server.HomeRoutes;
import com.quarano.app.server.StandInServer;
import com.quarano.app.server.State;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import unnamed.DeleteNewsDialog;
import unnamed.LocalCacheStore;
import unnamed.NewsCacheUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, reached as tab 0 of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest {
    private StandInServer server;
    private HomeRoutes home;
    private MainActivity main;
    /**
     * Controller of the MainActivity currently open, or null when none is open. close and launch
     * depend on this.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        server = StandInServer.get();
        server.reset();
        home = HomeRoutes.of(server);
        LocalCacheStore.getInstance().clearAll();
        // the database stays open across the tests of a class: the channels' cached lists go
        LitePal.deleteAll(NewsRecordCacheVo.class);
        LitePal.deleteAll(NewsTopRecordCacheVo.class);
    }

    @After
    public void tearDown() {
        close();
        // Removes the computation scheduler handler that the stock test installs, so later tests
        // get real time again.
        RxJavaPlugins.reset();
    }

    /** Leaves the app: the screen goes away with its subscriptions. */
    private void close() {
        // a user leaves after the lists' item animations, which a destroy in their midst would recycle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // close may run with nothing open, for example from tearDown after a test that already
        // closed, so the null check is needed. Resetting to null makes a second call do nothing.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    // ---- steps a user takes -----------------------------------------------------------------

    private TabHomeFragment launch() {
        // Any open screen is destroyed first, so each launch is a fresh start that reads the
        // caches left by the previous run.
        close();
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        ViewPager tabs = main.findViewById(com.quarano.app.main_module.R.id.vp_content);
        // getItem(0) of the main pager's adapter is the home tab's fragment. The cast fails if tab
        // 0 holds anything else.
        TabHomeFragment tab = (TabHomeFragment) ((ClassifyTabFragmentPagerAdapter) tabs.getAdapter()).getItem(0);
        // The channel pager's adapter is filled only once the channel list is known, so the
        // helpers below are used only after this wait.
        assertTrue(Host.runUntil(() -> pages(tab) != null && pages(tab).getCount() > 0, 5000));
        return tab;
    }

    private static ViewPager pager(TabHomeFragment tab) {
        return tab.getView().findViewById(R.id.view_pager);
    }

    private static ClassifyTabFragmentPagerAdapter pages(TabHomeFragment tab) {
        return (ClassifyTabFragmentPagerAdapter) pager(tab).getAdapter();
    }

    private static List<String> titles(TabHomeFragment tab) {
        MagicIndicator indicator = tab.getView().findViewById(R.id.indicator_container);
        // The navigator's title container holds one TextView per channel, in pager order. The list
        // returned is therefore indexed the same way as the pages.
        LinearLayout titles = ((CommonNavigator) indicator.getNavigator()).getTitleContainer();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < titles.getChildCount(); i++) names.add(((TextView) titles.getChildAt(i)).getText().toString());
        return names;
    }

    /** Taps the channel's title and waits for its feed to load; returns the channel's page. */
    private static HomeFragment openChannel(TabHomeFragment tab, String name) {
        // indexOf gives -1 for a name that is not shown, and the assertion message then lists the
        // titles that are shown.
        int index = titles(tab).indexOf(name);
        assertTrue(name + " in " + titles(tab), index >= 0);
        MagicIndicator indicator = tab.getView().findViewById(R.id.indicator_container);
        ((CommonNavigator) indicator.getNavigator()).getTitleContainer().getChildAt(index).performClick();
        // With a condition that is never true, runUntil only lets 300 ms pass, long enough for the
        // tap to switch pages.
        Host.runUntil(() -> false, 300);
        assertEquals(index, pager(tab).getCurrentItem());
        // getItem returns the fragment the adapter keeps for that index, which is the one on
        // screen after the switch.
        return (HomeFragment) pages(tab).getItem(index);
    }

    private static RecyclerView list(HomeFragment page) {
        return page.getView().findViewById(R.id.rcy_home);
    }

    private static HomeAdapter feed(HomeFragment page) {
        return (HomeAdapter) list(page).getAdapter();
    }

    private static List<Integer> ids(HomeFragment page) {
        List<Integer> ids = new ArrayList<>();
        // Data ids in adapter order, without the header. A news item can appear twice once paging
        // wraps around.
        for (HomeNewsVo vo : feed(page).getData()) ids.add(vo.getNewsId());
        return ids;
    }

    /** How often the feed lists the news: a page past the last starts again, so it can be there twice. */
    private static long count(HomeFragment page, int newsId) {
        return ids(page).stream().filter(id -> id == newsId).count();
    }

    private static View row(HomeFragment page, int dataIndex) {
        RecyclerView rv = list(page);
        // Adapter positions count the header rows before the data. With one header, data index 3
        // is adapter position 4.
        int position = dataIndex + feed(page).getHeaderLayoutCount();
        rv.scrollToPosition(position);
        // A view holder exists only for bound rows, so the list is scrolled to the position and
        // then polled for up to 1 second until the row is laid out.
        Host.runUntil(() -> rv.findViewHolderForAdapterPosition(position) != null, 1000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list's header row (banners, top news, weather or stocks). */
    private static View header(HomeFragment page) {
        RecyclerView rv = list(page);
        // The header arrives on its own and moves every row down by one, so this waits until
        // exactly one header row is present.
        assertTrue(Host.runUntil(() -> feed(page).getHeaderLayoutCount() == 1, 5000));
        rv.scrollToPosition(0);
        Host.runUntil(() -> rv.findViewHolderForAdapterPosition(0) != null, 1000);
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    private static void settle() {
        Host.runUntil(() -> false, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // past the 500 ms tap guard
    }

    /** The next screen started, directly or through a route (ARouter starts it from its own thread). */
    private Intent nextStarted() {
        // A one-element array lets the lambda hand back the intent. getNextStartedActivity removes
        // what it returns, so the intent is kept the moment it is seen. The result is null if
        // nothing starts within 3 seconds.
        Intent[] next = new Intent[1];
        Host.runUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 3000);
        return next[0];
    }

    private static State.News news(StandInServer server, int id) {
        for (State.News n : server.state.news) if (n.getNewsId() == id) return n;
        // A wrong id fails the test with that id instead of a NullPointerException later.
        throw new AssertionError("no news " + id);
    }


    @Test
    public void feedByChannelHeaderPagingAndOpeningItems() throws Exception {
        TabHomeFragment tab = launch();
        // Five channels by default, and the pager opens on index 1, the 推荐 channel.
        assertEquals(List.of("关注", "推荐", "成都", "热点", "娱乐"), titles(tab));
        assertEquals(1, pager(tab).getCurrentItem());
        HomeFragment recommend = (HomeFragment) pages(tab).getItem(1);
        // page 1 (10 items); a layout pass may already count as a scroll near the end and add page 2
        assertTrue(Host.runUntil(() -> feed(recommend).getData().size() >= 10, 5000));
        // header: the two banners and the two top news of 推荐
        LinearLayout top = header(recommend).findViewById(R.id.ll_news_top);
        assertTrue(Host.runUntil(() -> top.getChildCount() == 2, 3000));
        // Top news are read in header order, and the first title comes from the server's top list
        // for 推荐.
        assertEquals("成都地铁新线路今日开通运营", ((TextView) top.getChildAt(0).findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals(View.VISIBLE, header(recommend).findViewById(R.id.banner).getVisibility());
        Host.screenshot(main, "home-feed");

        // scrolling near the end loads page 2 (12 items in all), then page 3, which starts again from the newest
        list(recommend).scrollToPosition(feed(recommend).getItemCount() - 1);
        Host.runUntil(() -> false, 200);
        list(recommend).scrollBy(0, 50);
        // Worked example: page 1 has 10 items, page 2 adds 2 (12 in all), and page 3 repeats the
        // first 10, giving 22.
        assertTrue(Host.runUntil(() -> feed(recommend).getData().size() >= 22, 5000));
        List<Integer> all = ids(recommend);
        // Positions 12 to 21 are page 3, which repeats positions 0 to 9 one for one.
        assertEquals(all.subList(0, 10), all.subList(12, 22));
        // Key "-2" is the 推荐 channel's cache. It holds the appended pages as well, not only page
        // 1.
        assertTrue(NewsCacheUtil.parseNewsList(NewsCacheUtil.getRecord("-2").getJson()).size() >= 22);

        // an item opens the detail of its type: 106 (newsType 2) the text detail, 104 the video
        settle();
        // indexOf finds the first occurrence, which is enough to click a row that holds that news.
        row(recommend, all.indexOf(106)).performClick();
        Intent text = nextStarted();
        assertEquals(TextMultiGraphNewsDetailsActivity.class.getName(), text.getComponent().getClassName());
        assertEquals(106, text.getIntExtra("newsId", 0));
        settle();
        row(recommend, all.indexOf(104)).performClick();
        Intent video = nextStarted();
        assertEquals(NewsVideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(104, video.getIntExtra("newsId", 0));

        // another channel loads its own news
        HomeFragment hot = openChannel(tab, "热点");
        // Opening another channel must load that channel's own feed, not reuse the 推荐 list.
        assertTrue(Host.runUntil(() -> !feed(hot).getData().isEmpty(), 5000));
        assertEquals(List.of(105, 110, 117, 118), ids(hot).subList(0, 4)); // its one page; a scroll past it starts it again
    }

    @Test
    public void theCachedListShowsAtOnceAndIsReloadedAfterTenMinutes() {
        TabHomeFragment tab = launch();
        HomeFragment recommend = (HomeFragment) pages(tab).getItem(1);
        assertTrue(Host.runUntil(() -> feed(recommend).getData().size() >= 10, 5000));
        // The screen is closed so that the next launch starts from the cached list saved here.
        close();

        // a new item on the server: a cache younger than 10 minutes still shows the old list
        synchronized (server.state) {
            State.News fresh = news(server, 118);
            server.state.news.remove(fresh);
            server.state.news.add(0, fresh);
        }
        TabHomeFragment again = launch();
        HomeFragment cached = (HomeFragment) pages(again).getItem(1);
        assertTrue(Host.runUntil(() -> feed(cached).getData().size() >= 10, 5000));
        // One more second gives any reload time to arrive. The first item must still be 102, the
        // head of the cached list.
        Host.runUntil(() -> false, 1000);
        assertEquals(102, (int) feed(cached).getData().get(0).getNewsId());
        close();

        // older than 10 minutes: page 1 is loaded again
        NewsRecordCacheVo record = NewsCacheUtil.getRecord("-2");
        // Setting the record's time 11 minutes in the past puts it beyond the 10-minute limit.
        // save writes the change back to LitePal so the next launch sees it.
        record.setTime(System.currentTimeMillis() - 11 * 60 * 1000);
        record.save();
        TabHomeFragment later = launch();
        HomeFragment reloaded = (HomeFragment) pages(later).getItem(1);
        // After the reload, the list starts with 118, the news moved to the front.
        assertTrue(Host.runUntil(() -> !feed(reloaded).getData().isEmpty()
                && feed(reloaded).getData().get(0).getNewsId() == 118, 5000));
    }

    @Test
    public void anEmptyChannelShowsTheEmptyPageButTheCityChannelKeepsItsHeader() {
        TabHomeFragment tab = launch();
        // 关注 has no news on the server, so its page shows the empty view.
        HomeFragment follow = openChannel(tab, "关注");
        assertTrue(Host.runUntil(() -> follow.getView().findViewById(R.id.rl_empty_view) != null
                && follow.getView().findViewById(R.id.rl_empty_view).isShown(), 5000));

        // Removes every news item in cid 2, the 成都 channel, leaving that feed empty.
        synchronized (server.state) { server.state.news.removeIf(n -> n.cids.contains(2)); }
        HomeFragment city = openChannel(tab, "成都");
        TextView weather = header(city).findViewById(R.id.tv_item_weather_info);
        // The weather text arriving shows that the header has loaded, even though the list has no
        // items.
        assertTrue(Host.runUntil(() -> weather.getText().toString().equals("多云 · 12~18℃"), 5000));
        Host.runUntil(() -> false, 500);
        View empty = city.getView().findViewById(R.id.rl_empty_view);
        // The empty view may never have been inflated (null), or it may be hidden. Either way, the
        // header must be what is shown.
        assertTrue(empty == null || !empty.isShown());
        assertTrue(header(city).isShown());
    }

    @Test
    public void aRetapOfTheHomeTabReloadsTheChannelOnScreen() {
        TabHomeFragment tab = launch();
        HomeFragment hot = openChannel(tab, "热点");
        assertTrue(Host.runUntil(() -> ids(hot).size() >= 4 && ids(hot).subList(0, 4).equals(List.of(105, 110, 117, 118)), 5000));
        // Removing cid 3 takes news 105 out of 热点 on the server only. The screen keeps the old
        // list until it reloads.
        synchronized (server.state) { news(server, 105).cids.remove(Integer.valueOf(3)); }
        settle();
        // Tapping the home tab again while it is selected has to reload the channel on screen,
        // after which 105 is gone and 110 leads.
        main.findViewById(com.quarano.app.main_module.R.id.navigation_home).performClick();
        assertTrue(Host.runUntil(() -> ids(hot).size() >= 3 && ids(hot).subList(0, 3).equals(List.of(110, 117, 118)), 5000));
    }


    private ChannelDialogFragment openChannels(TabHomeFragment tab) {
        // The more button shows the channel editor in the tab's child fragment manager under the
        // tag "CHANNEL".
        tab.getView().findViewById(R.id.img_more).performClick();
        Host.runUntil(() -> false, 300);
        ChannelDialogFragment dialog = (ChannelDialogFragment) tab.getChildFragmentManager().findFragmentByTag("CHANNEL");
        assertNotNull(dialog);
        return dialog;
    }

    private static RecyclerView grid(ChannelDialogFragment dialog) {
        return dialog.getDialog().findViewById(R.id.rcy_channel);
    }

    private static View channel(ChannelDialogFragment dialog, String name) {
        RecyclerView rv = grid(dialog);
        List<NewsCatsVo> data = ((ChannelAdapter) rv.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (name.equals(data.get(i).getCatName())) {
                // Returns the channel's text view in the grid. This works only for rows the grid
                // has already bound.
                return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_channel);
            }
        }
        throw new AssertionError("no channel " + name);
    }

    private static List<Integer> stored(String key) {
        List<Integer> ids = new ArrayList<>();
        // The value under the key is a JSON array of channels. The ids come back in stored order,
        // which is also the order of the titles.
        for (NewsCatsVo vo : JSON.parseArray(LocalCacheStore.getValue(key), NewsCatsVo.class)) ids.add(vo.getCId());
        return ids;
    }

    @Test
    public void channelsMoveBetweenMineAndOtherAndATapJumpsToOne() throws Exception {
        TabHomeFragment tab = launch();
        ChannelDialogFragment dialog = openChannels(tab);
        Host.screenshot(main, "home-channels");

        // an other channel joins mine
        channel(dialog, "股票").performClick();
        settle();
        assertEquals(List.of("关注", "推荐", "成都", "热点", "娱乐", "股票"), titles(tab));
        assertEquals(6, pages(tab).getCount());
        assertEquals(List.of(-1, -2, 2, 3, 6, 10), stored("news_default_cats"));
        assertEquals(List.of(5), stored("news_no_default_cats"));

        // in edit mode a tap sends one of mine to the others; the fixed ones stay
        grid(dialog).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_edit).performClick();
        // 关注 is one of the fixed channels, so in edit mode this tap must leave it in place.
        channel(dialog, "关注").performClick();
        settle();
        // 热点 (id 3) goes from mine to the others, and the titles and stored ids drop it.
        channel(dialog, "热点").performClick();
        settle();
        assertEquals(List.of("关注", "推荐", "成都", "娱乐", "股票"), titles(tab));
        assertEquals(List.of(-1, -2, 2, 6, 10), stored("news_default_cats"));
        assertTrue(stored("news_no_default_cats").contains(3));

        // out of edit mode a tap opens that channel and closes the editor
        grid(dialog).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_edit).performClick();
        channel(dialog, "股票").performClick();
        settle();
        // With 热点 gone, 股票 sits at index 4 of 关注, 推荐, 成都, 娱乐, 股票.
        assertEquals(4, pager(tab).getCurrentItem());
        assertNull(tab.getChildFragmentManager().findFragmentByTag("CHANNEL"));
    }


    @Test
    public void cityChannelShowsWeatherAndOpensTheWeatherPageAndTheCityPicker() {
        TabHomeFragment tab = launch();
        HomeFragment city = openChannel(tab, "成都");
        TextView weather = header(city).findViewById(R.id.tv_item_weather_info);
        assertTrue(Host.runUntil(() -> weather.getText().toString().equals("多云 · 12~18℃"), 5000));
        // The feed request for the city channel carries the city code 510100 as the form field
        // "city".
        assertEquals("510100", server.lastForm("/api/news/getNewsList").get("city"));
        assertTrue(Host.runUntil(() -> feed(city).getData().size() >= 4, 5000)); // one page; a further one starts it again

        weather.performClick();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("weather", page.getStringExtra("type"));
        // The weather link is the server base followed by page/weather- and the city code.
        assertEquals(server.baseUrl() + "page/weather-510100", page.getStringExtra("link"));

        header(city).findViewById(R.id.ll_item_change_city).performClick();
        assertEquals(SelectAddressActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static void storeAddresses(String... idNames) {
        List<AddressLocalVo> list = new ArrayList<>();
        // Arguments come in id and name pairs. An odd count throws on idNames[i + 1]. Each entry
        // gets cid 2 and the letters "x".
        for (int i = 0; i < idNames.length; i += 2) {
            AddressLocalVo vo = new AddressLocalVo();
            vo.setcId(2);
            vo.setAreaId(idNames[i]);
            vo.setAreaName(idNames[i + 1]);
            vo.setLetters("x");
            list.add(vo);
        }
        // Saved as JSON in the address history, which the city channel reads at launch.
        LocalCacheStore.setAddressHistory(JSON.toJSONString(list));
    }

    private static List<String> addressIds() {
        List<String> ids = new ArrayList<>();
        for (AddressLocalVo vo : JSON.parseArray(LocalCacheStore.getAddressHistory(), AddressLocalVo.class)) ids.add(vo.getAreaId());
        return ids;
    }

    @Test
    public void aCityOtherThanTheLocatedOneAsksToSwitchBack() {
        // Beijing is stored first, so the city channel starts as 北京 and not as the located 成都.
        storeAddresses("110100", "北京市", "310100", "上海市", "440100", "广州市");
        // With the ignore flag at "false", opening a city other than the located one shows the
        // switch tip.
        LocalCacheStore.setAddressIgnore("false");
        TabHomeFragment tab = launch();
        assertTrue(titles(tab).contains("北京"));
        HomeFragment city = openChannel(tab, "北京");
        TextView weather = header(city).findViewById(R.id.tv_item_weather_info);
        assertTrue(Host.runUntil(() -> weather.getText().toString().equals("晴 · -3~8℃"), 5000));

        // The latest dialog is the tip, shown once the non-local city has loaded.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertTrue(tip.isShowing());
        assertEquals("您当前位于成都市\n切换后可获取更多成都市相关资讯",
                ((TextView) tip.findViewById(R.id.tv_title)).getText().toString());
        // Confirming switches the channel to 510100. The weather, the city form field and the
        // title then follow.
        tip.findViewById(R.id.tv_sure).performClick();
        assertTrue(Host.runUntil(() -> weather.getText().toString().equals("多云 · 12~18℃"), 5000));
        assertTrue(Host.runUntil(() -> "510100".equals(server.lastForm("/api/news/getNewsList").get("city")), 5000));
        assertTrue(titles(tab).contains("成都"));
        // the located city goes first, at most three are kept
        assertEquals(List.of("510100", "110100", "310100"), addressIds());
        // Confirming leaves the ignore flag unchanged. Only cancelling sets it.
        assertEquals("false", LocalCacheStore.getAddressIgnore());
    }

    @Test
    public void cancellingTheCityTipIsRemembered() {
        storeAddresses("110100", "北京市");
        LocalCacheStore.setAddressIgnore("false");
        TabHomeFragment tab = launch();
        openChannel(tab, "北京");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Cancelling closes the tip, stores "true" so it is not asked again, and leaves the
        // address history as it was.
        tip.findViewById(R.id.tv_cancel).performClick();
        assertFalse(tip.isShowing());
        assertEquals("true", LocalCacheStore.getAddressIgnore());
        assertEquals(List.of("110100"), addressIds());
    }


    @Test
    public void stockChannelTickerRefreshesEveryTwoMinutesWhileShownAndOpensTheStockPage() {
        TestScheduler clock = new TestScheduler();
        // The handler has to be installed before launch, so the ticker's interval is built on this
        // TestScheduler and moves only when advanceTimeBy is called.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        TabHomeFragment tab = launch();
        ChannelDialogFragment dialog = openChannels(tab);
        channel(dialog, "股票").performClick();
        settle();
        // The editor is dismissed and the clock moved by 1 second before the channel opens, so the
        // first quote load happens at a known time.
        dialog.dismiss();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        HomeFragment stock = openChannel(tab, "股票");
        View ticker = header(stock).findViewById(R.id.asv_stock);
        assertTrue(Host.runUntil(() -> ticker.findViewById(R.id.tv_title1) != null
                && "上证指数".equals(((TextView) ticker.findViewById(R.id.tv_title1)).getText().toString()), 5000));
        assertEquals("3245.67", ((TextView) ticker.findViewById(R.id.tv_value1)).getText().toString());
        // The rate label shows the change and the percentage, separated by three spaces.
        assertEquals("12.34   0.38%", ((TextView) ticker.findViewById(R.id.tv_rate1)).getText().toString());

        synchronized (server.state) { home.stocks.get(0).setMark(3300.01); }
        // Two minutes is one refresh interval, so the new mark set on the server appears.
        clock.advanceTimeBy(2, TimeUnit.MINUTES);
        assertTrue(Host.runUntil(() -> "3300.01".equals(((TextView) ticker.findViewById(R.id.tv_value1)).getText().toString()), 5000));

        // hidden, it is not refreshed
        openChannel(tab, "推荐");
        synchronized (server.state) { home.stocks.get(0).setMark(3400.02); }
        clock.advanceTimeBy(4, TimeUnit.MINUTES);
        Host.runUntil(() -> false, 1000);
        assertEquals("3300.01", ((TextView) ticker.findViewById(R.id.tv_value1)).getText().toString());

        ticker.findViewById(R.id.ll_stock).performClick();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The stock page link comes from the stock data served, not from the base URL.
        assertEquals("http://203.0.113.10/", page.getStringExtra("link"));
        assertEquals("stock", page.getStringExtra("type"));
    }


    private DeleteNewsDialog openActions(HomeFragment page, int newsId) {
        // settle first, so the tap guard from earlier clicks does not swallow the delete-icon tap.
        settle();
        // The row is found by the news id's first occurrence. Its delete icon opens the actions
        // dialog.
        row(page, ids(page).indexOf(newsId)).findViewById(R.id.img_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeleteNewsDialog);
        assertTrue(dialog.isShowing());
        return (DeleteNewsDialog) dialog;
    }

    private static void choose(Dialog dialog, String... keys) {
        RecyclerView rv = dialog.findViewById(R.id.rcy_delete_content);
        // Gives the option list 100 ms to bind its rows before they are searched.
        Host.runUntil(() -> false, 100);
        for (String key : keys) {
            boolean found = false;
            // Every row whose label matches is clicked, and a label not found fails the test with
            // that key.
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                View v = rv.findViewHolderForAdapterPosition(i).itemView;
                if (key.equals(((TextView) v.findViewById(R.id.tv_key_name)).getText().toString())) {
                    v.performClick();
                    found = true;
                }
            }
            assertTrue(key, found);
        }
    }

    @Test
    public void hidingReportingAndShieldingFeedItems() {
        TabHomeFragment tab = launch();
        HomeFragment recommend = (HomeFragment) pages(tab).getItem(1);
        // the list and its header: a header that comes later moves the rows
        assertTrue(Host.runUntil(() -> feed(recommend).getData().size() >= 10 && feed(recommend).getHeaderLayoutCount() == 1, 5000));

        // not interested
        DeleteNewsDialog dialog = openActions(recommend, 102);
        // The count is taken before acting, since the news may be listed twice. Hiding it must
        // remove exactly one occurrence.
        long shown102 = count(recommend, 102);
        dialog.findViewById(R.id.rl_uninterested).performClick();
        assertTrue(Host.runUntil(() -> home.noLikes.size() == 1, 3000));
        assertEquals(102, home.noLikes.get(0).nId);
        // A not-interested request is recorded with type 1 and the news id.
        assertEquals(1, home.noLikes.get(0).type);
        assertEquals(shown102 - 1, count(recommend, 102));

        // feedback: submit needs a choice
        dialog = openActions(recommend, 104);
        long shown104 = count(recommend, 104);
        dialog.findViewById(R.id.rl_face_back).performClick();
        dialog.findViewById(R.id.tv_submit).performClick();
        // Submitting with no reason chosen must leave the dialog open and send nothing.
        assertTrue(dialog.isShowing());
        choose(dialog, "标题党", "内容不实");
        dialog.findViewById(R.id.tv_submit).performClick();
        assertTrue(Host.runUntil(() -> home.reports.size() == 1, 3000));
        // The reasons are joined with commas in the order chosen, and sent with source 1 and the
        // news id as vid.
        assertEquals("标题党,内容不实", home.reports.get(0).content);
        assertEquals(1, home.reports.get(0).source);
        assertEquals(104, home.reports.get(0).vid);
        assertEquals(shown104 - 1, count(recommend, 104));

        // shield the source
        dialog = openActions(recommend, 105);
        long shown105 = count(recommend, 105);
        dialog.findViewById(R.id.rl_shield).performClick();
        // The shield option is labelled "来源:" followed by the source name of the news.
        String source = "来源:" + news(server, 105).getUserSelf().getSName();
        choose(dialog, source);
        dialog.findViewById(R.id.tv_submit).performClick();
        assertTrue(Host.runUntil(() -> home.noLikes.size() == 2, 3000));
        // Shielding a source is recorded with type 2, the source id and the chosen label as words.
        assertEquals(2, home.noLikes.get(1).type);
        assertEquals(news(server, 105).getSId(), home.noLikes.get(1).sId);
        assertEquals(source, home.noLikes.get(1).words);
        assertEquals(shown105 - 1, count(recommend, 105));
    }

    @Test
    public void hiddenItemsAShieldedSourceAndAHiddenAdvertStayAwayAfterARestart() {
        // The advert is placed first in the server's news, so it is on page 1 of 推荐.
        synchronized (server.state) { server.state.news.add(0, advert(902, 1, server.baseUrl() + "page/ad")); }
        TabHomeFragment tab = launch();
        HomeFragment recommend = (HomeFragment) pages(tab).getItem(1);
        assertTrue(Host.runUntil(() -> feed(recommend).getData().size() >= 10 && feed(recommend).getHeaderLayoutCount() == 1, 5000));
        openActions(recommend, 102).findViewById(R.id.rl_uninterested).performClick();
        openActions(recommend, 902).findViewById(R.id.rl_uninterested).performClick();
        DeleteNewsDialog dialog = openActions(recommend, 106);
        dialog.findViewById(R.id.rl_shield).performClick();
        choose(dialog, "来源:" + news(server, 106).getUserSelf().getSName());
        dialog.findViewById(R.id.tv_submit).performClick();
        // Of the three actions (hiding 102 and the advert 902, shielding the source of 106), two
        // are recorded as not-interested or shield entries and one as a report.
        assertTrue(Host.runUntil(() -> home.noLikes.size() == 2 && home.reports.size() == 1, 3000));

        // restarted once the cached list is ten minutes old: page 1 comes from the server again
        close();
        NewsRecordCacheVo record = NewsCacheUtil.getRecord("-2");
        record.setTime(System.currentTimeMillis() - 11 * 60 * 1000);
        // The timestamp is moved past the 10-minute limit, so page 1 is loaded from the server
        // again instead of from the cache.
        record.save();
        HomeFragment again = (HomeFragment) pages(launch()).getItem(1);
        List<Integer> shown = List.of(104, 105, 107, 108, 111, 112, 117); // 推荐 without 102, 902 and 娱乐现场's 106, 109, 110, 118
        assertTrue(Host.runUntil(() -> ids(again).size() >= 7 && ids(again).subList(0, 7).equals(shown), 5000));
    }


    private State.News advert(int id, int bannerType, String link) {
        State.News ad = new State.News();
        ad.setNewsId(id);
        // Adverts get news type 2 and the advert flag 1. Their target comes from the banner.
        ad.setNewsType(2);
        ad.setAdvert(1);
        BannerBeanVo banner = new BannerBeanVo();
        // The banner id is the news id plus 1000. Advert 902 therefore has banner id 1902, which
        // is the vid its report carries.
        banner.setId(id + 1000);
        banner.setTitle("广告" + id);
        banner.setType(bannerType);
        banner.setLink(link);
        banner.setSource("广告主");
        // A mutable list is used so the asset list can be changed after it is set.
        banner.setAssetList(new ArrayList<>(List.of(server.baseUrl() + "img/ad.png")));
        ad.setBanner(banner);
        ad.cids.add(3);
        return ad;
    }

    @Test
    public void bannersAndAdvertsOpenTheirTargetsAndAnAdvertCanBeReported() {
        synchronized (server.state) {
            // A type-2 banner takes its link as JSON. Here type 4 with id 104 points to the video
            // detail of news 104.
            server.state.news.add(0, advert(901, 2, "{\"type\":4,\"id\":104}"));
            server.state.news.add(1, advert(902, 1, server.baseUrl() + "page/ad"));
        }
        TabHomeFragment tab = launch();
        HomeFragment recommend = (HomeFragment) pages(tab).getItem(1);
        assertTrue(Host.runUntil(() -> feed(recommend).getData().size() >= 10, 5000));

        // the header banners: a web link and a news link
        ViewPager banners = (ViewPager) ((android.view.ViewGroup) header(recommend).findViewById(R.id.banner)).getChildAt(0);
        assertTrue(Host.runUntil(() -> banners.getChildCount() > 0, 3000));
        // The page is switched without animation, then given 200 ms before its child is clicked.
        banners.setCurrentItem(0, false);
        Host.runUntil(() -> false, 200);
        banners.getChildAt(0).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "page/festival", web.getStringExtra("link"));
        // the second opens its topic
        banners.setCurrentItem(1, false);
        Host.runUntil(() -> false, 200);
        banners.getChildAt(1).performClick();
        Intent topic = nextStarted();
        assertEquals(NewsSpecialDetailsActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(1, ((NewsTopicResp) topic.getSerializableExtra("specialNews")).getId());

        // advert rows: a JSON link of type 4 opens the video detail, a type-1 banner the web page
        settle();
        row(recommend, ids(recommend).indexOf(901)).performClick();
        Intent video = nextStarted();
        assertNotNull(video);
        assertEquals(NewsVideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(104, video.getIntExtra("newsId", 0));
        settle();
        row(recommend, ids(recommend).indexOf(902)).performClick();
        // The type-1 banner advert opens its link as given.
        assertEquals(server.baseUrl() + "page/ad", nextStarted().getStringExtra("link"));

        // shielding an advert reports it with the reasons chosen
        DeleteNewsDialog dialog = openActions(recommend, 902);
        long shown902 = count(recommend, 902);
        dialog.findViewById(R.id.rl_shield).performClick();
        choose(dialog, "虚假广告");
        dialog.findViewById(R.id.tv_submit).performClick();
        assertTrue(Host.runUntil(() -> home.reports.size() == 1, 3000));
        // An advert report is sent with source 4, and its vid is the banner id 1902, not the news
        // id 902.
        assertEquals(4, home.reports.get(0).source);
        assertEquals(1902, home.reports.get(0).vid);
        assertEquals("虚假广告", home.reports.get(0).content);
        assertEquals(shown902 - 1, count(recommend, 902));
    }
}
