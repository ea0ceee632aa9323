package com.quarano.app.user_module;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.host.Host;
import com.quarano.app.server.UserRoutes;
import com.quarano.app.user_module.ui.view.activity.AccountExamineStateActivity;
import com.quarano.app.user_module.ui.view.activity.ApplyAccountActivity;
import com.quarano.app.user_module.ui.view.activity.CollectionActivity;
import com.quarano.app.user_module.ui.view.activity.FollowActivity;
import com.quarano.app.user_module.ui.view.activity.HistoryActivity;
import com.quarano.app.user_module.ui.view.activity.LoginActivity;
import com.quarano.app.user_module.ui.view.activity.MessagesActivity;
import com.quarano.app.user_module.ui.view.activity.MyUserInfoActivity;
import com.quarano.app.user_module.ui.view.activity.RegisterActivity;
import com.quarano.app.user_module.ui.view.activity.SetUpActivity;
import com.quarano.app.user_module.ui.view.activity.UserInfoActivity;
import com.quarano.app.user_module.ui.view.fragment.TabUserFragment;
import com.stx.xhb.xbanner.XBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.quarano.app.user_module.UserSteps.opens;
import static com.quarano.app.user_module.UserSteps.tapFor;
import static com.quarano.app.user_module.UserSteps.text;
import static com.quarano.app.user_module.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user tab (and the third-party login started from it), reached as tab 3 of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserTabTest {
    /**
     * Replaced partway through the account test to switch users, so it cannot be final.
     */
    private UserSteps steps;

    @Before
    public void setUp() {
        // The constructor resets the process, server and cache store and clears the user info, so
        // no test sees another test's session or data.
        steps = new UserSteps();
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys every activity controller this steps object started,
        // including the main screen userTab() built.
        steps.close();
    }

    private static View v(TabUserFragment tab, int id) {
        return tab.getView().findViewById(id);
    }

    @Test
    public void signedInTheTabShowsTheSummaryCapsTheBadgeAtNinetyNineAndCopiesTheInviteCode() throws Exception {
        // Taken under the same lock UserSteps.session uses while it changes a user on the server.
        // A hundred added messages push the unread count past 99, so the badge's cap can be
        // checked.
        synchronized (steps.server.state) {
            for (int i = 0; i < 100; i++) steps.users.user(1).messages.add(new UserRoutes.Message());
        }
        steps.session(1);
        TabUserFragment tab = steps.userTab();
        // The name arrives with an asynchronous getMyInfo reply, so it gets a wait of up to 5000
        // ms. The count checks after it are made without waiting, so they rely on being filled in
        // by the time the name is.
        assertTrue(Host.runUntil(() -> "夸克读者".equals(text(tab.getView(), R.id.tv_user_name)), 5000));
        assertEquals("LV.3", text(tab.getView(), R.id.tv_user_rank));
        assertEquals("3", text(tab.getView(), R.id.tv_collection));
        assertEquals("2", text(tab.getView(), R.id.tv_follow));
        assertEquals("4", text(tab.getView(), R.id.tv_history));
        assertEquals("99", text(tab.getView(), R.id.tv_message_number)); // 102 unread
        assertEquals(View.GONE, v(tab, R.id.ll_other_login).getVisibility());
        assertEquals(View.VISIBLE, v(tab, R.id.ll_head).getVisibility());
        // session(1) gave user 1 the token "token1", and the request carries it in the authstr
        // header after the user id: id 1 and token1 give "1_token1".
        assertEquals("1_token1", steps.server.lastHeaders("/api/user/getMyInfo").get("authstr"));
        XBanner banner = (XBanner) v(tab, R.id.banner);
        // The banner gets its own wait, since nothing here ties its showing to the user data.
        assertTrue(Host.runUntil(() -> banner.getVisibility() == View.VISIBLE, 3000));
        Host.screenshot(steps.main, "user-tab-signed-in");

        // tapFor resets the shadow toasts before tapping, so the success toast must come from this
        // tap; the copied invite code must then be the clipboard's first item.
        tapFor(v(tab, R.id.tv_code), "复制成功，可以发给朋友们了。");
        ClipboardManager clip = (ClipboardManager) steps.main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("QN0001", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // signed in, the gated rows open their screens; user 1 has no media account yet
        assertEquals(MessagesActivity.class.getName(), opens(steps.main, v(tab, R.id.rl_message)));
        // opens only reads the started intent's class name, so none of these screens actually
        // runs.
        assertEquals(MyUserInfoActivity.class.getName(), opens(steps.main, v(tab, R.id.rl_head)));
        assertEquals(MyUserInfoActivity.class.getName(), opens(steps.main, v(tab, R.id.tv_edit_user_info)));
        assertEquals(ApplyAccountActivity.class.getName(), opens(steps.main, v(tab, R.id.rl_account_manage)));
    }

    @Test
    public void loggedOutTheTabOffersTheLoginAndItsGatedRowsOpenLoginTheOthersTheirScreens() throws Exception {
        // No session() call, so the user info the constructor cleared leaves the tab logged out.
        TabUserFragment tab = steps.userTab();
        // The condition is always false, so this just runs pending work for 500 ms before the tab
        // is read.
        Host.runUntil(() -> false, 500);
        assertEquals("登录/注册", text(tab.getView(), R.id.tv_user_name));
        assertEquals(View.VISIBLE, v(tab, R.id.tv_login).getVisibility());
        assertEquals(View.VISIBLE, v(tab, R.id.ll_other_login).getVisibility());
        assertEquals(View.GONE, v(tab, R.id.ll_head).getVisibility());
        assertEquals(View.GONE, v(tab, R.id.tv_message_number).getVisibility());
        Host.screenshot(steps.main, "user-tab-logged-out");

        // These rows need a session, so logged out each one leads to the login screen instead of
        // its own.
        for (int id : new int[]{R.id.tv_login, R.id.img_login_phone, R.id.rl_message, R.id.rl_account_manage, R.id.rl_head}) {
            assertEquals(LoginActivity.class.getName(), opens(steps.main, v(tab, id)));
        }
        assertEquals(CollectionActivity.class.getName(), opens(steps.main, v(tab, R.id.ll_collection)));
        assertEquals(FollowActivity.class.getName(), opens(steps.main, v(tab, R.id.ll_follow)));
        assertEquals(HistoryActivity.class.getName(), opens(steps.main, v(tab, R.id.ll_history)));
        assertEquals(SetUpActivity.class.getName(), opens(steps.main, v(tab, R.id.rl_set_up)));
        for (int id : new int[]{R.id.rl_wallet, R.id.rl_bug, R.id.rl_clear_cache, R.id.rl_shop_mall, R.id.rl_feed_back}) {
            v(tab, id).performClick();
        }
        // Robolectric's getNextStartedActivity hands back the oldest started intent not yet taken,
        // so null means no intent is still waiting after the five taps above.
        assertNull(shadowOf(steps.main).getNextStartedActivity());
    }

    @Test
    public void accountManagementOpensTheOwnPassedAccountOrTheReviewStateOfAPendingOne() {
        steps.session(2); // media account 1, passed
        TabUserFragment tab = steps.userTab();
        // Waiting for user 2's name means the account data has arrived before the account row is
        // tapped.
        assertTrue(Host.runUntil(() -> "成都发布小编".equals(text(tab.getView(), R.id.tv_user_name)), 5000));
        v(tab, R.id.rl_account_manage).performClick();
        Intent own = Host.nextStarted(steps.main, 3000);
        assertEquals(UserInfoActivity.class.getName(), own.getComponent().getClassName());
        // The sId extra carries the media account id: user 2 owns account 1, which has passed, so
        // the own-account screen opens.
        assertEquals(1, own.getIntExtra("sId", 0));

        // Switching users inside one test needs the first screens closed and a new UserSteps,
        // whose constructor resets the process, server and store before session(3).
        steps.close();
        steps = new UserSteps();
        steps.session(3); // media account 3, still in review
        TabUserFragment other = steps.userTab();
        assertTrue(Host.runUntil(() -> "娱乐现场主编".equals(text(other.getView(), R.id.tv_user_name)), 5000));
        v(other, R.id.rl_account_manage).performClick();
        Intent review = Host.nextStarted(steps.main, 3000);
        assertEquals(AccountExamineStateActivity.class.getName(), review.getComponent().getClassName());
        // A pending account opens its review state screen, and the extra still carries its own id,
        // 3.
        assertEquals(3, review.getIntExtra("sId", 0));
    }

    @Test
    public void aSessionWhoseTokenIsNoLongerTheUsersIsRefusedWithItsMessage() {
        steps.session(1);
        // The app keeps "token1" from session(1) while the server now expects another token, so
        // the tab's request with the old one is refused.
        synchronized (steps.server.state) {
            steps.users.user(1).token = "newer"; // signed in again elsewhere
        }
        TabUserFragment tab = steps.userTab();
        UserSteps.toast("登录已失效,请重新登录");
        assertEquals(View.GONE, v(tab, R.id.tv_user_rank).getVisibility());
        // After the refusal the tab keeps its empty state: the rank is hidden and the collection
        // count stays at 0.
        assertEquals("0", text(tab.getView(), R.id.tv_collection));
    }

    @Test
    public void qqBoundToAUserLogsInFromTheTabWeChatNotYetBoundOpensRegisterToBindAPhone() {
        TabUserFragment tab = steps.userTab();
        // WeChat is not yet bound to a user, so the tap starts RegisterActivity with the
        // third-party identity in isOtherLogin, openId, source and name extras.
        v(tab, R.id.img_login_wechat).performClick();
        Intent bind = Host.nextStarted(steps.main, 3000);
        assertEquals(RegisterActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("isOtherLogin", false));
        assertEquals("Wechat-openid", bind.getStringExtra("openId"));
        assertEquals(2, bind.getIntExtra("source", 0));
        assertEquals("Wechat user", bind.getStringExtra("name"));
        // Nothing is signed in until a phone is bound.
        assertNull(BaseApplication.getInstance().getUserInfo());

        // QQ is already bound to user 1, so the same kind of tap signs in directly and shows its
        // toast.
        tapFor(v(tab, R.id.img_login_qq), "登录成功");
        assertEquals(1, BaseApplication.getInstance().getUserId());
        assertTrue(Host.runUntil(() -> "夸克读者".equals(text(tab.getView(), R.id.tv_user_name)), 5000));
        assertEquals(View.GONE, v(tab, R.id.ll_other_login).getVisibility());
    }

    @Test
    public void aBindFromTheTabShowsTheBoundUserAndALaterLoginScreenStaysOpen() {
        TabUserFragment tab = steps.userTab();
        // Unlike opens, steps.open builds and sets up the register screen from the WeChat tap's
        // intent, so the bind below really runs.
        RegisterActivity bind = steps.open(steps.main, v(tab, R.id.img_login_wechat), RegisterActivity.class);
        type(bind, R.id.et_account, "13800000001");
        tapFor(bind.findViewById(R.id.tv_get_code), "发送短信成功");
        type(bind, R.id.et_code, steps.users.code("13800000001", 2));
        tapFor(bind.findViewById(R.id.tv_register), "绑定成功");
        // back finishes and destroys the bind screen, leaving the main screen, whose tab should
        // then show user 1's name.
        steps.back(bind);
        assertTrue(Host.runUntil(() -> "夸克读者".equals(text(tab.getView(), R.id.tv_user_name)), 5000));

        // Clearing the app's user info logs out locally without telling the server.
        BaseApplication.getInstance().setUserInfo(null); // logged out
        LoginActivity login = steps.open(steps.main, v(tab, R.id.tv_login), LoginActivity.class);
        Host.runUntil(() -> false, 300);
        // After 300 ms of running, the login screen opened from the tab must not have finished
        // itself.
        assertFalse(login.isFinishing());
    }
}
