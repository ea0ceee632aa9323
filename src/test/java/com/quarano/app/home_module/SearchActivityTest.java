/*
 * Drives the search screen end to end under Robolectric. Each test opens it, either through the
 * home search bar or with a direct intent, then types keywords or taps rows and pumps the main
 * looper with Host.runUntil until adapters, visibility or server state match. Results are read
 * back from the BaseQuickAdapter data of the hot-word, suggestion and per-type result lists, and
 * saved history is parsed from the JSON kept by LocalCacheStore. The server, local cache and
 * signed-in user are reset before every test, so each test starts as a guest with no history, and
 * activities opened through start are destroyed afterwards.
 */
package com.quarano.app.home_module;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.data.BaseHotSearchVo;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.base_module.data.HotSearchVo;
import com.quarano.app.base_module.pojo.MyUserInfoVo;
import com.quarano.app.home_module.ui.data.pojo.HistorySearchBean;
import com.quarano.app.home_module.ui.data.pojo.LikeSearchVo;
import com.quarano.app.home_module.ui.data.pojo.UserSelfVo;
import com.quarano.app.home_module.ui.view.activity.HomeAtlasActivity;
import com.quarano.app.home_module.ui.view.activity.NewsVideoDetailsActivity;
import com.quarano.app.home_module.ui.view.activity.SearchActivity;
import com.quarano.app.home_module.ui.view.activity.TextMultiGraphNewsDetailsActivity;
import com.quarano.app.host.Host;
import com.quarano.app.main_module.ui.MainActivity;
import com.quarano.app.server.StandInServer;
import com.quarano.app.user_module.ui.view.activity.UserInfoActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.LocalCacheStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the home tab's search bar against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest {
    /**
     * Shared server whose recorded request forms (lastForm) and state (hotKeys, authors) the tests
     * assert on.
     */
    private StandInServer server;
    /**
     * Controllers opened through start, kept so tearDown can pause, stop and destroy each
     * activity.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test begins as a guest, with an empty local cache and a reset server.
        Host.freshProcess();
        server = StandInServer.get();
        server.reset();
        LocalCacheStore.getInstance().clearAll();
        BaseApplication.getInstance().setUserInfo(null);
    }

    @After
    public void tearDown() {
        // Only activities built through start are listed here; open() also goes through start, so
        // its activity is destroyed too.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    @Test
    public void aKeywordTypedFromTheHomeSearchBarShowsSuggestionsThenMatchesInEachTabThatOpen() throws Exception {
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        // Host.runUntil reports whether the condition held within the time limit; asserting on it
        // turns a timeout into a test failure.
        assertTrue(Host.runUntil(() -> main.findViewById(R.id.rl_search) != null, 5000));
        main.findViewById(R.id.rl_search).performClick();
        // The click only records an intent; the test then builds SearchActivity from that same
        // intent so its extras reach the screen.
        Intent intent = Host.nextStarted(main, 2000);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = start(Robolectric.buildActivity(SearchActivity.class, intent));
        RecyclerView hot = search.findViewById(R.id.rcy_hot_search);
        // Eight hot words are expected; names counts only HotSearchVo.DataBean rows, so title and
        // history rows do not affect the count.
        assertTrue(Host.runUntil(() -> names(hot).size() == 8, 5000));
        assertEquals("地铁", names(hot).get(0)); // the most searched first

        // suggestions only once typing has paused for 500 ms
        EditText edit = search.findViewById(R.id.et_search);
        edit.setText("的");
        // 400 ms is still inside the 500 ms pause, so no suggestion request has been recorded yet;
        // the runUntil below lets the pause elapse.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(server.lastForm("/api/news/getSearchHotKey"));
        RecyclerView like = search.findViewById(R.id.rcy_search_like);
        assertTrue(Host.runUntil(() -> like.getAdapter().getItemCount() > 0, 5000));
        assertEquals(View.VISIBLE, like.getVisibility());
        assertEquals(View.GONE, hot.getVisibility());
        // Suggestion rows mix account rows (SelfBean, read through getSName) and keyword rows
        // (HotKeysBean, read through getName); any other row type would fail the cast.
        List<String> suggested = new ArrayList<>();
        for (Object o : adapter(like).getData()) {
            suggested.add(o instanceof LikeSearchVo.SelfBean ? ((LikeSearchVo.SelfBean) o).getSName() : ((LikeSearchVo.HotKeysBean) o).getName());
        }
        assertTrue(suggested.containsAll(Arrays.asList("航拍：雪后的山城", "街头乐队的周末演出", "夜市里的糖画师傅")));
        for (String s : suggested) assertTrue(s, s.contains("的"));

        // The keyboard's search action runs the search and fills the four result pages, each
        // looked up by its type argument.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView all = results(search, "1"), videos = results(search, "2"), atlases = results(search, "3"), users = results(search, "4");
        // Only containment is checked, so the pages may hold more items; news 109 and 115 must
        // appear under both the all page and the video page.
        assertTrue(Host.runUntil(() -> ids(all).containsAll(Arrays.asList(105, 109, 115)) && ids(videos).containsAll(Arrays.asList(109, 115))
                && ids(atlases).contains(105) && users.getAdapter().getItemCount() > 0, 5000));
        for (HomeNewsVo n : news(all)) assertTrue(n.getNewsTitle(), n.getNewsTitle().contains("的"));
        for (HomeNewsVo n : news(videos)) assertTrue(n.getNewsTitle().contains("的") && (n.getNewsType() == 4 || n.getNewsType() == 5));
        for (HomeNewsVo n : news(atlases)) assertTrue(n.getNewsTitle().contains("的") && n.getNewsType() == 6);
        assertEquals("娱乐现场", ((UserSelfVo) adapter(users).getData().get(0)).getSName()); // its brief: 好看好玩的都在这
        // One search adds one to the server's count for the keyword, and that keyword becomes the
        // only saved history entry.
        assertEquals(1, (int) server.state.hotKeys.get("的"));
        assertEquals(Arrays.asList("的"), keywords(history()));
        Host.screenshot(search, "search-results");

        // the tabs switch the pages; the rows open their details and the user page
        MagicIndicator tabs = search.findViewById(R.id.magic_indicator);
        ((CommonNavigator) tabs.getNavigator()).getTitleContainer().getChildAt(2).performClick();
        // Clicking the third tab title (index 2) moves the pager to page 2, the atlas page.
        assertEquals(2, ((android.support.v4.view.ViewPager) search.findViewById(R.id.view_pager)).getCurrentItem());
        // Rows are located by news id rather than by position, because the containment checks
        // above fix no order.
        Intent atlas = click(search, atlases, ids(atlases).indexOf(105));
        assertEquals(HomeAtlasActivity.class.getName(), atlas.getComponent().getClassName());
        assertEquals(105, atlas.getIntExtra("newsId", 0));
        Intent video = click(search, videos, ids(videos).indexOf(109));
        assertEquals(NewsVideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(109, video.getIntExtra("newsId", 0));
        assertEquals("街头乐队的周末演出", video.getStringExtra("newsName"));
        Intent user = click(search, users, 0);
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        // The user row passes its account id, 3, as the sId extra.
        assertEquals(3, user.getIntExtra("sId", 0));

        // a plain text result opens the text detail
        edit.setText("芯片");
        // The same result pages are reused; the wait also requires the earlier result 105 to be
        // gone, so stale rows are not read.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.runUntil(() -> ids(all).contains(103) && !ids(all).contains(105), 5000));
        Intent text = click(search, all, ids(all).indexOf(103));
        assertEquals(TextMultiGraphNewsDetailsActivity.class.getName(), text.getComponent().getClassName());
        assertEquals(103, text.getIntExtra("newsId", 0));
        assertEquals(26, (int) server.state.hotKeys.get("芯片"));
    }

    @Test
    public void historyKeepsTheTenNewestWithoutDuplicatesAndShowsAllDeletesOneOrClears() throws Exception {
        SearchActivity search = open();
        RecyclerView hot = search.findViewById(R.id.rcy_hot_search);
        EditText edit = search.findViewById(R.id.et_search);
        // Twelve searches with k5 twice: k1 drops out when k11 makes eleven entries, and the
        // repeated k5 is neither duplicated nor moved to the front, so the list stays k11 down to
        // k2.
        for (String k : Arrays.asList("k1", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k10", "k11", "k5")) {
            edit.setText(k);
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        assertEquals(Arrays.asList("k11", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k3", "k2"), keywords(history()));
        search.findViewById(R.id.img_delete).performClick(); // back from the results to the history
        assertEquals(View.VISIBLE, hot.getVisibility());
        // three rows, then "show all"
        assertEquals(Arrays.asList("k11", "k10", "k9", "全部搜索记录"), historyRows(hot));
        // Position 3 is the show-all row; tapping it lists all ten entries and turns that last row
        // into the clear row.
        clickRow(search, hot, 3, 0);
        assertEquals(Arrays.asList("k11", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k3", "k2", "清除历史记录"), historyRows(hot));
        // Position 1 is k10; its delete icon removes only that entry, and the list folds back to
        // three rows plus show-all.
        clickRow(search, hot, 1, R.id.img_delete);
        assertEquals(Arrays.asList("k11", "k9", "k8", "k7", "k6", "k5", "k4", "k3", "k2"), keywords(history()));
        assertEquals(Arrays.asList("k11", "k9", "k8", "全部搜索记录"), historyRows(hot));
        Host.screenshot(search, "search-history-and-hot-words");
        // After expanding, nine entries fill positions 0 to 8, so position 9 is the clear row.
        clickRow(search, hot, 3, 0);
        clickRow(search, hot, 9, 0); // 清除历史记录
        // Clearing empties both the visible rows and the stored history string.
        assertEquals(Arrays.asList(), historyRows(hot));
        assertTrue(TextUtils.isEmpty(history()));
    }

    @Test
    public void anEmptyKeywordIsRefusedAHotWordIsSearchedAndSavedASuggestionIsSearchedButNotSaved() {
        SearchActivity search = open();
        RecyclerView hot = search.findViewById(R.id.rcy_hot_search);
        EditText edit = search.findViewById(R.id.et_search);
        // With an empty box, the search action only shows a toast, and no result fragment is
        // added.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", toast());
        assertNull(search.getSupportFragmentManager().findFragmentById(R.id.fragment));

        // a hot word: searched and saved
        clickRow(search, hot, 2, 0); // 芯片 (row 0 the title, 1 地铁)
        assertEquals("芯片", edit.getText().toString());
        RecyclerView all = results(search, "1");
        assertTrue(Host.runUntil(() -> ids(all).contains(103), 5000));
        assertEquals(Arrays.asList("芯片"), keywords(history()));

        // a suggestion: searched, not saved
        edit.setText("成都");
        RecyclerView like = search.findViewById(R.id.rcy_search_like);
        // the suggestions for 成都, not a late answer for 芯片 (accounts first)
        assertTrue(Host.runUntil(() -> adapter(like).getData().size() >= 2 && adapter(like).getData().get(0) instanceof LikeSearchVo.SelfBean
                && "成都发布".equals(((LikeSearchVo.SelfBean) adapter(like).getData().get(0)).getSName()), 5000));
        // Row 1 is the first keyword suggestion, following the account row at position 0.
        LikeSearchVo.HotKeysBean title = (LikeSearchVo.HotKeysBean) adapter(like).getData().get(1);
        assertEquals("成都地铁新线路今日开通运营", title.getName());
        clickRow(search, like, 1, 0);
        assertEquals(title.getName(), edit.getText().toString());
        // The pages switch from the 芯片 result (103) to the tapped title's result (101), yet
        // history still holds only 芯片.
        assertTrue(Host.runUntil(() -> ids(all).contains(101) && !ids(all).contains(103), 5000));
        assertEquals(Arrays.asList("芯片"), keywords(history()));

        // nothing found: the empty view
        edit.setText("无此内容");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Walks up from the list to the first ancestor that contains the empty view, which lies
        // outside the list itself.
        View page = all;
        while (page.findViewById(R.id.rl_empty_view) == null) page = (View) page.getParent();
        View empty = page.findViewById(R.id.rl_empty_view);
        assertTrue(Host.runUntil(() -> empty.getVisibility() == View.VISIBLE, 5000));
        assertEquals(0, all.getAdapter().getItemCount());
    }

    @Test
    public void aUserRowFollowsAndUnfollowsForASignedInUserAndNotForAGuest() {
        SearchActivity search = open();
        EditText edit = search.findViewById(R.id.et_search);
        edit.setText("科技");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView users = results(search, "4");
        // The keyword must match exactly one account, so row 0 is that account.
        assertTrue(Host.runUntil(() -> users.getAdapter().getItemCount() == 1, 5000));
        // a guest is refused
        clickRow(search, users, 0, R.id.tv_follow);
        assertTrue(Host.runUntil(() -> "请先登录".equals(toast()), 5000));
        assertEquals("关注", followText(users));

        // Only the id and token are set; user 3 follows no one on the server, so the first tap
        // follows.
        MyUserInfoVo me = new MyUserInfoVo();
        me.setUserId(3); // a user of the server who follows no one
        me.setToken("t");
        BaseApplication.getInstance().setUserInfo(me);
        clickRow(search, users, 0, R.id.tv_follow);
        assertTrue(Host.runUntil(() -> "已关注".equals(followText(users)), 5000));
        // Following raises the fan count of the author at index 1 of the server's list from 860 to
        // 861, and unfollowing takes it back to 860.
        assertEquals(861, server.state.authors.get(1).getFansCount());
        clickRow(search, users, 0, R.id.tv_follow);
        assertTrue(Host.runUntil(() -> "关注".equals(followText(users)), 5000));
        assertEquals(860, server.state.authors.get(1).getFansCount());
    }

    // ---- helpers ------------------------------------------------------------------------------

    private <A extends Activity> A start(ActivityController<A> controller) {
        // Recorded before setup, so tearDown also sees it; setup() takes the activity through
        // create, start and resume and makes it visible.
        started.add(controller);
        return controller.setup().get();
    }

    /** The search screen as the home search bar opens it, its hot words shown. */
    private SearchActivity open() {
        // Opens the screen directly with a plain intent, without the home screen, then waits for
        // the same eight hot words the first test checks.
        SearchActivity search = start(Robolectric.buildActivity(SearchActivity.class,
                new Intent(BaseApplication.getInstance(), SearchActivity.class)));
        RecyclerView hot = search.findViewById(R.id.rcy_hot_search);
        assertTrue(Host.runUntil(() -> names(hot).size() == 8, 5000));
        return search;
    }

    static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        // Each list here is cast to BaseQuickAdapter; getData is its backing list of row items.
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }

    static List<String> names(RecyclerView hot) {
        List<String> names = new ArrayList<>();
        for (Object o : adapter(hot).getData()) if (o instanceof HotSearchVo.DataBean) names.add(((HotSearchVo.DataBean) o).getName());
        return names;
    }

    /** The history rows of the hot list, with the "show all" / "clear" row as its text. */
    private static List<String> historyRows(RecyclerView hot) {
        List<String> rows = new ArrayList<>();
        for (Object o : adapter(hot).getData()) {
            // History rows yield their keyword, and the item-type-33 row yields the show-all or
            // clear label according to isShowALL; hot-word rows are skipped, and any row that is
            // not a MultiItemEntity fails the cast.
            if (o instanceof HistorySearchBean) rows.add(((HistorySearchBean) o).getKeyword());
            else if (((MultiItemEntity) o).getItemType() == 33) rows.add(((BaseHotSearchVo) o).isShowALL ? "全部搜索记录" : "清除历史记录");
        }
        return rows;
    }

    private static String history() {
        // The raw JSON array of HistorySearchBean entries, which is empty once cleared.
        return LocalCacheStore.getSearchHistory();
    }

    private static List<String> keywords(String history) {
        List<String> keys = new ArrayList<>();
        for (HistorySearchBean b : JSON.parseArray(history, HistorySearchBean.class)) keys.add(b.getKeyword());
        return keys;
    }

    /** The list of the result page of that type ("1" 综合, "2" 视频, "3" 图集, "4" 用户), once it is shown. */
    private static RecyclerView results(SearchActivity search, String type) {
        // A one-slot array lets the polling lambda hand back the list it found.
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(Host.runUntil(() -> {
            Fragment tabs = search.getSupportFragmentManager().findFragmentById(R.id.fragment);
            if (tabs == null) return false;
            // Pages are child fragments of the fragment at R.id.fragment, matched by their type
            // argument; a page without a view yet is passed over, and the poll retries.
            for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                if (type.equals(page.getArguments().getString("type")) && page.getView() != null) {
                    list[0] = page.getView().findViewById(R.id.view_rcy);
                }
            }
            return list[0] != null;
        }, 5000));
        return list[0];
    }

    private static List<HomeNewsVo> news(RecyclerView list) {
        List<HomeNewsVo> news = new ArrayList<>();
        for (Object o : adapter(list).getData()) news.add((HomeNewsVo) o);
        return news;
    }

    private static List<Integer> ids(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        for (HomeNewsVo n : news(list)) ids.add(n.getNewsId());
        return ids;
    }

    /** Taps the row (or its child view when childId is not 0) once it is laid out. */
    private static void clickRow(Activity activity, RecyclerView list, int position, int childId) {
        // Scrolling first makes a holder exist for an off-screen position;
        // findViewHolderForAdapterPosition returns null until that row is laid out.
        list.scrollToPosition(position);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        assertTrue(Host.runUntil(() -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null, 3000));
        (childId == 0 ? holder[0].itemView : holder[0].itemView.findViewById(childId)).performClick();
        // The condition is never true, so this only pumps the looper for 100 ms to let the click
        // take effect; the false result is ignored.
        Host.runUntil(() -> false, 100);
    }

    /** Taps the row and gives the screen it opened. */
    private static Intent click(Activity activity, RecyclerView list, int position) {
        clickRow(activity, list, position, 0);
        // Checks starts from the activity first, then from the application; the result is null
        // when neither recorded a start.
        Intent next = Host.nextStarted(activity, 2000);
        if (next == null) next = shadowOf(BaseApplication.getInstance()).getNextStartedActivity(); // ARouter starts from the application
        return next;
    }

    private static String followText(RecyclerView users) {
        RecyclerView.ViewHolder holder = users.findViewHolderForAdapterPosition(0);
        // Returns null when row 0 has no laid-out holder, which the waits treat as not yet
        // matching.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tv_follow)).getText().toString();
    }

    static String toast() {
        // Returns null when no toast has been shown; otherwise reads the text of the toast's
        // standard message view.
        if (ShadowToast.getLatestToast() == null) return null;
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }
}
