/*
 * Robolectric tests of the user module's account pages, publishing and review, driven through the
 * UserSteps and ListSteps helpers and the server's account routes. setUp creates a fresh UserSteps
 * and runs ListSteps.clean before each test, and tearDown closes the steps afterwards. ownPage
 * opens the page of the session's own account from the user tab, while other tests open a page for
 * any account directly through the sId extra. Review states are read from AccountRoutes: in this
 * class they are 0 right after publishing, 1 after a passing review, 2 after a rejecting one and
 * -1 once deleted. The tests cover publishing, review, deletion and republishing after a
 * rejection. They also cover the small-video tab, following another account, the figures each
 * account page shows, and the recommended-users list.
 */
package com.quarano.app.user_module;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quarano.app.base_module.adapter.ClassifyTabFragmentPagerAdapter;
import com.quarano.app.base_module.data.HomeNewsVo;
import com.quarano.app.host.Host;
import com.quarano.app.server.AccountRoutes;
import com.quarano.app.server.State;
import com.quarano.app.user_module.ui.view.activity.ExamineActivity;
import com.quarano.app.user_module.ui.view.activity.ReleaseWorksActivity;
import com.quarano.app.user_module.ui.view.activity.UserInfoActivity;
import com.quarano.app.user_module.ui.view.activity.UserRecommendActivity;
import com.quarano.app.user_module.ui.view.fragment.TabUserFragment;

import com.quarano.app.server.StandInServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.quarano.app.user_module.UserSteps.tapFor;
import static com.quarano.app.user_module.UserSteps.text;
import static com.quarano.app.user_module.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The account page, publishing, the works in review, deleting a work, the recommended users. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountPageTest {
    /**
     * A new UserSteps for each test, made in setUp and closed in tearDown, so the helpers' state
     * does not carry over between tests.
     */
    private UserSteps steps;
    private TabUserFragment tab;

    @Before
    public void setUp() throws Exception {
        steps = new UserSteps();
        ListSteps.clean();
    }

    @After
    public void tearDown() {
        steps.close();
    }

    /** User 2 (account 1, passed) opens the own account page from the user tab. */
    private UserInfoActivity ownPage() {
        steps.session(2);
        tab = steps.userTab();
        // The tab must first show the account's name, which proves its data has loaded, before the
        // account row is tapped.
        assertTrue(Host.runUntil(() -> "成都发布小编".equals(text(tab.getView(), R.id.tv_user_name)), 5000));
        // steps.open taps the given view inside the given activity and returns the activity of the
        // given class that it starts.
        UserInfoActivity page = steps.open(steps.main, tab.getView().findViewById(R.id.rl_account_manage), UserInfoActivity.class);
        assertTrue(Host.runUntil(() -> "成都发布".equals(text(page.getWindow().getDecorView(), R.id.tv_title)), 5000));
        return page;
    }

    /**
     * The index selects the page tab, with 0 for the articles and 2 for the small videos. The
     * fragment must already have created its view, or getView() gives null.
     */
    private static RecyclerView tabList(UserInfoActivity page, int index) {
        ViewPager pager = page.findViewById(R.id.view_pager);
        View root = ((ClassifyTabFragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        return root.findViewById(R.id.view_rcy);
    }

    /** The id the next published work gets. */
    private int nextNewsId() {
        synchronized (steps.server.state) {
            // The next id is taken as one above the largest id now held; for example, if 156 were
            // the largest, the next work would be expected as 157. getAsInt throws if the news
            // list is empty.
            return steps.server.state.news.stream().mapToInt(HomeNewsVo::getNewsId).max().getAsInt() + 1;
        }
    }

    private static int count(RecyclerView list) { return list.getAdapter().getItemCount(); }

    @Test
    public void theOwnerPublishesAWorkSeesItInReviewThenOnThePageAndDeletesIt() throws Exception {
        UserInfoActivity page = ownPage();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_release).getVisibility());
        // Only the owner sees the publish button, and the owner's article tab shows 5 rows before
        // anything is published.
        assertTrue(Host.runUntil(() -> count(tabList(page, 0)) == 5, 5000)); // account 1's articles: news types 1, 2, 3
        Host.screenshot(page, "user-info");

        // The id is read before publishing, because once the work exists the same computation
        // would give its id plus one.
        int newsId = nextNewsId();
        // 发布 -> 图文, a title, a summary and one picture
        page.findViewById(R.id.tv_release).performClick();
        // The 200 ms gives the choice dialog fragment time to be added, so that it can be looked
        // up by its tag.
        Host.runUntil(() -> false, 200);
        DialogFragment choice = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ReleaseDialogFragment");
        ReleaseWorksActivity release = steps.open(page, choice.getDialog().findViewById(R.id.tv_image_text), ReleaseWorksActivity.class);
        // Choosing the image-text entry opens the editor with releaseType 2.
        assertEquals(2, release.getIntent().getIntExtra("releaseType", 0));
        // This first tap on publish comes before any title is entered, and tapFor checks that the
        // message it expects comes back. The title and the summary are then entered through the
        // editor's dialog fragment.
        tapFor(release.findViewById(R.id.tv_release), "请输入标题");
        AccountSteps.input(release, R.id.rl_works_title, "ReleaseWorksDialogFragment", "春熙路的夜景");
        AccountSteps.input(release, R.id.rl_works_brief, "ReleaseWorksDialogFragment", "灯火通明");
        // With a title and a summary in place, the publish tap is refused again until a picture is
        // added.
        tapFor(release.findViewById(R.id.tv_release), "请添加图片");
        RecyclerView grid = release.findViewById(R.id.rcy_images);
        // The storage and camera permissions are granted on the shadow application before the add
        // cell is tapped.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        ListSteps.row(grid, 0).findViewById(R.id.fiv).performClick();
        // A generated photo, named and filled with the given colour, is picked in the gallery, and
        // it takes the add cell's place in the grid.
        AccountSteps.pickInGallery(release, AccountSteps.photo(release, "night", 0xff223344));
        assertEquals(2, count(grid)); // the picture and the add cell
        Host.screenshot(release, "release-works");
        tapFor(release.findViewById(R.id.tv_release), "发布成功,请等待审核");
        assertTrue(release.isFinishing());
        assertEquals("2", steps.server.lastForm("/api/news/pubNews").get("newsType")); // one picture: image-text
        // A newly published work starts in review state 0.
        assertEquals(0, AccountRoutes.get().workState(newsId));

        // in review
        ExamineActivity examine = steps.open(page, page.findViewById(R.id.ll_right), ExamineActivity.class);
        ViewPager pager = examine.findViewById(R.id.view_pager);
        // Tab 0 of the examine screen lists the works still waiting for review, and the new one
        // should be the only one there.
        RecyclerView pending = ((ClassifyTabFragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.view_rcy);
        assertTrue(Host.runUntil(() -> count(pending) == 1, 5000));
        Host.screenshot(examine, "examine");

        // passed: on the account page after a refresh
        AccountRoutes.get().review();
        assertEquals(1, AccountRoutes.get().workState(newsId));
        // Backing out of both screens and opening the page again makes it fetch its works anew.
        steps.back(examine);
        steps.back(page);
        UserInfoActivity again = steps.open(steps.main, tab.getView().findViewById(R.id.rl_account_manage), UserInfoActivity.class);
        assertTrue(Host.runUntil(() -> "成都发布".equals(text(again.getWindow().getDecorView(), R.id.tv_title)), 5000));
        RecyclerView works = tabList(again, 0);
        // The passed work adds one row to the 5 seen earlier.
        assertTrue(Host.runUntil(() -> count(works) == 6, 5000));
        // The new work comes first in the list.
        assertEquals("春熙路的夜景", ((HomeNewsVo) ((com.chad.library.adapter.base.BaseQuickAdapter) works.getAdapter()).getData().get(0)).getNewsTitle());

        // delete it
        ListSteps.row(works, 0).findViewById(R.id.img_delete).performClick();
        // The 200 ms lets the delete confirmation dialog appear, which is then found as the latest
        // dialog.
        Host.runUntil(() -> false, 200);
        tapFor(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure), "删除成功");
        // The list drops back to 5 rows, the work's state becomes -1, and the server's news no
        // longer holds its id.
        assertEquals(5, count(works));
        assertEquals(-1, AccountRoutes.get().workState(newsId));
        assertTrue(steps.server.state.news.stream().noneMatch(n -> n.getNewsId() == newsId));
    }

    @Test
    public void theSmallVideoTabListsTheAccountsSmallVideosAndATapPlaysThem() throws Exception {
        UserInfoActivity page = ownPage();
        // The small-video tab is found by its label text in the indicator and clicked, which
        // selects page 2.
        withText(page.findViewById(R.id.magic_indicator), "小视频").performClick();
        RecyclerView videos = tabList(page, 2);
        assertTrue(Host.runUntil(() -> count(videos) == 5, 5000)); // account 1's small videos: 115, 116, 150, 153, 156
        Host.screenshot(page, "user-info-small-videos");
        ListSteps.row(videos, 1).performClick();
        Intent play = ListSteps.routed();
        assertEquals("com.quarano.app.video_module.ui.view.activity.SmallVideoDetailsActivity", play.getComponent().getClassName());
        // The player gets the tapped position and the tab's whole list of 5 videos, so it can move
        // between them.
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals(5, ((java.util.List<?>) play.getSerializableExtra("list")).size());
    }

    @Test
    public void aRejectedWorkShowsItsReasonAndIsPublishedAgainEdited() throws Exception {
        UserInfoActivity page = ownPage();
        // The id is read before the work is published directly through the server route below.
        int newsId = nextNewsId();
        Map<String, String> form = new HashMap<>();
        // This form stands in for the app's request, carrying user 2's token in the server's auth
        // field.
        form.put(StandInServer.AUTH, "2_token2");
        form.put("newsId", "0"); form.put("uId", "2"); form.put("newsBrief", "");
        form.put("newsContent", "来玩赌博游戏"); form.put("newsTitle", "周末活动"); form.put("newsType", "1");
        // The route handler is called directly, under the state lock, so the work exists without
        // going through the editor.
        synchronized (steps.server.state) { steps.server.routes.get("/api/news/pubNews").apply(form); }
        // This review rejects the work, leaving it in state 2, which shows in the examine screen's
        // second tab.
        AccountRoutes.get().review();
        assertEquals(2, AccountRoutes.get().workState(newsId));

        ExamineActivity examine = steps.open(page, page.findViewById(R.id.ll_right), ExamineActivity.class);
        ViewPager pager = examine.findViewById(R.id.view_pager);
        // Page 1 is the rejected tab, and the 300 ms let its fragment create its view before the
        // list is read.
        pager.setCurrentItem(1);
        Host.runUntil(() -> false, 300);
        RecyclerView rejected = ((ClassifyTabFragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.view_rcy);
        assertTrue(Host.runUntil(() -> count(rejected) == 1, 5000));
        // The result button opens the dialog that shows the rejection reason.
        ListSteps.row(rejected, 0).findViewById(R.id.tv_show_result).performClick();
        Host.runUntil(() -> false, 200);
        android.app.Dialog reason = ShadowDialog.getLatestDialog();
        assertEquals("内容含有违规词“赌博”,请修改后重新发布", ((android.widget.TextView) reason.findViewById(R.id.tv_reason)).getText().toString());
        // The republish button opens the editor for the same work, passing its id as nId.
        ReleaseWorksActivity edit = steps.open(examine, reason.findViewById(R.id.tv_repub), ReleaseWorksActivity.class);
        assertEquals(newsId, edit.getIntent().getIntExtra("nId", 0));
        assertTrue(Host.runUntil(() -> "周末活动".equals(text(edit.getWindow().getDecorView(), R.id.tv_works_title)), 5000));
        assertEquals("来玩赌博游戏", text(edit.getWindow().getDecorView(), R.id.et_content)); // the body comes back to be edited
        type(edit, R.id.et_content, "来看周末的展览");
        // Saving the edit sends the work back to state 0, and a new review passes it to 1.
        tapFor(edit.findViewById(R.id.tv_release), "修改成功,请等待审核");
        assertEquals(0, AccountRoutes.get().workState(newsId));
        AccountRoutes.get().review();
        assertEquals(1, AccountRoutes.get().workState(newsId));
    }

    @Test
    public void anotherUsersAccountPageFollowsAndShowsRelatedAccounts() throws Exception {
        // Session for user 1, who is then made to follow account 1 only, so that account 3 is not
        // yet followed.
        steps.session(1);
        synchronized (steps.server.state) { steps.users.user(1).follows.remove(Integer.valueOf(2)); } // follows account 1 only
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("sId", 3);
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView(), strip = page.findViewById(R.id.liFollowList);
        assertTrue(Host.runUntil(() -> "娱乐现场".equals(text(root, R.id.tv_title)), 5000));
        // The publish button is hidden on another account's page, and the follow button shows the
        // not-yet-followed text.
        assertEquals(View.GONE, page.findViewById(R.id.tv_release).getVisibility());
        assertEquals("关注", text(root, R.id.followButon));
        // a follow opens the related accounts strip and loads it: the passed accounts not followed yet
        page.findViewById(R.id.followButon).performClick();
        assertTrue(Host.runUntil(() -> "已关注".equals(text(root, R.id.followButon)), 5000));
        // The follow is recorded in user 1's follows on the server.
        assertTrue(steps.users.user(1).follows.contains(3));
        assertEquals(View.VISIBLE, strip.getVisibility());
        RecyclerView related = page.findViewById(R.id.rcy_Follow);
        // The related strip lists the passed accounts that are not followed yet, and only one
        // remains after following 3.
        assertTrue(Host.runUntil(() -> count(related) == 1, 5000));
        assertEquals("科技前沿", text(ListSteps.row(related, 0), R.id.tv_user_type));
        // the more button closes the strip, and opens it again once the list is fetched
        page.findViewById(R.id.moreButon).performClick();
        assertEquals(View.GONE, strip.getVisibility());
        page.findViewById(R.id.moreButon).performClick();
        assertTrue(Host.runUntil(() -> strip.getVisibility() == View.VISIBLE, 5000));
        // After the second tap the strip is shown again with the same single row, fetched anew.
        assertEquals(1, count(related));
    }

    /** The account's page, opened by a guest: its follows, likes, area and authentication as shown. */
    private static List<String> figures(int sId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("sId", sId);
        ActivityController<UserInfoActivity> page = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
        View root = page.get().getWindow().getDecorView();
        assertTrue(Host.runUntil(() -> name.equals(text(root, R.id.tv_title)), 5000));
        // The four shown texts are read in order: follows, likes, area and authentication. List.of
        // throws if any of them is null.
        List<String> shown = List.of(text(root, R.id.tv_follow_number), text(root, R.id.tv_likes_number), text(root, R.id.tv_location), text(root, R.id.tv_authentication));
        page.pause().stop().destroy(); // the user leaves it, so none of its work reaches the next test
        return shown;
    }

    @Test
    public void eachAccountPageShowsItsOwnFollowsLikesAreaAndAuthentication() {
        // account 1: its owner (user 2) follows one account, its works got 408 likes
        assertEquals(List.of("1", "408", "位置：四川 成都", "认证：成都市政务新闻官方账号"), figures(1, "成都发布"));
        // Account 3 follows no one and shows 406 likes.
        assertEquals(List.of("0", "406", "位置：上海", "认证：娱乐资讯官方账号"), figures(3, "娱乐现场"));
    }

    @Test
    public void theRecommendedUsersListShowsItsLocalRows() {
        // The activity is built with no intent extras, and the first RecyclerView found on the
        // screen must hold 10 rows.
        UserRecommendActivity list = Robolectric.buildActivity(UserRecommendActivity.class).setup().get();
        RecyclerView rows = findRecycler(list.getWindow().getDecorView());
        assertEquals(10, count(rows));
    }

    private static View withText(View v, String text) {
        // This matches the exact text of any TextView and, unlike Rows.text, does not check
        // visibility. It returns the first match in depth-first order, or null.
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static RecyclerView findRecycler(View v) {
        // This returns the first RecyclerView found in a depth-first walk that checks each view
        // before its children, or null if there is none.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
