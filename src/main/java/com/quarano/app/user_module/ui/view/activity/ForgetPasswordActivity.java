/*
 * Runs the forgot-password screen: the user enters a phone number, requests an SMS code, then
 * submits that code with a new password. Text-change streams on the three inputs keep the clear
 * icons and the submit button in step through checkSubmitEnabled, and onClick checks the phone
 * format before asking the view model for a code. Results come back through two observed LiveData
 * channels. The SMS channel disables the code button and starts a 60-second countdown; the reset
 * channel posts the trimmed account on the password-reset event and closes the screen. initView
 * must bind every view field before initListener uses them, and onDestroy disposes the three
 * subscriptions.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.vm.ForgetPasswordViewModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.jakewharton.rxbinding2.widget.RxTextView;
import unnamed.EventKeys;
import unnamed.EventManager;
import unnamed.LoginRepository;

/**
 * 忘记密码页面
 */
public class ForgetPasswordActivity extends AbsLifecycleActivity<ForgetPasswordViewModel> implements View.OnClickListener {

    /**
     * View fields start null and are filled by findViewById in initView; the listeners, observers
     * and countdown callbacks all read them, so they must not run before initView.
     */
    ImageView backImage;
    EditText accountEdit;
    ImageView accountClearImage;
    TextView getCodeText;
    View accountLine;
    TextView phoneErrorText;
    EditText codeEdit;
    EditText passwordEdit;
    ImageView passwordClearImage;
    ImageView passwordToggleImage;
    TextView submitText;

    //密码是否可见
    private boolean passwordVisible;

    /**
     * Handles for the three RxTextView subscriptions made in initListener, kept so that onDestroy
     * can dispose them and the streams stop touching views after the screen is gone.
     */
    private Disposable accountDisposable, passwordDisposable, codeDisposable;
    //获取验证码倒计时
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The timer can still tick after the user leaves the screen, so the isFinishing check
            // keeps a closing activity's views from being updated.
            if (!isFinishing()) {
                //出现倒计时
                getCodeText.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
                // During the countdown the label shows the whole seconds left, truncated by
                // integer division: at 42,700 ms it reads "重新获取(42s)". The grey color marks the
                // button as disabled; setClickable(false) was already applied when the SMS result
                // arrived.
                getCodeText.setTextColor(getResources().getColor(R.color.color_cccccc));
            }
        }

        @Override
        public void onFinish() {
            if (!isFinishing()) {
                //重置倒计时
                getCodeText.setClickable(true);
                // Restoring clickability together with the original text and dark color is the
                // only thing that lets the user request a new code after the 60 seconds.
                getCodeText.setText("获取验证码");
                getCodeText.setTextColor(getResources().getColor(R.color.color_1A1A1A));
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        backImage = (ImageView) findViewById(R.id.img_right);
        accountEdit = (EditText) findViewById(R.id.et_account);
        accountClearImage = (ImageView) findViewById(R.id.img_account_clean);
        getCodeText = (TextView) findViewById(R.id.tv_get_code);
        accountLine = findViewById(R.id.view_line_account);
        phoneErrorText = (TextView) findViewById(R.id.tv_phone_error);
        codeEdit = (EditText) findViewById(R.id.et_code);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        passwordClearImage = (ImageView) findViewById(R.id.img_password_clean);
        passwordToggleImage = (ImageView) findViewById(R.id.img_password_isshow);
        submitText = (TextView) findViewById(R.id.tv_sure_modify);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void afterInit() {
        super.afterInit();
        //发送验证码
        observeLiveData(LoginRepository.loginKey, HttpResult.class).observe(this, new Observer() {
            // The observer is raw, so the value arrives as Object and is cast to HttpResult before
            // it is handled.
            @Override
            public void onChanged(@Nullable Object o) {
                onSmsResult((HttpResult) o);
            }

            // Whenever a value arrives on this channel, the send is treated as a success: the code
            // button is locked and the countdown starts, and onFinish unlocks the button again
            // later.
            private void onSmsResult(@Nullable HttpResult httpResult) {
                ToastUtils.showShort("发送短信成功");
                getCodeText.setClickable(false);
                countDownTimer.start();
            }
        });
        //密码重置
        observeLiveData(LoginRepository.registerKey, HttpResult.class).observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onResetResult((HttpResult) o);
            }

            private void onResetResult(@Nullable HttpResult httpResult) {
                ToastUtils.showShort("修改密码成功");
                // The trimmed phone number is posted on the passwordReset event before finish(),
                // so any listener gets the account while this screen closes.
                EventManager.getInstance().post(EventKeys.passwordReset, (Object) accountEdit.getText().toString().trim());
                finish();
            }
        });
    }

    @Override
    public void initListener() {
        backImage.setOnClickListener(this);
        passwordClearImage.setOnClickListener(this);
        passwordToggleImage.setOnClickListener(this);
        submitText.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        accountClearImage.setOnClickListener(this);
        // On each touch the cursor is moved to the end of the trimmed text, so tapping into the
        // field never leaves it mid-string. Returning false lets the EditText still handle the
        // touch for focus and the keyboard. The next two listeners do the same for the password
        // and code fields.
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
        codeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                codeEdit.setSelection(codeEdit.getText().toString().trim().length());
                return false;
            }
        });

        // RxTextView.textChanges emits the current text as soon as it is subscribed, so this first
        // emission also runs checkSubmitEnabled once during setup and starts the submit button in
        // the disabled style.
        accountDisposable = RxTextView.textChanges(accountEdit)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        onTextChanged(charSequence);
                    }

                    private void onTextChanged(CharSequence charSequence) {
                        // The clear icon is shown only while the field has at least one character;
                        // an empty field hides it with GONE.
                        if (TextUtils.isEmpty(charSequence.toString())) {
                            accountClearImage.setVisibility(View.GONE);
                        } else {
                            accountClearImage.setVisibility(View.VISIBLE);
                        }
                        checkSubmitEnabled();
                    }
                });
        passwordDisposable = RxTextView.textChanges(passwordEdit)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        onTextChanged(charSequence);
                    }

                    private void onTextChanged(CharSequence charSequence) {
                        if (TextUtils.isEmpty(charSequence.toString())) {
                            passwordClearImage.setVisibility(View.GONE);
                        } else {
                            passwordClearImage.setVisibility(View.VISIBLE);
                        }
                        checkSubmitEnabled();
                    }
                });
        // The code field has no clear icon, so its stream only re-checks the submit button.
        codeDisposable = RxTextView.textChanges(codeEdit)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        onTextChanged(charSequence);
                    }

                    private void onTextChanged(CharSequence charSequence) {
                        checkSubmitEnabled();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_right) {
            finish();
        } else if (id == R.id.img_account_clean) {//账号输入框内容清空
            // Besides emptying the field, this clears any phone-format error: the message is
            // hidden and the underline goes back to its neutral color.
            accountEdit.setText("");
            phoneErrorText.setVisibility(View.INVISIBLE);
            accountLine.setBackgroundColor(getResources().getColor(R.color.color_E6E6E6));
            checkSubmitEnabled();
        } else if (id == R.id.img_password_clean) {//密码输入框内容清空
            passwordEdit.setText("");
            checkSubmitEnabled();
        } else if (id == R.id.img_password_isshow) {//密码是否可见开关
            // The flag tracks which input type is active. Each tap swaps the eye icon, the input
            // type and the flag together, so the three always agree.
            if (passwordVisible) {
                passwordToggleImage.setImageResource(R.mipmap.ic_password_invisible);
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
                passwordVisible = false;
            } else {
                passwordToggleImage.setImageResource(R.mipmap.ic_password_visible);
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
                passwordVisible = true;
            }
            // Changing the input type can move the cursor, so it is put back at the end of the
            // trimmed text.
            passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
        } else if (id == R.id.tv_get_code) {//获取验证码
            // The untrimmed text is checked here, so a number with spaces fails isMobileExact and
            // shows the format error.
            String phone = accountEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort("请输入手机号");
                return;
            }
            // A valid number clears the error state before the request. An invalid one shows the
            // error text and turns the underline red, and no request is sent.
            if (RegexUtils.isMobileExact(phone)) {
                phoneErrorText.setVisibility(View.INVISIBLE);
                accountLine.setBackgroundColor(getResources().getColor(R.color.color_E6E6E6));

                viewModel.sendSmsCode(phone, 4);
            } else {
                phoneErrorText.setVisibility(View.VISIBLE);
                accountLine.setBackgroundColor(getResources().getColor(R.color.color_f13d3e));
            }
        } else if (id == R.id.tv_sure_modify) {//确认密码修改
            // The raw field values are sent without being checked again here; the button is
            // clickable only when checkSubmitEnabled has passed all of its conditions.
            viewModel.resetPassword(accountEdit.getText().toString(),
                    passwordEdit.getText().toString(), codeEdit.getText().toString());
        }
    }

    //检查按钮是否可以点击
    private void checkSubmitEnabled() {
        // Submit is enabled only when all three fields are filled, the password is 8 to 18
        // characters long and the account is an exact mobile number. For example, a 7-character
        // password or a 19-character one keeps the button disabled, while "abc12345" (8
        // characters) with a valid phone and any code enables it.
        if (TextUtils.isEmpty(accountEdit.getText().toString()) || TextUtils.isEmpty(passwordEdit.getText().toString())
                || TextUtils.isEmpty(codeEdit.getText().toString())
                || passwordEdit.getText().toString().length() < 8
                || passwordEdit.getText().toString().length() > 18
                || !RegexUtils.isMobileExact(accountEdit.getText().toString())
                ) {
            // The disabled look and non-clickability are set together, so taps on the
            // incomplete-style button do nothing.
            submitText.setBackgroundResource(R.drawable.bg_user_login_incomplete);
            submitText.setClickable(false);
        } else {
            submitText.setBackgroundResource(R.drawable.bg_user_login);
            submitText.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onFinish is called directly here, not cancel; it only resets the code button, and its
        // isFinishing guard skips the view updates once the activity is finishing.
        countDownTimer.onFinish();
        if (accountDisposable != null) {
            accountDisposable.dispose();
        }
        if (passwordDisposable != null) {
            passwordDisposable.dispose();
        }
        if (codeDisposable != null) {
            codeDisposable.dispose();
        }
    }
}
