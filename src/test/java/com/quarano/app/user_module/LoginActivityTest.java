/*
 * Tests logging in from the user tab's login entry against the UserSteps test server. Each test
 * opens a fresh LoginActivity through login(), fills phone and password with type and taps with
 * tapFor, which waits for the named toast. The first test checks that a good login stores user 1's
 * id and token in BaseApplication and that the tab then shows the summary. The second shows that
 * malformed input is stopped before any /api/login form is sent, while a wrong password or an
 * unknown phone is refused by the server. The third covers WeChat, an empty openId and QQ in
 * third-party login.
 */
package com.quarano.app.user_module;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;

import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.host.Host;
import com.quarano.app.user_module.ui.view.activity.LoginActivity;
import com.quarano.app.user_module.ui.view.activity.RegisterActivity;
import com.quarano.app.user_module.ui.view.fragment.TabUserFragment;
import com.quarano.app.user_module.ui.vm.UserLoginViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.quarano.app.user_module.UserSteps.tapFor;
import static com.quarano.app.user_module.UserSteps.text;
import static com.quarano.app.user_module.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging in with phone and password, or with QQ or WeChat, from the user tab's "登录". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {
    private UserSteps steps;
    /**
     * Kept so that assertions after the login screen finishes still read this same fragment's
     * view.
     */
    private TabUserFragment tab;

    @Before
    public void setUp() {
        steps = new UserSteps();
        tab = steps.userTab();
    }

    @After
    public void tearDown() {
        steps.close();
    }

    /**
     * Started from steps.main by tapping the tab's login button, the way a user would reach it.
     */
    private LoginActivity login() {
        return steps.open(steps.main, tab.getView().findViewById(R.id.tv_login), LoginActivity.class);
    }

    @Test
    public void thePhoneAndPasswordLogInCloseTheScreenAndTheTabShowsTheSummary() throws Exception {
        LoginActivity login = login();
        type(login, R.id.et_account, "13800000001");
        type(login, R.id.et_password, "reader2024");
        Host.screenshot(login, "login");
        tapFor(login.findViewById(R.id.tv_login), "登录成功");
        assertTrue(login.isFinishing());
        assertEquals(1, BaseApplication.getInstance().getUserId());
        assertEquals(steps.users.user(1).token, BaseApplication.getInstance().getUserToken());
        // The summary fields fill in after the login answer, so the collection count is polled for
        // up to 5 seconds before the name and rank are read.
        assertTrue(Host.runUntil(() -> "3".equals(text(tab.getView(), R.id.tv_collection)), 5000));
        assertEquals("夸克读者", text(tab.getView(), R.id.tv_user_name));
        assertEquals("LV.3", text(tab.getView(), R.id.tv_user_rank));
    }

    @Test
    public void wrongInputIsRefusedOnTheScreenAWrongPasswordOrUnknownPhoneByTheServer() {
        LoginActivity login = login();
        // Each row is phone, password and expected toast: empty phone, a ten-digit phone, empty
        // password, and a seven-character password.
        String[][] cases = {
                {"", "reader2024", "请输入手机号"},
                {"1380000000", "reader2024", "请输入正确的手机号"},
                {"13800000001", "", "请输入密码"},
                {"13800000001", "reader7", "密码错误,请输入8-18位正确密码"},
        };
        for (String[] c : cases) {
            type(login, R.id.et_account, c[0]);
            type(login, R.id.et_password, c[1]);
            tapFor(login.findViewById(R.id.tv_login), c[2]);
        }
        // None of these rows reached the server: no form was ever posted to /api/login.
        assertNull(steps.server.lastForm("/api/login"));

        type(login, R.id.et_account, "13800000001");
        // Well-formed but wrong, so this refusal comes from the server.
        type(login, R.id.et_password, "reader2025");
        tapFor(login.findViewById(R.id.tv_login), "账号或密码错误");
        // Only the phone changes; the password field still holds the wrong one, yet the server
        // answers that the phone is unknown.
        type(login, R.id.et_account, "13811112222");
        tapFor(login.findViewById(R.id.tv_login), "该手机号未注册");
        assertFalse(login.isFinishing());
        // No failed try stored any user info.
        assertNull(BaseApplication.getInstance().getUserInfo());
    }

    @Test
    public void qqBoundToAUserLogsInWeChatNotYetBoundOpensRegisterToBindAndAnEmptyOpenIdStops() {
        LoginActivity login = login();
        // The WeChat openId is bound to no user, so instead of finishing, the screen starts
        // RegisterActivity for binding, carrying the openId and source 2.
        login.findViewById(R.id.img_login_wechat).performClick();
        Intent bind = Host.nextStarted(login, 3000);
        assertEquals(RegisterActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("isOtherLogin", false));
        assertEquals("Wechat-openid", bind.getStringExtra("openId"));
        assertEquals(2, bind.getIntExtra("source", 0));
        assertFalse(login.isFinishing());

        // Fetched with the activity as scope, so it is the same view model instance the screen
        // itself uses.
        UserLoginViewModel vm = ViewModelProviders.of(login).get(UserLoginViewModel.class);
        // Clears the recorded forms, so the null check below sees only what the empty-openId call
        // sends.
        steps.server.reset();
        // An empty openId passed straight to loginByThirdParty must be stopped with a toast before
        // any request goes out.
        UserSteps.tapForCall(() -> vm.loginByThirdParty("", 1), "三方登录openId为空");
        assertNull(steps.server.lastForm("/api/otherLogin"));

        // QQ goes out as source "1"; its openId is bound to user 1, so the login succeeds and the
        // screen closes.
        tapFor(login.findViewById(R.id.img_login_qq), "登录成功");
        assertEquals("1", steps.server.lastForm("/api/otherLogin").get("source"));
        assertTrue(login.isFinishing());
        assertEquals(1, BaseApplication.getInstance().getUserId());
        assertTrue(Host.runUntil(() -> "夸克读者".equals(text(tab.getView(), R.id.tv_user_name)), 5000));
    }
}
