/*
 * Checks MainActivity as it is reached from the launcher. The GuideActivity countdown must start
 * it, and the test then builds it from that intent. It verifies the four tab fragments, that the
 * pager ignores swipes, that a tap on a navigation item switches tabs, that tapping the same item
 * again posts a refresh event, that the user tab posts on the LiveData bus and that back has to be
 * pressed twice to leave. A Refreshes subscriber sits on the default EventBus for the length of
 * each test.
 */
package com.quarano.app.main_module;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.quarano.app.base_module.adapter.ClassifyTabFragmentPagerAdapter;
import com.quarano.app.home_module.ui.view.fragment.TabHomeFragment;
import com.quarano.app.host.Host;
import com.quarano.app.main_module.ui.GuideActivity;
import com.quarano.app.main_module.ui.MainActivity;
import com.quarano.app.server.StandInServer;
import com.quarano.app.square_module.ui.view.fragment.TabSquareFragment;
import com.quarano.app.user_module.ui.view.fragment.TabUserFragment;
import com.quarano.app.video_module.ui.view.fragment.TabVideoFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.EventKeys;
import unnamed.EventManager;
import unnamed.LocalCacheStore;
import unnamed.TabRefreshEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's four tabs, reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Records the tab refresh events that MainActivity posts. */
    public static class Refreshes {
        /**
         * Positions in the order the events arrived.
         */
        final List<Integer> positions = new ArrayList<>();

        @Subscribe
        public void on(TabRefreshEvent event) {
            positions.add(event.getPosition());
        }
    }

    /**
     * A new recorder for each test instance, so no events carry over from another test.
     */
    private final Refreshes refreshes = new Refreshes();

    @Before
    public void setUp() {
        // freshProcess clears the default EventBus instance, so the subscriber must be registered
        // after it to sit on the bus the app uses in this test.
        Host.freshProcess();
        StandInServer.get().reset();
        LocalCacheStore.getInstance().clearAll();
        EventBus.getDefault().register(refreshes);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(refreshes);
    }

    private static MainActivity launch() {
        // Main is opened from the intent the guide screen built, so it gets the same extras as on
        // a device.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = Host.nextStarted(guide, 8000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The guide must have started MainActivity; the test fails here otherwise.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static void tap(MainActivity main, int item) {
        main.findViewById(item).performClick();
        // This always runs the full 500 ms, which lets the tab switch and its events settle.
        Host.runUntil(() -> false, 500);
        // taps on one item within a second (of the looper's clock) are swallowed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void theFourTabsSwitchOnlyByTheNavigationRetapRefreshesAndBackTwiceLeaves() {
        MainActivity main = launch();
        ViewPager pager = main.findViewById(R.id.vp_content);
        ClassifyTabFragmentPagerAdapter tabs = (ClassifyTabFragmentPagerAdapter) pager.getAdapter();
        assertEquals(4, tabs.getCount());
        assertTrue(tabs.getItem(0) instanceof TabHomeFragment);
        assertTrue(tabs.getItem(1) instanceof TabVideoFragment);
        assertTrue(tabs.getItem(2) instanceof TabSquareFragment);
        assertTrue(tabs.getItem(3) instanceof TabUserFragment);
        // onTouchEvent returns false for a touch down, so the pager takes no swipes and only the
        // navigation can change tabs.
        assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        tap(main, R.id.navigation_video);
        assertEquals(1, pager.getCurrentItem());
        // Moving to a new tab posts no refresh event.
        assertTrue(refreshes.positions.isEmpty());
        tap(main, R.id.navigation_video);
        assertEquals(1, pager.getCurrentItem());
        // A second tap on the current tab posts a refresh event. The event holds 2, while the
        // pager is at index 1.
        assertEquals(2, (int) refreshes.positions.get(0));

        List<Object> userSelected = new ArrayList<>();
        // observeForever also hands over the value the bus already holds, so the count is taken
        // before the tap.
        EventManager.getInstance().with(EventKeys.USER_TAB_SELECTED, null, Object.class).observeForever(userSelected::add);
        int before = userSelected.size(); // the bus keeps the last value of an earlier test
        tap(main, R.id.navigation_user);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(before + 1, userSelected.size());

        main.onBackPressed();
        // The first back press does not finish the screen; only the second one does.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
