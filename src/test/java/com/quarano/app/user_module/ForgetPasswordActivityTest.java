/*
 * Drives the password-reset screen against the test server that UserSteps holds: setUp walks from
 * the user tab through the login screen to the reset screen, and each test fills fields with type
 * and taps with tapFor, which waits for the named toast. The first test resets user 1's password
 * and shows that the old password then fails and the new one logs in. The second shows that the
 * submit button stays unclickable for bad input, and that an unknown phone or a wrong code is
 * refused by the server. tearDown closes each test's own UserSteps.
 */
package com.quarano.app.user_module;

import android.view.View;

import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.host.Host;
import com.quarano.app.user_module.ui.view.activity.ForgetPasswordActivity;
import com.quarano.app.user_module.ui.view.activity.LoginActivity;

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
import static org.junit.Assert.assertTrue;

/** Resetting the password, from "忘记密码" on the login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgetPasswordActivityTest {
    /**
     * A new UserSteps for each test; its server, user store and main activity back every step
     * below.
     */
    private UserSteps steps;
    private LoginActivity login;
    private ForgetPasswordActivity forget;

    @Before
    public void setUp() {
        steps = new UserSteps();
        View tab = steps.userTab().getView();
        // The reset screen is opened on top of this login screen, so that once the reset finishes,
        // steps.back lands on this same instance and its account field can be checked.
        login = steps.open(steps.main, tab.findViewById(R.id.tv_login), LoginActivity.class);
        forget = steps.open(login, login.findViewById(R.id.tv_forget_password), ForgetPasswordActivity.class);
    }

    @After
    public void tearDown() {
        steps.close();
    }

    /**
     * Looked up on each call, because the button's clickability changes as the fields are typed.
     */
    private View submit() {
        return forget.findViewById(R.id.tv_sure_modify);
    }

    @Test
    public void theCodeAndANewPasswordResetItAndTheNewOneLogsIn() throws Exception {
        // With every field still empty, the button starts out unclickable.
        assertFalse(submit().isClickable());
        type(forget, R.id.et_account, "13800000001");
        tapFor(forget.findViewById(R.id.tv_get_code), "发送短信成功");
        // The code is read from the test user store only after the send succeeded, so it is the
        // one the server will accept.
        type(forget, R.id.et_code, steps.users.code("13800000001", 4));
        type(forget, R.id.et_password, "renewed2024");
        assertTrue(submit().isClickable());
        Host.screenshot(forget, "forget-password");
        tapFor(submit(), "修改密码成功");
        assertTrue(forget.isFinishing());
        steps.back(forget);
        // back on the login screen, the account field holds the phone whose password was reset
        assertTrue(Host.runUntil(() -> "13800000001".equals(text(login.getWindow().getDecorView(), R.id.et_account)), 3000));

        // The password from before the reset (the second test asserts it is still stored when a
        // reset fails), so it must now be refused.
        type(login, R.id.et_password, "reader2024");
        tapFor(login.findViewById(R.id.tv_login), "账号或密码错误");
        type(login, R.id.et_password, "renewed2024");
        tapFor(login.findViewById(R.id.tv_login), "登录成功");
        // The new password logs in as user 1.
        assertEquals(1, BaseApplication.getInstance().getUserId());
    }

    @Test
    public void theButtonWaitsForAValidPhoneCodeAndPasswordAndTheServerChecksPhoneAndCode() {
        // Each row spoils one field while the others are valid: a ten-digit phone, an empty code,
        // and a seven-character password.
        String[][] cases = {
                {"1380000000", "123456", "renewed2024"},
                {"13800000001", "", "renewed2024"},
                {"13800000001", "123456", "renewed"},
        };
        for (String[] c : cases) {
            type(forget, R.id.et_account, c[0]);
            type(forget, R.id.et_code, c[1]);
            type(forget, R.id.et_password, c[2]);
            // The failure message names the triple that wrongly enabled the button.
            assertFalse(c[0] + "/" + c[1] + "/" + c[2], submit().isClickable());
        }

        type(forget, R.id.et_account, "1380000000");
        // A malformed phone is caught on the screen itself: the inline error shows, so no toast is
        // awaited.
        forget.findViewById(R.id.tv_get_code).performClick();
        assertEquals(View.VISIBLE, forget.findViewById(R.id.tv_phone_error).getVisibility());
        type(forget, R.id.et_account, "13811112222");
        // A well-formed but unregistered phone gets past the screen and is refused by the server.
        tapFor(forget.findViewById(R.id.tv_get_code), "该手机号未注册");

        type(forget, R.id.et_account, "13800000001");
        tapFor(forget.findViewById(R.id.tv_get_code), "发送短信成功");
        String code = steps.users.code("13800000001", 4);
        // Picks a code certain to differ from the real one: "000001" when the real code is
        // "000000", otherwise "000000".
        type(forget, R.id.et_code, code.equals("000000") ? "000001" : "000000");
        type(forget, R.id.et_password, "renewed2024");
        tapFor(submit(), "验证码错误");
        // The wrong code keeps the screen open and leaves user 1's stored password unchanged.
        assertFalse(forget.isFinishing());
        assertEquals("reader2024", steps.users.user(1).password);
    }
}
