/*
 * Tests the hot-search ranking screen that the search screen opens. Each test resets the process,
 * the server state and the local cache, so counts and history do not carry over between tests.
 * Activities are built through Robolectric and recorded in started, so tearDown can close them.
 * The first test seeds sixty keys, follows the search screen's "more" link into the ranking and
 * checks its order. It then taps a row and checks that the search screen searches that word. The
 * second test makes the hot-key endpoint fail and expects a toast and an empty list.
 */
package com.quarano.app.home_module;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.HotSearchVo;
import com.quarano.app.home_module.ui.view.activity.HotSearchRankListActivity;
import com.quarano.app.home_module.ui.view.activity.SearchActivity;
import com.quarano.app.host.Host;
import com.quarano.app.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import unnamed.LocalCacheStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The hot-search ranking, opened from the search screen's "更多". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotSearchRankListActivityTest {
    private StandInServer server;
    /**
     * Every controller a test builds goes here; tearDown skips any already destroyed so none is
     * taken through destroy twice.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // The reset order matters: the assertions below depend on the seeded counts (地铁 at 30) and
        // on an empty search history.
        Host.freshProcess();
        server = StandInServer.get();
        server.reset();
        LocalCacheStore.getInstance().clearAll();
    }

    @After
    public void tearDown() {
        // Runs pause, stop, destroy in lifecycle order for each activity still alive.
        for (ActivityController<?> c : started) if (!c.get().isDestroyed()) c.pause().stop().destroy();
    }

    @Test
    public void theTopFiftyAreListedMostSearchedFirstAndATapRunsThatSearch() throws Exception {
        // The keys are written while holding server.state's monitor, the same object the tests
        // lock whenever they change server data.
        synchronized (server.state) {
            // Key 词i gets count i, so 词60 ranks first; with 地铁 already at 30, the 30 keys 词60..词31
            // come before it.
            for (int i = 1; i <= 60; i++) server.state.hotKeys.put("词" + i, i);
        }
        ActivityController<SearchActivity> searchController = Robolectric.buildActivity(SearchActivity.class,
                new Intent(BaseApplication.getInstance(), SearchActivity.class));
        started.add(searchController);
        SearchActivity search = searchController.setup().get();
        RecyclerView hot = search.findViewById(R.id.rcy_hot_search);
        // The hot list is filled once its adapter exists and reports 9 items.
        assertTrue(Host.runUntil(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 9, 5000));
        // A one-element array lets the lambda hand the bound holder out to the test.
        RecyclerView.ViewHolder[] title = new RecyclerView.ViewHolder[1];
        assertTrue(Host.runUntil(() -> (title[0] = hot.findViewHolderForAdapterPosition(0)) != null, 3000));
        title[0].itemView.findViewById(R.id.tv_hot_more).performClick();
        // Robolectric does not launch the started activity; the recorded intent is used below to
        // build the ranking screen by hand.
        Intent intent = Host.nextStarted(search, 2000);
        assertEquals(HotSearchRankListActivity.class.getName(), intent.getComponent().getClassName());
        // The search screen is moved to the background as if covered, and restarted after the
        // ranking screen finishes.
        searchController.pause().stop();

        ActivityController<HotSearchRankListActivity> rankController = Robolectric.buildActivity(HotSearchRankListActivity.class, intent);
        started.add(rankController);
        HotSearchRankListActivity rank = rankController.setup().get();
        RecyclerView list = rank.findViewById(R.id.rcy_hot_search_rank_list);
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 50, 5000));
        List<?> data = SearchActivityTest.adapter(list).getData();
        assertEquals("词60", ((HotSearchVo.DataBean) data.get(0)).getName());
        int at = -1;
        for (int i = 0; i < data.size(); i++) {
            HotSearchVo.DataBean bean = (HotSearchVo.DataBean) data.get(i);
            // Counts must not rise down the list; equal counts are allowed.
            if (i > 0) assertTrue(((HotSearchVo.DataBean) data.get(i - 1)).getHotCount() >= bean.getHotCount());
            if (bean.getName().equals("地铁")) at = i;
        }
        assertEquals(30, at); // 30 searches: after 词60..词31
        int position = at;
        RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        assertTrue(Host.runUntil(() -> (row[0] = list.findViewHolderForAdapterPosition(0)) != null, 3000));
        // Rank numbers are 1-based: the row at position 0 shows "1".
        assertEquals("1", ((TextView) row[0].itemView.findViewById(R.id.tv_rank_list_number)).getText().toString());
        Host.screenshot(rank, "hot-search-rank-list");

        // Holders are bound only for laid-out rows, so the list is scrolled before the row is
        // looked up.
        list.scrollToPosition(position);
        assertTrue(Host.runUntil(() -> (row[0] = list.findViewHolderForAdapterPosition(position)) != null, 3000));
        row[0].itemView.performClick();
        assertTrue(rank.isFinishing());
        searchController.restart().resume();

        // the search screen runs the search for the word tapped and keeps it in the history
        EditText edit = search.findViewById(R.id.et_search);
        assertTrue(Host.runUntil(() -> "地铁".equals(edit.getText().toString()), 3000));
        assertTrue(Host.runUntil(() -> search.getSupportFragmentManager().findFragmentById(R.id.fragment) != null, 3000));
        // The search sends 地铁 to the server again, raising its count from 30 to 31.
        assertTrue(Host.runUntil(() -> server.state.hotKeys.get("地铁") == 31, 5000));
        // The history is kept as a JSON string, so the keyword is matched as text.
        assertTrue(LocalCacheStore.getSearchHistory().contains("\"keyword\":\"地铁\""));
    }

    @Test
    public void aFailureIsShownAsAToast() {
        // Requests to this path fail; the screen is built without an intent and must report the
        // error.
        server.failing.add("/api/news/getHotKey");
        ActivityController<HotSearchRankListActivity> rankController = Robolectric.buildActivity(HotSearchRankListActivity.class);
        started.add(rankController);
        HotSearchRankListActivity rank = rankController.setup().get();
        assertTrue(Host.runUntil(() -> "网络错误".equals(SearchActivityTest.toast()), 5000));
        assertEquals(0, ((RecyclerView) rank.findViewById(R.id.rcy_hot_search_rank_list)).getAdapter().getItemCount());
    }
}
