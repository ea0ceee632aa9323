/*
 * Checks how GuideActivity starts up: it fetches and caches the start banner, counts down and
 * opens MainActivity, lets the user skip, opens a tapped banner, turns the device location into
 * the current city, and sends session headers. Each test starts from reset statics
 * (Host.freshProcess), a reset server and an empty LocalCacheStore. The tests then launch the
 * screen and wait on the main looper through Host. tearDown waits for the banner answer from a
 * launch to land in the cache, so that a late write cannot reach the next test, and only then
 * clears the failing paths.
 */
package com.quarano.app.main_module;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.BannerBeanVo;
import com.quarano.app.base_module.pojo.MyUserInfoVo;
import com.quarano.app.base_module.ui.activity.WebViewActivity;
import com.quarano.app.base_module.net.HttpHelper;
import com.quarano.app.host.Host;
import com.quarano.app.main_module.ui.GuideActivity;
import com.quarano.app.main_module.ui.MainActivity;
import com.quarano.app.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import unnamed.AppApi;
import unnamed.BannerCacheHelper;
import unnamed.LocalCacheStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    /**
     * The one server from StandInServer.get(), shared by all tests; setUp resets it, and the tests
     * change its startPage list, its failing paths and its held latches.
     */
    private StandInServer server;
    /**
     * Set by launch() and by the test that builds its own controller; JUnit makes a new instance
     * for each test, so it starts false each time.
     */
    private boolean launched;

    @Before
    public void setUp() {
        Host.freshProcess();
        server = StandInServer.get();
        server.reset();
        LocalCacheStore.getInstance().clearAll();
    }

    @After
    public void tearDown() {
        // the start screen's banner answer, which it caches, is in before the next test begins
        String served = server.state.startPage.isEmpty() ? null : server.state.startPage.get(0).getLink();
        // The wait runs only when a screen was launched, the server had a banner to give and its
        // fetch was not made to fail; in any other case no cache entry with the served link can
        // come, and the wait would spend its full 5000 ms.
        if (launched && served != null && !server.failing.contains("/api/getStartPage")) {
            // The result of runUntil is ignored, so a banner that never arrives only delays
            // tearDown.
            Host.runUntil(() -> BannerCacheHelper.findLastBannerCache() != null
                    && served.equals(BannerCacheHelper.parseBanner(BannerCacheHelper.findLastBannerCache().getJson()).getLink()), 5000);
        }
        // This is cleared after the wait because the condition above still reads it.
        server.failing.clear();
    }

    private GuideActivity launch() {
        launched = true;
        // setup() takes the activity through create, start and resume, which begins the banner
        // fetch and the countdown.
        return Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    @Test
    public void startShowsTheServedBannerAndOpensMainWhenTheCountdownEnds() {
        GuideActivity activity = launch();
        String servedLink = server.state.startPage.get(0).getLink();
        // The banner arrives in the background, so the test polls the cache before it compares the
        // link.
        assertTrue(Host.runUntil(() -> BannerCacheHelper.findLastBannerCache() != null, 5000));
        assertEquals(servedLink, BannerCacheHelper.parseBanner(BannerCacheHelper.findLastBannerCache().getJson()).getLink());
        assertEquals(View.VISIBLE, activity.findViewById(com.quarano.app.main_module.R.id.ll_jump).getVisibility());

        // The 8000 ms wait gives the countdown time to run out and start MainActivity by itself.
        Intent next = Host.nextStarted(activity, 8000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // the channel lists and the version are kept for the tabs and the update dialog, as their answers come in
        assertTrue(Host.runUntil(() -> LocalCacheStore.getValue("video_cats").contains("热门")
                && BaseApplication.getInstance().getGlobalData().getVersionVo() != null, 5000));
        String defaults = LocalCacheStore.getValue("news_default_cats");
        // The default news categories are kept as a JSON array of objects, with 关注 listed before
        // 推荐.
        assertTrue(defaults, defaults.startsWith("[{") && defaults.indexOf("关注") < defaults.indexOf("推荐"));
    }

    @Test
    public void aCachedBannerShowsAtOnceAndItsTapOpensMainWithThePage() {
        BannerBeanVo cached = new BannerBeanVo();
        cached.setLink("https://cached.example/page");
        cached.setAssetList(Arrays.asList("https://cached.example/a.png"));
        // The banner is saved before launch, so the screen can show it without waiting for the
        // server.
        BannerCacheHelper.saveBanner(cached);

        GuideActivity activity = launch();
        activity.findViewById(com.quarano.app.main_module.R.id.iv_splash).performClick();

        // the page opens on top of MainActivity
        Intent web = Host.nextStarted(activity, 0);
        // nextStarted returns intents in the order they were started, so the web page comes first
        // and MainActivity second.
        Intent main = Host.nextStarted(activity, 0);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://cached.example/page", web.getStringExtra("link"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void aFailedBannerFetchGoesToMainAtOnce() {
        server.failing.add("/api/getStartPage");
        GuideActivity activity = launch();
        Intent next = Host.nextStarted(activity, 8000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Main was opened at once by the failure path and not by the countdown.
        assertCountdownNotOver(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noServedBannerGoesToMainAtOnce() {
        server.state.startPage.clear();
        GuideActivity activity = launch();
        assertNotNull(Host.nextStarted(activity, 8000));
        assertCountdownNotOver(activity);
        // With an empty banner list, nothing gets written to the banner cache.
        assertNull(BannerCacheHelper.findLastBannerCache());
    }

    /**
     * The countdown shows 0 just before it opens MainActivity itself.
     */
    private static void assertCountdownNotOver(GuideActivity activity) {
        TextView time = activity.findViewById(com.quarano.app.main_module.R.id.tv_time);
        assertNotEquals("0", time.getText().toString());
    }

    @Test
    public void skipOpensMainOnceAndStopsTheCountdown() {
        GuideActivity activity = launch();
        activity.findViewById(com.quarano.app.main_module.R.id.tv_jump).performClick();
        // The short 200 ms wait shows that the skip starts MainActivity right away, not when the
        // countdown ends.
        Intent next = Host.nextStarted(activity, 200);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A second start within 5000 ms would mean the countdown kept running after the skip; null
        // shows that it stopped.
        assertNull(Host.nextStarted(activity, 5000));
    }

    @Test
    public void aBannerAnswerFailingAfterSkipOpensMainNoMore() {
        CountDownLatch banner = new CountDownLatch(1);
        // The latch is counted down only after the activity is destroyed, and the path is also
        // marked failing, so the failed answer comes in after skip and destroy.
        server.held.put("/api/getStartPage", banner);
        server.failing.add("/api/getStartPage");
        // launch() is not used here because the controller is needed to end the lifecycle, so the
        // flag for tearDown is set by hand.
        launched = true;
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity activity = guide.get();
        activity.findViewById(com.quarano.app.main_module.R.id.tv_jump).performClick();
        assertEquals(MainActivity.class.getName(), Host.nextStarted(activity, 200).getComponent().getClassName());
        // The screen is destroyed before the banner answer is released.
        guide.pause().stop().destroy();
        banner.countDown();
        // The late failure must not start MainActivity a second time.
        assertNull(Host.nextStarted(activity, 3000));
    }

    @Test
    public void theLocatedCityBecomesTheCurrentCity() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location beijing = new Location(LocationManager.NETWORK_PROVIDER);
        beijing.setLatitude(39.91);
        beijing.setLongitude(116.39);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network provider is enabled and given a last known location, so the app can read a
        // position as soon as it asks.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, beijing);

        launch();
        // The located point must end up as the current city, with area name 北京市.
        assertTrue(Host.runUntil(() -> "北京市".equals(BaseApplication.getInstance().getGlobalData().getCity().getAreaName()), 5000));
        // The geocoder request sends the location as "latitude,longitude", here "39.91,116.39".
        assertEquals("39.91,116.39", server.lastForm("/geocoder").get("location"));
    }

    @Test
    public void requestsCarryTheSessionAndDeviceHeaders() {
        MyUserInfoVo user = new MyUserInfoVo();
        user.setUserId(7);
        user.setToken("tk");
        BaseApplication.getInstance().setUserInfo(user);

        // blockingFirst makes the call finish on the test thread, so the server has recorded the
        // request before it is read.
        HttpHelper.getInstance().create(AppApi.class).getVersion(1).blockingFirst();
        Map<String, String> headers = server.lastHeaders("/api/dict/getVersion");
        // authstr joins the user id and the token with an underscore: 7 and "tk" give "7_tk".
        assertEquals("7_tk", headers.get("authstr"));
        assertTrue(headers.get("deviceno").length() > 0);
        // The argument 1 passed to getVersion is sent as the form field type.
        assertEquals("1", server.lastForm("/api/dict/getVersion").get("type"));
    }
}
