/*
 * Tests the city picker under Robolectric, opened either from the change-city row of the home city
 * channel or directly. Cities are searched by typing into the search box and waiting past the 500
 * ms debounce, then picked by tapping a search row. Picks are checked through the recent-city JSON
 * in LocalCacheStore, whether the picker finishes, and the refusal toast. The first test also
 * checks the renamed channel title, its weather line and the city id sent with the next news-list
 * request. The server, local cache and LitePal news caches are cleared before each test.
 */
package com.quarano.app.home_module;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quarano.app.base_module.adapter.ClassifyTabFragmentPagerAdapter;
import com.quarano.app.base_module.data.AddressLocalVo;
import com.quarano.app.base_module.data.NewsRecordCacheVo;
import com.quarano.app.base_module.data.NewsTopRecordCacheVo;
import com.quarano.app.home_module.ui.view.activity.SelectAddressActivity;
import com.quarano.app.home_module.ui.view.fragment.HomeFragment;
import com.quarano.app.home_module.ui.view.fragment.TabHomeFragment;
import com.quarano.app.home_module.ui.weight.SideBar;
import com.quarano.app.host.Host;
import com.quarano.app.main_module.ui.MainActivity;
import com.quarano.app.server.StandInServer;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.LocalCacheStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a city, reached from the city row of the home tab's city channel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectAddressActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        Host.freshProcess();
        server = StandInServer.get();
        server.reset();
        LocalCacheStore.getInstance().clearAll();
        // News rows cached with LitePal are deleted as well, so nothing cached by an earlier test
        // remains.
        LitePal.deleteAll(NewsRecordCacheVo.class);
        LitePal.deleteAll(NewsTopRecordCacheVo.class);
    }

    private static SelectAddressActivity open(Intent intent) {
        // Waits until the city list holds more than ten rows before returning the picker.
        SelectAddressActivity picker = Robolectric.buildActivity(SelectAddressActivity.class, intent).setup().get();
        ListView cities = picker.findViewById(R.id.listView);
        assertTrue(Host.runUntil(() -> cities.getAdapter().getCount() > 10, 5000));
        return picker;
    }

    private static SelectAddressActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), SelectAddressActivity.class));
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Each row item is an AddressLocalVo; only its area name is compared.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((AddressLocalVo) list.getAdapter().getItem(i)).getAreaName());
        return names;
    }

    private static void tapRow(ListView list, int position) {
        // Builds a fresh row view through the adapter and clicks its ll_parent, so the row need
        // not be on screen.
        list.getAdapter().getView(position, null, list).findViewById(R.id.ll_parent).performClick();
    }

    private static void type(SelectAddressActivity picker, String text) {
        ((EditText) picker.findViewById(R.id.et_search)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the 500 ms debounce
    }

    private static List<String> recentIds() {
        List<String> ids = new ArrayList<>();
        // Area ids from the saved recent-city JSON, in stored order.
        for (AddressLocalVo vo : JSON.parseArray(LocalCacheStore.getAddressHistory(), AddressLocalVo.class)) ids.add(vo.getAreaId());
        return ids;
    }

    @Test
    public void pickingACityByPinyinRenamesAndReloadsTheCityChannel() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = app.get();
        ViewPager tabs = main.findViewById(com.quarano.app.main_module.R.id.vp_content);
        TabHomeFragment tab = (TabHomeFragment) ((ClassifyTabFragmentPagerAdapter) tabs.getAdapter()).getItem(0);
        ViewPager channels = tab.getView().findViewById(R.id.view_pager);
        // The home tab is page 0 of the main pager; its channel pager must reach five channels
        // before the third title (index 2), the city channel, is clicked.
        assertTrue(Host.runUntil(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 5, 5000));
        MagicIndicator indicator = tab.getView().findViewById(R.id.indicator_container);
        ((CommonNavigator) indicator.getNavigator()).getTitleContainer().getChildAt(2).performClick();
        HomeFragment city = (HomeFragment) ((ClassifyTabFragmentPagerAdapter) channels.getAdapter()).getItem(2);
        RecyclerView feed = city.getView().findViewById(R.id.rcy_home);
        assertTrue(Host.runUntil(() -> feed.findViewById(R.id.ll_item_change_city) != null, 5000));
        feed.findViewById(R.id.ll_item_change_city).performClick();
        // The intent recorded by the click opens the picker, so it carries whatever extras the
        // feed set.
        Intent intent = shadowOf(main).getNextStartedActivity();

        SelectAddressActivity picker = open(intent);
        Host.screenshot(picker, "home-select-address");
        ListView cities = picker.findViewById(R.id.listView);
        ListView found = picker.findViewById(R.id.lv_search);
        // the located city first, then all cities A-Z
        assertEquals("成都市", names(cities).get(0));
        // Indexes 1 to 4 are the start of the A-Z list ordered by pinyin, which places 成都 and 重庆
        // (c) between 北京 (b) and 广州 (g).
        assertEquals(List.of("北京市", "成都市", "重庆市", "广州市"), names(cities).subList(1, 5));

        // A pinyin query containing a space still matches 北京市, and while a query is active the
        // search list replaces the city list.
        type(picker, "bei jing");
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.GONE, cities.getVisibility());
        assertEquals(List.of("北京市"), names(found));
        tapRow(found, 0);
        assertTrue(picker.isFinishing());
        assertEquals(List.of("110100"), recentIds());
        assertEquals("false", LocalCacheStore.getAddressIgnore());

        // the city channel is renamed and shows Beijing
        LinearLayout titles = ((CommonNavigator) indicator.getNavigator()).getTitleContainer();
        // The channel title shows the city name without the trailing 市.
        assertEquals("北京", ((TextView) titles.getChildAt(2)).getText().toString());
        TextView weather = feed.findViewById(R.id.tv_item_weather_info);
        assertTrue(Host.runUntil(() -> weather.getText().toString().equals("晴 · -3~8℃"), 5000));
        // The city channel reloads, sending the picked id as the city field of the news-list
        // request.
        assertTrue(Host.runUntil(() -> "110100".equals(server.lastForm("/api/news/getNewsList").get("city")), 5000));
        app.pause().stop().destroy();
    }

    @Test
    public void recentCitiesComeFirstAtMostThreeAndTheSideBarJumpsToALetter() {
        // Four picks in order; each tap on the first search row finishes its picker.
        for (String name : new String[]{"北京", "上海", "广州", "成都"}) {
            SelectAddressActivity picker = open();
            type(picker, name);
            tapRow(picker.findViewById(R.id.lv_search), 0);
            assertTrue(picker.isFinishing());
        }
        // Only the three newest are kept, newest first, so 北京, the first pick, is dropped.
        assertEquals(List.of("510100", "440100", "310100"), recentIds());

        SelectAddressActivity picker = open();
        ListView cities = picker.findViewById(R.id.listView);
        // The located city comes first, then the three recent cities, then the A-Z list starting
        // at 北京市, so 成都市 appears twice.
        assertEquals(List.of("成都市", "成都市", "广州市", "上海市", "北京市"), names(cities).subList(0, 5));

        SideBar bar = picker.findViewById(R.id.sideBar);
        // 18.5/26 of the height is the middle of the 19th of 26 equal bands, and S is the 19th
        // letter; x is just inside the right edge.
        float y = (18.5f / 26) * bar.getHeight(); // S
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
        // lastIndexOf skips the recent-city copy of 上海市 near the top and finds the one in the S
        // section.
        int shanghai = names(cities).lastIndexOf("上海市");
        // The jump is shown by the list having scrolled away from the top with that row in view.
        assertTrue(Host.runUntil(() -> cities.getFirstVisiblePosition() > 0
                && cities.getFirstVisiblePosition() <= shanghai && shanghai <= cities.getLastVisiblePosition(), 2000));
    }

    @Test
    public void aCityNotYetOpenIsRefusedAndAnUnknownNameFindsNothing() {
        SelectAddressActivity picker = open();
        ListView found = picker.findViewById(R.id.lv_search);
        type(picker, "hangzhou");
        assertEquals(List.of("杭州市"), names(found));
        // 杭州市 is listed but not open, so the tap shows a toast and the picker stays.
        tapRow(found, 0);
        assertFalse(picker.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("暂未开通当前城市", toast.getText().toString());

        // An unknown name empties the search list, and a blank query brings back the full city
        // list.
        type(picker, "拉萨");
        assertTrue(names(found).isEmpty());
        type(picker, "  ");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.listView).getVisibility());
    }
}
