/*
 * Signs the user in, either with a phone number and password or through a third-party platform via
 * ShareLoginManager. Both paths go through the ViewModel and report back on LiveData keys.
 * loginKey carries a finished login; bindKey carries the third-party result, which either logs in
 * or opens RegisterActivity with the platform profile kept in the thirdParty fields. Two Rx text
 * watchers keep the clear icons and the login-button look in step with the fields, and they are
 * disposed in onDestroy. Other screens can refill the account field or close this screen through
 * phoneKey and closeLoginKey.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.pojo.MyUserInfoVo;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.data.pojo.BindMobileVo;
import com.quarano.app.user_module.ui.vm.UserLoginViewModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.jakewharton.rxbinding2.widget.RxTextView;
import unnamed.EventKeys;
import unnamed.EventManager;
import unnamed.LoginRequester;
import unnamed.ShareLoginManager;

@Route(path = "/user/login")
public class LoginActivity extends AbsLifecycleActivity<UserLoginViewModel> implements View.OnClickListener {

    ImageView imgRight;
    EditText accountEdit;
    ImageView accountClearImage;
    EditText passwordEdit;
    ImageView passwordClearImage;
    ImageView passwordToggleImage;
    TextView phoneRegisterText;
    TextView forgetPasswordText;
    TextView loginButton;
    ImageView qqLoginImage;
    ImageView wechatLoginImage;
    ImageView weiboLoginImage;
    /**
     * Filled from the optional "phone" intent extra to prefill the account field. It becomes null
     * when the extra is missing.
     */
    private String phone = "";
    /**
     * Subscriptions to the two fields' text changes, created in initListener and disposed in
     * onDestroy.
     */
    private Disposable accountWatcher;
    private Disposable passwordWatcher;
    private boolean passwordVisible;
    /**
     * True from a third-party button tap until that platform's callback reports an error, a cancel
     * or a success. onResume reads it to reopen the loading dialog.
     */
    private boolean thirdPartyPending = false;
    /**
     * Platform profile saved on authorization success, so that a bindMobile result of 1 can pass
     * it to registration.
     */
    private String thirdPartyName;
    private String thirdPartyOpenId;
    private int thirdPartySource;
    private String thirdPartyHead;
    private int thirdPartySex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        imgRight = findViewById(R.id.img_right);
        accountEdit = findViewById(R.id.et_account);
        accountClearImage = findViewById(R.id.img_account_clean);
        passwordEdit = findViewById(R.id.et_password);
        passwordClearImage = findViewById(R.id.img_password_clean);
        passwordToggleImage = findViewById(R.id.img_password_isshow);
        phoneRegisterText = findViewById(R.id.tv_phone_register);
        forgetPasswordText = findViewById(R.id.tv_forget_password);
        loginButton = findViewById(R.id.tv_login);
        qqLoginImage = findViewById(R.id.img_login_qq);
        wechatLoginImage = findViewById(R.id.img_login_wechat);
        weiboLoginImage = findViewById(R.id.img_login_sinaweibo);

        phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            // The caret is moved to the end of the prefilled number.
            accountEdit.setText(phone + "");
            accountEdit.setSelection(accountEdit.getText().length());
        }
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // A finished login stores the user on the application, broadcasts loginSuccessKey with an
        // empty-string payload and closes this screen.
        observeLiveData(LoginRequester.loginKey, MyUserInfoVo.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onLoginSuccess((MyUserInfoVo)o);
            }

            public void onLoginSuccess(@Nullable MyUserInfoVo vo) {
                ToastUtils.showShort("登录成功");
                BaseApplication.getInstance().setUserInfo(vo);
                EventManager.getInstance().post(EventKeys.loginSuccessKey, (Object) "");
                LoginActivity.this.finish();
            }
        });
        // fills the account field with a posted phone number
        observeLiveData(EventKeys.phoneKey, String.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                fillAccount((String)o);
            }

            public void fillAccount(@Nullable String phoneStr) {
                accountEdit.setText(phoneStr);
                accountEdit.setSelection(accountEdit.getText().toString().trim().length());
            }
        });
        // The third-party login answer arrives here after loginByThirdParty.
        observeLiveData(LoginRequester.bindKey, BindMobileVo.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onBindMobileResult((BindMobileVo)o);
            }

            public void onBindMobileResult(@Nullable BindMobileVo bindMobileVo) {
                // A bindMobile value of 0 logs in exactly like the password path. A value of 1
                // opens registration flagged isOtherLogin, carrying the saved profile, and keeps
                // this screen open. Any other value does nothing.
                if (bindMobileVo.getBindMobile() == 0) {
                    ToastUtils.showShort("登录成功");
                    BaseApplication.getInstance().setUserInfo(bindMobileVo.getUserInfo());
                    EventManager.getInstance().post(EventKeys.loginSuccessKey, (Object) "");
                    LoginActivity.this.finish();
                } else if (bindMobileVo.getBindMobile() == 1) {
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    intent.putExtra("isOtherLogin", true);
                    intent.putExtra("name", thirdPartyName);
                    intent.putExtra("openId", thirdPartyOpenId);
                    intent.putExtra("source", thirdPartySource);
                    intent.putExtra("userHead", thirdPartyHead);
                    intent.putExtra("userSex", thirdPartySex);
                    startActivity(intent);
                }
            }
        });
        // a close posted while no login screen was open (a bind from the user tab) is not for this one
        EventManager.getInstance().remove(EventKeys.closeLoginKey);
        observeLiveData(EventKeys.closeLoginKey, Boolean.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onFinishRequested((Boolean)o);
            }

            public void onFinishRequested(@Nullable Boolean shouldFinish) {
                // The Boolean is unboxed, so the payload posted under closeLoginKey must not be
                // null.
                if (shouldFinish) {
                    LoginActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is reopened each time the screen resumes while a third-party login is still
        // unresolved. The callbacks close it again.
        if (thirdPartyPending) {
            showLoadingDialog("正在登录");
        }
    }

    @Override
    public void initListener() {
        imgRight.setOnClickListener(this);
        accountClearImage.setOnClickListener(this);
        passwordClearImage.setOnClickListener(this);
        passwordToggleImage.setOnClickListener(this);
        phoneRegisterText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        qqLoginImage.setOnClickListener(this);
        wechatLoginImage.setOnClickListener(this);
        weiboLoginImage.setOnClickListener(this);

        // Each touch puts the caret at the end of the trimmed text. Returning false lets the
        // normal touch handling run. With trailing spaces, the caret lands before them.
        accountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                accountEdit.setSelection(accountEdit.getText().toString().trim().length());
                return false;
            }
        });
        passwordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
                return false;
            }
        });
        // textChanges emits the current text on subscribe, so the clear icon and the button are
        // set once at start and then after every edit.
        accountWatcher = RxTextView.textChanges(accountEdit).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) {
                updateAccountClearIcon(charSequence);
            }

            public void updateAccountClearIcon(CharSequence token) {
                if (TextUtils.isEmpty(token.toString())) {
                    accountClearImage.setVisibility(View.GONE);
                } else {
                    accountClearImage.setVisibility(View.VISIBLE);
                }
                refreshLoginButton();
            }
        });

        passwordWatcher = RxTextView.textChanges(passwordEdit).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) {
                updatePasswordClearIcon(charSequence);
            }

            public void updatePasswordClearIcon(CharSequence token) {
                if (TextUtils.isEmpty(token.toString())) {
                    passwordClearImage.setVisibility(View.GONE);
                } else {
                    passwordClearImage.setVisibility(View.VISIBLE);
                }
                refreshLoginButton();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_right) {
            finish();
        } else if (id == R.id.img_account_clean) {
            accountEdit.setText("");
            refreshLoginButton();
        } else if (id == R.id.img_password_clean) {
            passwordEdit.setText("");
            refreshLoginButton();
        } else if (id == R.id.img_password_isshow) {
            // The input type is switched between the hidden and visible password variations, and
            // the eye icon and passwordVisible are kept in step.
            if (passwordVisible) {
                passwordToggleImage.setImageResource(R.mipmap.ic_password_invisible);
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordVisible = false;
            } else {
                passwordToggleImage.setImageResource(R.mipmap.ic_password_visible);
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordVisible = true;
            }
            // Changing the input type can move the caret, so it is put back at the end.
            passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
        } else if (id == R.id.tv_phone_register) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (id == R.id.tv_forget_password) {
            startActivity(new Intent(this, ForgetPasswordActivity.class));
        } else if (id == R.id.tv_login) {
            // Checks run in order and stop at the first failure with a toast: a non-empty account,
            // an exact mobile-number match, a non-empty password, and then the length.
            if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                ToastUtils.showShort("请输入手机号");
                return;
            }
            if (!RegexUtils.isMobileExact(accountEdit.getText().toString())) {
                ToastUtils.showShort("请输入正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                ToastUtils.showShort("请输入密码");
                return;
            }
            // Allowed password lengths are 8 to 18 inclusive; for example, 7 or 19 characters are
            // rejected. refreshLoginButton uses the same bounds, so keep the two in step.
            if (passwordEdit.getText().toString().length() < 8 || passwordEdit.getText().toString().length() > 18) {
                ToastUtils.showShort("密码错误,请输入8-18位正确密码");
                return;
            }
            viewModel.loginByPassword(accountEdit.getText().toString(), passwordEdit.getText().toString());
        } else if (id == R.id.img_login_qq) {
            // The pending flag is set after the login call returns. It stays set until one of the
            // callbacks clears it.
            startThirdPartyLogin("QQ");
            thirdPartyPending = true;
        } else if (id == R.id.img_login_wechat) {
            startThirdPartyLogin("Wechat");
            thirdPartyPending = true;
        } else if (id == R.id.img_login_sinaweibo) {
            startThirdPartyLogin("SinaWeibo");
            thirdPartyPending = true;
        }
    }

    /**
     * All three callbacks clear the pending flag. Error and cancel also close the loading dialog,
     * while success leaves it open for the server login that follows.
     */
    private void startThirdPartyLogin(String platform) {
        ShareLoginManager.getInstance().login(this, platform, new ShareLoginManager.LoginCallback() {
            @Override
            public void onLoginError(String platform, Throwable throwable) {
                ToastUtils.showShort(platform + "登录错误");
                dismissLoading();
                thirdPartyPending = false;
            }

            @Override
            public void onLoginSuccess(String platform, int source, String id,
                                       String name, String head, int sex) {
                ToastUtils.showShort(platform + "授权成功");
                thirdPartyPending = false;
                thirdPartyName = name;
                thirdPartyOpenId = id;
                thirdPartySource = source;
                thirdPartyHead = head;
                thirdPartySex = sex;
                // The answer to this request comes back on bindKey and is handled by
                // onBindMobileResult.
                viewModel.loginByThirdParty(id, thirdPartySource);
            }

            @Override
            public void onCancel(String platform) {
                ToastUtils.showShort(platform + "登录已取消");
                dismissLoading();
                thirdPartyPending = false;
            }
        });
    }

    /**
     * Applies the same rules as the login click: a non-empty account that matches the mobile
     * regex, and a password of 8 to 18 characters. Only then does the button get bg_user_login.
     */
    private void refreshLoginButton() {
        if (TextUtils.isEmpty(accountEdit.getText().toString())
                || TextUtils.isEmpty(passwordEdit.getText().toString())
                || passwordEdit.getText().toString().length() < 8
                || passwordEdit.getText().toString().length() > 18
                || !RegexUtils.isMobileExact(accountEdit.getText().toString())) {
            loginButton.setBackgroundResource(R.drawable.bg_user_login_incomplete);
        } else {
            loginButton.setBackgroundResource(R.drawable.bg_user_login);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that happens before initListener created the
        // subscriptions.
        if (accountWatcher != null) {
            accountWatcher.dispose();
        }
        if (passwordWatcher != null) {
            passwordWatcher.dispose();
        }
    }
}
