/*
 * Checks the user tab's collection, follow and fan, and reading history screens against the
 * server's per-user lists. Each test first edits those lists (collects, follows, history) while
 * holding steps.server.state. It then signs in through signedInTab, which waits for the expected
 * name, and opens a screen from a tab row. After taps it checks the adapter contents, the intent
 * ListSteps.routed gives back, and the server lists. fans turns the follow screen's pager to its
 * second page and returns that page's list; newsIds flattens history rows into one comparable
 * list.
 */
package com.quarano.app.user_module;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarano.app.home_module.ui.view.activity.TextMultiGraphNewsDetailsActivity;
import com.quarano.app.host.Host;
import com.quarano.app.server.UserRoutes;
import com.quarano.app.user_module.ui.adapter.CollectionAdapter;
import com.quarano.app.user_module.ui.adapter.FollowAdapter;
import com.quarano.app.user_module.ui.adapter.HistoryAdapter;
import com.quarano.app.user_module.ui.data.pojo.HistoryVo;
import com.quarano.app.user_module.ui.view.activity.CollectionActivity;
import com.quarano.app.user_module.ui.view.activity.FollowActivity;
import com.quarano.app.user_module.ui.view.activity.HistoryActivity;
import com.quarano.app.user_module.ui.view.fragment.FansFragment;
import com.quarano.app.user_module.ui.view.fragment.FollowFragment;
import com.quarano.app.user_module.ui.view.fragment.TabUserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.quarano.app.user_module.ListSteps.row;
import static com.quarano.app.user_module.UserSteps.tapFor;
import static com.quarano.app.user_module.UserSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Collections, follows and fans, reading history: each opened from the user tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectionFollowHistoryTest {
    private UserSteps steps;

    @Before
    public void setUp() throws Exception {
        steps = new UserSteps();
        ListSteps.clean();
    }

    @After
    public void tearDown() {
        steps.close();
    }

    /**
     * The object returned is the server's record itself, so the tests edit its lists directly,
     * under the lock on the server state.
     */
    private UserRoutes.User user(int id) {
        return steps.users.user(id);
    }

    /**
     * Waiting for the name means later taps land on a tab whose user has loaded.
     */
    private TabUserFragment signedInTab(int userId, String name) {
        steps.session(userId);
        TabUserFragment tab = steps.userTab();
        assertTrue(Host.runUntil(() -> name.equals(text(tab.getView(), R.id.tv_user_name)), 5000));
        return tab;
    }

    @Test
    public void collectionsArePagedDeletedInEditModeAndOpenTheirDetails() throws Exception {
        // The edit is made under the same lock taken on the server state, so it does not
        // interleave with other code holding that lock.
        synchronized (steps.server.state) {
            // Twelve ids give one full page of 10 and a second page of 2.
            user(1).collects = new ArrayList<>(Arrays.asList(101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112));
        }
        TabUserFragment tab = signedInTab(1, "夸克读者");
        // The tab's collection count is the size of collects, here 12.
        assertTrue(Host.runUntil(() -> "12".equals(text(tab.getView(), R.id.tv_collection)), 5000));
        CollectionActivity screen = steps.open(steps.main, tab.getView().findViewById(R.id.ll_collection), CollectionActivity.class);
        RecyclerView list = screen.findViewById(R.id.view_rcy);
        CollectionAdapter adapter = (CollectionAdapter) list.getAdapter();
        // 10 a page, newest first; the end of the list loads the rest
        assertTrue(Host.runUntil(() -> adapter.getData().size() >= 10, 5000));
        // Newest first: 112, the last id in the list, shows first.
        assertEquals(112, adapter.getData().get(0).getNewsResp().getNewsId());
        Host.screenshot(screen, "collections");
        // Reaching the end asks for the second page: 10 + 2 = 12 rows.
        ListSteps.scrollToEnd(list);
        assertTrue(Host.runUntil(() -> adapter.getData().size() == 12, 5000));

        // a row opens the detail of its type (112: newsType 2, the text detail)
        row(list, 0).findViewById(R.id.linLayout).performClick();
        Intent detail = ListSteps.routed();
        assertEquals(TextMultiGraphNewsDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(112, detail.getIntExtra("newsId", 0));

        // edit mode shows the delete buttons; a delete removes the row and the bookmark
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals("完成", text(screen.getWindow().getDecorView(), R.id.tv_right));
        View delete = row(list, 0).findViewById(R.id.img_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // a tap on another row before the answer leaves the deleted row the one removed
        row(list, 1).findViewById(R.id.linLayout).performClick();
        // The tap on row 1 still routes; that intent is taken here but not checked.
        ListSteps.routed();
        assertTrue(Host.runUntil(() -> adapter.getData().size() == 11, 5000));
        // With 112 deleted, 111 leads the list and the server's collects no longer holds 112.
        assertEquals(111, adapter.getData().get(0).getNewsResp().getNewsId());
        assertFalse(user(1).collects.contains(112));

        // back on the user tab, the count is the new one
        steps.back(screen);
        // Returning to the tab reloads the count, 12 less the one deleted.
        assertTrue(Host.runUntil(() -> "11".equals(text(tab.getView(), R.id.tv_collection)), 5000));
    }

    @Test
    public void noCollectionsShowTheEmptyView() {
        synchronized (steps.server.state) {
            // With no collections, the empty view shows and the list view is gone.
            user(1).collects.clear();
        }
        TabUserFragment tab = signedInTab(1, "夸克读者");
        CollectionActivity screen = steps.open(steps.main, tab.getView().findViewById(R.id.ll_collection), CollectionActivity.class);
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.rl_empty_view).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, screen.findViewById(R.id.view_rcy).getVisibility());
    }

    @Test
    public void followsAndFansArePagedRowsFollowOrUnfollowAndOpenTheAccount() throws Exception {
        synchronized (steps.server.state) {
            user(3).follows.add(1); // user 3 (media account 3) becomes a fan of user 2's account 1; user 1 already is
        }
        // User 2 owns account 1; the follows and fans checked below are that user's.
        TabUserFragment tab = signedInTab(2, "成都发布小编");
        FollowActivity screen = steps.open(steps.main, tab.getView().findViewById(R.id.ll_follow), FollowActivity.class);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        FollowFragment follows = null;
        // The pager's fragments are found by type in the fragment manager, not by their page
        // position.
        for (Fragment f : pages) if (f instanceof FollowFragment) follows = (FollowFragment) f;
        RecyclerView followList = follows.getView().findViewById(R.id.view_rcy);
        FollowAdapter followAdapter = (FollowAdapter) followList.getAdapter();
        assertTrue(Host.runUntil(() -> followAdapter.getData().size() == 1, 5000)); // user 2 follows account 3
        assertEquals("娱乐现场", text(row(followList, 0), R.id.tv_user_name));
        assertEquals("已关注", text(row(followList, 0), R.id.tv_follow));
        Host.screenshot(screen, "follows");

        // a row opens the account page
        row(followList, 0).performClick();
        Intent account = ListSteps.routed();
        // The follow row routes to the account's page with its sId, here account 3.
        assertEquals(3, account.getIntExtra("sId", 0));

        // the fans: a plain user shows without a button, a fan with an account can be followed back
        RecyclerView fanList = fans(screen);
        // Row 0 is user 1, a plain user, so the row has no follow button; row 1 is user 3, whose
        // account 3 user 2 already follows.
        assertEquals("夸克读者", text(row(fanList, 0), R.id.tv_user_name));
        assertEquals(View.GONE, row(fanList, 0).findViewById(R.id.tv_follow).getVisibility());
        assertEquals("已关注", text(row(fanList, 1), R.id.tv_follow));
        // Tapping 已关注 unfollows: the button turns to 关注 and 3 leaves user 2's follows on the
        // server.
        row(fanList, 1).findViewById(R.id.tv_follow).performClick();
        assertTrue(Host.runUntil(() -> "关注".equals(text(row(fanList, 1), R.id.tv_follow)), 5000));
        assertFalse(user(2).follows.contains(3));

        // back on the follows tab, unfollowing removes the row: the list is empty
        pager.setCurrentItem(0);
        // The fan tab's unfollow removed 3 on the server, so it is put back; otherwise the follow
        // tab's unfollow below would have nothing to remove.
        synchronized (steps.server.state) {
            user(2).follows.add(3);
        }
        row(followList, 0).findViewById(R.id.tv_follow).performClick();
        // Unfollowing on the follow tab drops its only row, which leaves the empty view.
        assertTrue(Host.runUntil(() -> followAdapter.getData().isEmpty(), 5000));
        assertEquals(View.VISIBLE, follows.getView().findViewById(R.id.rl_empty_view).getVisibility());
        assertFalse(user(2).follows.contains(3));
    }

    /** Turns user 2's follows screen to its 粉丝 tab; its list once the two fans show: user 1 (a plain user), user 3 (account 3). */
    private static RecyclerView fans(FollowActivity screen) {
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        // A condition that never holds makes this wait the full 300 ms, long enough for the page
        // change to create the fans fragment before it is looked up.
        Host.runUntil(() -> false, 300);
        FansFragment fans = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (f instanceof FansFragment) fans = (FansFragment) f;
        RecyclerView fanList = fans.getView().findViewById(R.id.view_rcy);
        // Two fans: user 1, from the seeded data, and user 3, added by the calling test.
        assertTrue(Host.runUntil(() -> fanList.getAdapter().getItemCount() == 2, 5000));
        return fanList;
    }

    @Test
    public void aPlainFanOpensNothingAndAFanWithAnAccountOpensItsPage() {
        synchronized (steps.server.state) {
            user(3).follows.add(1);
        }
        TabUserFragment tab = signedInTab(2, "成都发布小编");
        FollowActivity screen = steps.open(steps.main, tab.getView().findViewById(R.id.ll_follow), FollowActivity.class);
        RecyclerView fanList = fans(screen);
        // After both taps, the routed intent carries sId 3 and the follow screen stays open.
        row(fanList, 0).performClick();
        row(fanList, 1).performClick();
        assertEquals(3, ListSteps.routed().getIntExtra("sId", 0));
        assertFalse(screen.isFinishing());
    }

    private static List<Integer> newsIds(HistoryAdapter adapter) {
        List<Integer> ids = new ArrayList<>();
        for (Object o : adapter.getData()) {
            HistoryVo.ListBean b = (HistoryVo.ListBean) o;
            // News rows (type 4001) give their nId; every other row gives its negated type, so a
            // header reads -4000 and a separator -4002 in the same list.
            ids.add(b.type == 4001 ? b.getnId() : -b.type);
        }
        return ids;
    }

    @Test
    public void deleteWithNothingChosenSendsNothing() {
        TabUserFragment tab = signedInTab(1, "夸克读者");
        HistoryActivity screen = steps.open(steps.main, tab.getView().findViewById(R.id.ll_history), HistoryActivity.class);
        RecyclerView list = screen.findViewById(R.id.view_rcy);
        // Seven rows: two date headers, one separator and four news rows.
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 7, 5000));
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals("删除", text(screen.getWindow().getDecorView(), R.id.tv_delete));
        screen.findViewById(R.id.tv_delete).performClick();
        // A null form means no delHisBatch request was sent at all.
        assertNull(steps.server.lastForm("/api/user/delHisBatch"));
        assertEquals(7, list.getAdapter().getItemCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void historyIsGroupedByDateDeletesTheSelectedOrAllAndAnOpenedDetailIsWrittenToIt() throws Exception {
        TabUserFragment tab = signedInTab(1, "夸克读者");
        HistoryActivity screen = steps.open(steps.main, tab.getView().findViewById(R.id.ll_history), HistoryActivity.class);
        RecyclerView list = screen.findViewById(R.id.view_rcy);
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        // read 106, 104 today and 102, 101 the day before: header, rows, separator, header, rows
        assertTrue(Host.runUntil(() -> adapter.getData().size() == 7, 5000));
        // The expected order is the header, 106 and 104, the separator, the second header, then
        // 102 and 101.
        assertEquals(Arrays.asList(-4000, 106, 104, -4002, -4000, 102, 101), newsIds(adapter));
        Host.screenshot(screen, "history");

        // a row opens its detail; opening it there moves the news to the newest read
        row(list, 5).performClick();
        Intent detail = ListSteps.routed();
        assertEquals(102, detail.getIntExtra("newsId", 0));
        // The steps are closed before the detail is built straight from the routed intent; opening
        // that detail writes 102 as the last entry of the server's history.
        steps.close();
        Robolectric.buildActivity(TextMultiGraphNewsDetailsActivity.class, detail).setup();
        assertTrue(Host.runUntil(() -> user(1).history.get(user(1).history.size() - 1) == 102, 5000));

        // edit mode: select two rows, "删除(2)", then delete all
        steps = new UserSteps();
        ListSteps.clean();
        tab = signedInTab(1, "夸克读者");
        screen = steps.open(steps.main, tab.getView().findViewById(R.id.ll_history), HistoryActivity.class);
        RecyclerView list2 = screen.findViewById(R.id.view_rcy);
        HistoryAdapter adapter2 = (HistoryAdapter) list2.getAdapter();
        assertTrue(Host.runUntil(() -> adapter2.getData().size() == 7, 5000));
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_delete).getVisibility());
        // Rows 1 and 2 are the first two news rows; selecting them makes the delete label show the
        // count.
        row(list2, 1).performClick();
        row(list2, 2).performClick();
        assertEquals("删除(2)", text(screen.getWindow().getDecorView(), R.id.tv_delete));
        tapFor(screen.findViewById(R.id.tv_delete), "删除成功");
        // hIds lists the news ids of the selected rows, comma separated, in row order.
        assertEquals(steps.server.lastForm("/api/user/delHisBatch").get("hIds"), "106,104");
        assertTrue(Host.runUntil(() -> adapter2.getData().size() == 3, 5000));
        // Only 101 and 102 are left on the server, 102 last as the newest read.
        assertEquals(Arrays.asList(101, 102), user(1).history);

        // Deleting all empties the server's history and leaves the empty view.
        tapFor(screen.findViewById(R.id.tv_all_delete), "删除成功");
        assertTrue(user(1).history.isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_empty_view).getVisibility());
    }
}
