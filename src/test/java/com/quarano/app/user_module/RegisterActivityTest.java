/*
 * Tests the register screen, opened from a LoginActivity that setUp reaches through the user tab,
 * in its two modes: registering a phone and binding a phone after a third-party login. open taps a
 * login-screen button and returns the RegisterActivity it starts, and codeText reads the get-code
 * button, whose text carries the countdown. The tests cover a full registration followed by login,
 * each check made on the screen or by the server, the 60-second countdown advanced on the looper
 * clock, and binding either a new phone with a password through WeChat or an existing phone
 * without one through Weibo.
 */
package com.quarano.app.user_module;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.host.Host;
import com.quarano.app.server.UserRoutes;
import com.quarano.app.user_module.ui.view.activity.LoginActivity;
import com.quarano.app.user_module.ui.view.activity.RegisterActivity;
import com.quarano.app.user_module.ui.view.fragment.TabUserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static com.quarano.app.user_module.UserSteps.tapFor;
import static com.quarano.app.user_module.UserSteps.text;
import static com.quarano.app.user_module.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering with phone and SMS code, or binding a phone after a third-party login; reached from the login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterActivityTest {
    private UserSteps steps;
    private TabUserFragment tab;
    /**
     * Kept because both the register and bind flows return to this screen or close it.
     */
    private LoginActivity login;

    @Before
    public void setUp() {
        steps = new UserSteps();
        tab = steps.userTab();
        login = steps.open(steps.main, tab.getView().findViewById(R.id.tv_login), LoginActivity.class);
    }

    @After
    public void tearDown() {
        steps.close();
    }

    /**
     * The tapped button sets the mode: the phone-register entry, or a third-party icon whose
     * openId has no bound user.
     */
    private RegisterActivity open(int button) {
        return steps.open(login, login.findViewById(button), RegisterActivity.class);
    }

    private static String codeText(RegisterActivity r) {
        return ((TextView) r.findViewById(R.id.tv_get_code)).getText().toString();
    }

    @Test
    public void aNewUserRegistersWithTheSmsCodeThenLogsInWithThePasswordAndSeesTheSummary() throws Exception {
        RegisterActivity register = open(R.id.tv_phone_register);
        type(register, R.id.et_account, "13612345678");
        tapFor(register.findViewById(R.id.tv_get_code), "发送短信成功");
        // After a send, the button shows the retry text with the seconds left and stops taking
        // taps.
        assertTrue(codeText(register), codeText(register).matches("重新获取\\(\\d+s\\)"));
        assertFalse(register.findViewById(R.id.tv_get_code).isClickable());
        // Read from the test user store after the send, so it is the code the server expects.
        String code = steps.users.code("13612345678", 5);
        assertNotNull(code);
        type(register, R.id.et_code, code);
        type(register, R.id.et_password, "fresh2024");
        type(register, R.id.et_invitation_code, "QN0001");
        Host.screenshot(register, "register");
        tapFor(register.findViewById(R.id.tv_register), "注册成功");
        assertTrue(register.isFinishing());
        steps.back(register);
        // back on the login screen, the account field holds the registered phone
        assertTrue(Host.runUntil(() -> "13612345678".equals(text(login.getWindow().getDecorView(), R.id.et_account)), 3000));

        type(login, R.id.et_password, "fresh2024");
        tapFor(login.findViewById(R.id.tv_login), "登录成功");
        // the summary's answer: the guest tab had cleared the invite code
        assertTrue(Host.runUntil(() -> "QN0004".equals(text(tab.getView(), R.id.tv_code)), 5000));
        // The new user's default name ends in the phone's last four digits, 5678 here, and a new
        // account is at level 1.
        assertEquals("用户5678", text(tab.getView(), R.id.tv_user_name));
        assertEquals("LV.1", text(tab.getView(), R.id.tv_user_rank));
    }

    @Test
    public void theChecksOfThePhoneCodeAndPasswordAndTheCountdownThatEndsAfterSixtySeconds() {
        RegisterActivity register = open(R.id.tv_phone_register);
        // With no phone typed, the get-code tap is refused by a toast.
        tapFor(register.findViewById(R.id.tv_get_code), "请输入手机号");
        type(register, R.id.et_account, "1361234567");
        // A ten-digit phone is caught on the screen with the inline error, so no toast is awaited.
        register.findViewById(R.id.tv_get_code).performClick();
        assertEquals(View.VISIBLE, register.findViewById(R.id.tv_phone_error).getVisibility());
        type(register, R.id.et_account, "13800000001");
        // An already-registered phone is refused by the server: the button keeps its first text,
        // no countdown starts, and no code is stored.
        tapFor(register.findViewById(R.id.tv_get_code), "该手机号已注册");
        assertEquals("获取验证码", codeText(register));
        assertNull(steps.users.code("13800000001", 5));

        // Each row spoils one of phone, code and password, then names the expected toast; the last
        // row's password has seven characters.
        String[][] cases = {
                {"", "123456", "fresh2024", "请输入手机号"},
                {"1361234567", "123456", "fresh2024", "请输入正确的手机号"},
                {"13612345678", "", "fresh2024", "请输入验证码"},
                {"13612345678", "123456", "", "请输入密码"},
                {"13612345678", "123456", "fresh20", "密码错误,请输入8-18位正确密码"},
        };
        for (String[] c : cases) {
            type(register, R.id.et_account, c[0]);
            type(register, R.id.et_code, c[1]);
            type(register, R.id.et_password, c[2]);
            tapFor(register.findViewById(R.id.tv_register), c[3]);
        }
        // None of these rows reached the server: no form was posted to /api/registe.
        assertNull(steps.server.lastForm("/api/registe"));

        type(register, R.id.et_account, "13612345678");
        tapFor(register.findViewById(R.id.tv_get_code), "发送短信成功");
        String code = steps.users.code("13612345678", 5);
        // Picks a code certain to be wrong: "000001" when the real one is "000000", otherwise
        // "000000".
        type(register, R.id.et_code, code.equals("000000") ? "000001" : "000000");
        type(register, R.id.et_password, "fresh2024");
        tapFor(register.findViewById(R.id.tv_register), "验证码错误");
        assertFalse(register.isFinishing());
        // The refused registration created no user for the phone.
        assertNull(steps.users.byPhone("13612345678"));

        // Advances the main looper by 60 seconds, so the countdown started by the last send runs
        // out and the button is restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", codeText(register));
        assertTrue(register.findViewById(R.id.tv_get_code).isClickable());
    }

    @Test
    public void weChatNotYetBoundBindsANewPhoneWithAPasswordAndLogsIn() {
        RegisterActivity bind = open(R.id.img_login_wechat);
        // In bind mode the main button reads 确定, and the password row stays hidden until the typed
        // phone has been checked.
        assertEquals("确定", text(bind.getWindow().getDecorView(), R.id.tv_register));
        assertEquals(View.GONE, bind.findViewById(R.id.rl_password).getVisibility());
        type(bind, R.id.et_account, "13698765432");
        tapFor(bind.findViewById(R.id.tv_get_code), "发送短信成功");
        assertEquals(View.VISIBLE, bind.findViewById(R.id.rl_password).getVisibility()); // a new phone
        type(bind, R.id.et_code, steps.users.code("13698765432", 2));
        // A new phone needs a password, so confirming without one is refused.
        tapFor(bind.findViewById(R.id.tv_register), "请输入密码");
        type(bind, R.id.et_password, "wechat2024");
        tapFor(bind.findViewById(R.id.tv_register), "绑定成功");
        assertTrue(bind.isFinishing());
        assertTrue(Host.runUntil(login::isFinishing, 3000)); // the login screen under it closes too

        UserRoutes.User created = steps.users.byPhone("13698765432");
        assertEquals("Wechat user", created.userNickname);
        assertEquals("wechat2024", created.password);
        // The app's session now belongs to the user the bind created.
        assertEquals(created.userId, BaseApplication.getInstance().getUserId());
        // the summary's answer is in (its rank), so it does not reach the next test
        assertTrue(Host.runUntil(() -> "Wechat user".equals(text(tab.getView(), R.id.tv_user_name))
                && tab.getView().findViewById(R.id.tv_user_rank).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void weiboNotYetBoundBindsAnExistingPhoneWithoutAPasswordToItsUser() {
        RegisterActivity bind = open(R.id.img_login_sinaweibo);
        type(bind, R.id.et_account, "13800000001");
        tapFor(bind.findViewById(R.id.tv_get_code), "发送短信成功");
        assertEquals(View.GONE, bind.findViewById(R.id.rl_password).getVisibility()); // the phone has an account
        type(bind, R.id.et_code, steps.users.code("13800000001", 2));
        tapFor(bind.findViewById(R.id.tv_register), "绑定成功");
        assertEquals(1, BaseApplication.getInstance().getUserId());
        // Binding without a password leaves user 1's stored password as it was.
        assertEquals("reader2024", steps.users.user(1).password);
        // The Weibo bind is sent as source "3".
        assertEquals("3", steps.server.lastForm("/api/thirdBindMobile").get("source"));

        // the bind closed the login screen; the next Weibo login finds the binding and logs in at once
        steps.back(login);
        // Clears the app's user info, so the next login starts signed out.
        BaseApplication.getInstance().setUserInfo(null);
        LoginActivity again = steps.open(steps.main, tab.getView().findViewById(R.id.tv_login), LoginActivity.class);
        // The Weibo openId is now bound to user 1, so this login succeeds without the register
        // screen.
        tapFor(again.findViewById(R.id.img_login_sinaweibo), "登录成功");
        assertEquals(1, BaseApplication.getInstance().getUserId());
    }
}
