/*
 * Drives a phone-number sign-up screen with an SMS code, a password and an optional invitation
 * code. It runs in one of two modes, picked by the "isOtherLogin" intent extra: plain
 * registration, or binding a phone number to a third-party login whose profile data arrives as
 * intent extras. initView binds the views and reads the extras, and initData must run after it
 * because it reads isOtherLogin to reshape the layout. initListener wires clicks and text
 * watchers, and onClick validates input and calls the view model. Results come back through the
 * observers registered in afterInit, which show a toast, post events and close the screen.
 * userExistState is set by the code-send result and read by both click validation and button
 * styling.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.quarano.app.base_module.BaseApplication;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.data.pojo.ThirdBindMobileVo;
import com.quarano.app.user_module.ui.data.pojo.UserExistVo;
import com.quarano.app.user_module.ui.vm.UserRegisterViewModel;

import io.reactivex.disposables.Disposable;

import com.jakewharton.rxbinding2.widget.RxTextView;
import unnamed.EventKeys;
import unnamed.EventManager;
import unnamed.ThirdPartyRequester;

public class RegisterActivity extends AbsLifecycleActivity<UserRegisterViewModel> implements View.OnClickListener {
    /**
     * View references are null until initView assigns them, so no listener or observer may touch
     * them earlier.
     */
    ImageView imgRight;
    EditText etAccount;
    ImageView imgAccountClean;
    ImageView imgLogo;
    TextView tvGetCode;
    View viewLineAccount;
    TextView tvPhoneError;
    EditText etCode;
    EditText etPassword;
    ImageView imgPasswordClean;
    ImageView imgPasswordIsShow;
    EditText etInvitationCode;//邀请码
    TextView tvRegister;
    RelativeLayout rlPassword;
    View viewLinePassword;
    ImageView imgLeft;
    TextView tvTitle;
    LinearLayout llOtherLogin;
    //是否可见
    private boolean passwordVisible;

    private Disposable accountSubscription;
    private Disposable passwordSubscription;
    private Disposable codeSubscription;

    /**
     * Read from the intent in initView; false means plain registration.
     */
    private boolean isOtherLogin = false;

    /**
     * name, openId, source, userHead and userSex are intent extras that are only forwarded to
     * registerWithProfile in third-party mode.
     */
    private String name;

    /**
     * Stays -1 until a code-send result arrives, then becomes 1 or 0 from getUserExist(); any
     * other value leaves it unchanged. In third-party mode it is reset to -1 before each new code
     * request.
     */
    private int userExistState = -1;
    private String openId;
    private int source;
    private String userHead;
    private int userSex;


    /**
     * Counts 60 seconds in 1-second ticks while tvGetCode stays unclickable; the clickable flag is
     * restored only in onFinish.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (!isFinishing()) {
                // Integer division truncates, so 45300 ms remaining shows as "45s".
                tvGetCode.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
                tvGetCode.setTextColor(getResources().getColor(R.color.color_cccccc));
            }
        }

        @Override
        public void onFinish() {
            // The isFinishing checks skip view updates while the activity is being closed.
            if (!isFinishing()) {
                tvGetCode.setClickable(true);
                tvGetCode.setText("获取验证码");
                tvGetCode.setTextColor(getResources().getColor(R.color.color_1A1A1A));
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        imgRight = (ImageView) findViewById(R.id.img_right);
        etAccount = (EditText) findViewById(R.id.et_account);
        imgAccountClean = (ImageView) findViewById(R.id.img_account_clean);
        imgLogo = (ImageView) findViewById(R.id.img_logo);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        viewLineAccount = findViewById(R.id.view_line_account);
        tvPhoneError = (TextView) findViewById(R.id.tv_phone_error);
        etCode = (EditText) findViewById(R.id.et_code);
        etPassword = (EditText) findViewById(R.id.et_password);
        imgPasswordClean = (ImageView) findViewById(R.id.img_password_clean);
        imgPasswordIsShow = (ImageView) findViewById(R.id.img_password_isshow);
        etInvitationCode = (EditText) findViewById(R.id.et_invitation_code);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        rlPassword = (RelativeLayout) findViewById(R.id.rl_password);
        viewLinePassword = findViewById(R.id.view_line_password);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llOtherLogin = (LinearLayout) findViewById(R.id.ll_other_login);
        Intent intent = getIntent();
        // Missing extras fall back to false and 0, while the string extras are null when absent.
        isOtherLogin = intent.getBooleanExtra("isOtherLogin", false);
        //第三方登录信息
        name = intent.getStringExtra("name");
        openId = intent.getStringExtra("openId");
        source = intent.getIntExtra("source", 0);
        userHead = intent.getStringExtra("userHead");
        userSex = intent.getIntExtra("userSex", 0);
    }

    @Override
    public void initData() {
        // Plain mode keeps the layout as inflated; third-party mode hides the password row until a
        // result reports a user-exist value of 0.
        if (isOtherLogin) {
            tvRegister.setText("确定");
            rlPassword.setVisibility(View.GONE);
            viewLinePassword.setVisibility(View.GONE);

            imgRight.setVisibility(View.GONE);
            imgLogo.setVisibility(View.GONE);
            imgLeft.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            llOtherLogin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void afterInit() {
        super.afterInit();

        //验证码发送结果
        observeLiveData(ThirdPartyRequester.userExistKey, UserExistVo.class).observe(this, userExistVo -> {
            ToastUtils.showShort("发送短信成功");
            tvGetCode.setClickable(false);
            countDownTimer.start();
            if (userExistVo != null) {
                if (userExistVo.getUserExist() == 1) {
                    userExistState = 1;
                } else if (userExistVo.getUserExist() == 0) {
                    userExistState = 0;
                    // Re-shows the password row that initData hid in third-party mode; in plain
                    // mode it is already visible.
                    rlPassword.setVisibility(View.VISIBLE);
                    viewLinePassword.setVisibility(View.VISIBLE);
                }
            }
        });
        //注册
        observeLiveData(ThirdPartyRequester.thirdLoginKey, HttpResult.class).observe(this, httpResult -> {
            ToastUtils.showShort("注册成功");
            // Posts the trimmed phone number so a listener can prefill it.
            EventManager.getInstance().post(EventKeys.REGISTER_ACCOUNT, etAccount.getText().toString().trim());
            finish();
        });
        //第三方绑定
        observeLiveData(ThirdPartyRequester.thirdBindKey, ThirdBindMobileVo.class).observe(this, result -> {
            ToastUtils.showShort("绑定成功");
            EventManager.getInstance().post(EventKeys.LOGIN_STATE, true);
            //同步账号信息
            BaseApplication.getInstance().setUserInfo(result.getUserInfo());
            EventManager.getInstance().post(EventKeys.USER_INFO_REFRESH, "");
            finish();
            // finish() does not stop this lambda, so the log call still runs.
            LogUtils.e(result.toString());
        });

    }


    @Override
    public void onLoadError() {
        super.onLoadError();
        ToastUtils.showShort("请检查你的网络设置");
    }

    @Override
    public void initListener() {
        imgRight.setOnClickListener(this);
        imgPasswordClean.setOnClickListener(this);
        imgPasswordIsShow.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        imgAccountClean.setOnClickListener(this);
        imgLeft.setOnClickListener(this);
        //触摸时光标移到末尾
        etAccount.setOnTouchListener((view, event) -> {
            // Puts the cursor after the trimmed text on each touch; returning false lets the
            // normal touch handling, such as focus and keyboard, go on.
            etAccount.setSelection(etAccount.getText().toString().trim().length());
            return false;
        });
        etPassword.setOnTouchListener((view, event) -> {
            etPassword.setSelection(etPassword.getText().toString().trim().length());
            return false;
        });
        etCode.setOnTouchListener((view, event) -> {
            etCode.setSelection(etCode.getText().toString().trim().length());
            return false;
        });

        etInvitationCode.setOnTouchListener((view, event) -> {
            etInvitationCode.setSelection(etInvitationCode.getText().toString().trim().length());
            return false;
        });
        // RxTextView.textChanges emits the current text on subscribe, so the clean icon and button
        // style are set once right away and again after each edit.
        accountSubscription = RxTextView.textChanges(etAccount).subscribe(charSequence -> {
            if (TextUtils.isEmpty(charSequence.toString())) {
                imgAccountClean.setVisibility(View.GONE);
            } else {
                imgAccountClean.setVisibility(View.VISIBLE);
            }
            refreshSubmitButton();
        });
        passwordSubscription = RxTextView.textChanges(etPassword).subscribe(charSequence -> {
            if (TextUtils.isEmpty(charSequence.toString())) {
                imgPasswordClean.setVisibility(View.GONE);
            } else {
                imgPasswordClean.setVisibility(View.VISIBLE);
            }
            refreshSubmitButton();
        });
        // The code field has no clean icon; it only affects the button style.
        codeSubscription = RxTextView.textChanges(etCode).subscribe(charSequence -> refreshSubmitButton());

    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.img_right) {
            finish();
        } else if (viewId == R.id.img_account_clean) {
            etAccount.setText("");
            tvPhoneError.setVisibility(View.INVISIBLE);
            // Clears any earlier phone-format error shown by the get-code branch.
            viewLineAccount.setBackgroundColor(getResources().getColor(R.color.color_E6E6E6));
            refreshSubmitButton();
        } else if (viewId == R.id.img_password_clean) {
            etPassword.setText("");
            refreshSubmitButton();
        } else if (viewId == R.id.img_password_isshow) {
            //点击眼睛是否可见
            if (passwordVisible) {
                imgPasswordIsShow.setImageResource(R.mipmap.ic_password_invisible);
                //不可见
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordVisible = false;
            } else {
                imgPasswordIsShow.setImageResource(R.mipmap.ic_password_visible);
                //可见
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordVisible = true;
            }
            // Moves the cursor back to the end of the trimmed text after the input type changes.
            etPassword.setSelection(etPassword.getText().toString().trim().length());
        } else if (viewId == R.id.tv_get_code) {
            //获取验证码
            String account = etAccount.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showShort("请输入手机号");
                return;
            }
            //判断是不是手机号
            if (RegexUtils.isMobileExact(account)) {
                tvPhoneError.setVisibility(View.INVISIBLE);
                viewLineAccount.setBackgroundColor(getResources().getColor(R.color.color_E6E6E6));
                if (isOtherLogin) {
                    // Clears the value from any earlier number so stale state is not used until
                    // the new result arrives.
                    userExistState = -1;
                    viewModel.sendRegisterCode(account, 2);
                } else {
                    viewModel.sendRegisterCode(account, 5);
                }
            } else {
                // An invalid number only shows the error text and a red underline; no request is
                // sent and the countdown does not start.
                tvPhoneError.setVisibility(View.VISIBLE);
                viewLineAccount.setBackgroundColor(getResources().getColor(R.color.color_f13d3e));
            }
        } else if (viewId == R.id.tv_register) {
            // Checks run in order and the first failure shows a toast and returns, so at most one
            // message appears per tap.
            if (TextUtils.isEmpty(etAccount.getText().toString())) {
                ToastUtils.showShort("请输入手机号");
                return;
            }
            if (!RegexUtils.isMobileExact(etAccount.getText().toString())) {
                ToastUtils.showShort("请输入正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(etCode.getText().toString())) {
                ToastUtils.showShort("请输入验证码");
                return;
            }
            // A password is required in plain mode, or in third-party mode when userExistState is
            // 0; a state of 1 or -1 skips both password checks.
            if ((!isOtherLogin || userExistState == 0) && TextUtils.isEmpty(etPassword.getText().toString())) {
                ToastUtils.showShort("请输入密码");
                return;
            }
            // The length is inclusive and untrimmed: 7 characters are rejected, while 8 and 18 are
            // accepted.
            if ((!isOtherLogin || userExistState == 0) && (etPassword.getText().toString().length() < 8 || etPassword.getText().toString().length() > 18)) {
                ToastUtils.showShort("密码错误,请输入8-18位正确密码");
                return;
            }
            if (isOtherLogin) {
                // userExistState is passed through as the first argument along with the forwarded
                // third-party profile.
                viewModel.registerWithProfile(userExistState, etInvitationCode.getText().toString(), etCode.getText().toString(), etAccount.getText().toString(), etPassword.getText().toString(),
                        name, openId, source, userHead, userSex);
            } else {
                viewModel.register(etAccount.getText().toString(), etPassword.getText().toString(), etCode.getText().toString(), etInvitationCode.getText().toString());
            }

        } else if (viewId == R.id.img_left) {
            finish();
        }
    }

    /**
     * 根据输入内容切换提交按钮背景
     */
    private void refreshSubmitButton() {
        // Only changes the button background; the tap is still validated separately in onClick.
        boolean isRegister = false;
        // isRegister needs a non-empty, exact-format phone number and a non-empty code.
        if (!TextUtils.isEmpty(etAccount.getText().toString()) && !TextUtils.isEmpty(etCode.getText().toString()) && RegexUtils.isMobileExact(etAccount.getText().toString())) {
            isRegister = true;
        }

        boolean isPass = false;
        // isPass uses the same 8–18 range as onClick.
        if (!TextUtils.isEmpty(etPassword.getText().toString()) && etPassword.getText().toString().length() >= 8 && etPassword.getText().toString().length() <= 18) {
            isPass = true;
        }
        // In third-party mode with state 1, a valid phone and a code are enough, so the empty
        // password field is ignored; states 0 and -1 also need isPass.
        if (isOtherLogin) {
            if (userExistState == 1) {
                setRegisterButtonBackground(isRegister);
            } else {
                setRegisterButtonBackground(isRegister && isPass);
            }
        } else {
            setRegisterButtonBackground(isRegister && isPass);
        }
    }

    /**
     * bg_user_login marks a complete form and bg_user_login_incomplete an incomplete one.
     */
    private void setRegisterButtonBackground(boolean isFinish) {
        if (isFinish) {
            tvRegister.setBackgroundResource(R.drawable.bg_user_login);
        } else {
            tvRegister.setBackgroundResource(R.drawable.bg_user_login_incomplete);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.onFinish();
        //清除监听
        if (null != accountSubscription) {
            accountSubscription.dispose();
        }
        if (null != passwordSubscription) {
            passwordSubscription.dispose();
        }
        if (null != codeSubscription) {
            codeSubscription.dispose();
        }
    }
}
