/*
 * Takes a phone number and an SMS code, checks both on the device, and sends them with the
 * application gathered by the earlier steps. Asking for a code calls requestApply. Its answer
 * under userInfoKey starts a 60-second countdown that keeps the code button unclickable.
 * Submitting calls submitApplyForm with the intent's extras, and the answer under applyKey runs
 * onApplied, which builds the pending account, closes the earlier steps and opens the review
 * screen. The submit button's background follows refreshSubmitButton, which runs once in initData
 * and after every edit. It does not gate the click; onClick checks the fields again.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.quarano.app.base_module.data.WaAccountInfoVo;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.vm.ApplyAccountViewModel;

import unnamed.AccountRepository;
import unnamed.EventKeys;
import unnamed.EventManager;

/**
 * Last step of applying for a media account: a phone number and its SMS code. Submitting sends
 * the whole application (the extras of the earlier steps: brief, name, head, tagIds, cardNo,
 * realName, cardf, cards, cardz, and "waInfo" for a resubmission) through applyWa; on success
 * the application steps close and the review state is shown.
 */
public class PhoneIdentificationActivity extends AbsLifecycleActivity<ApplyAccountViewModel> implements View.OnClickListener {

    /**
     * sendMsg type of the media-account application.
     */
    private static final int SMS_TYPE_APPLY = 3;

    ImageView backView;
    TextView titleView;
    EditText phoneEdit;
    EditText codeEdit;
    TextView getCodeButton;
    TextView submitButton;

    /**
     * The account being resubmitted, read from the "waInfo" extra, or null for a first
     * application. It decides the id sent on submit and whether onApplied reuses this object or
     * makes a new one.
     */
    private WaAccountInfoVo accountInfo;

    /**
     * Counts 60 s down in 1 s ticks. For example, 42500 ms left shows 42s, since the integer
     * division drops the fraction. The isFinishing checks keep it off the views while the screen
     * closes, and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (!isFinishing()) {
                getCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
                getCodeButton.setTextColor(getResources().getColor(R.color.color_cccccc));
            }
        }

        @Override
        public void onFinish() {
            if (!isFinishing()) {
                // Clickable again only here, after the full minute; the code-sent observer is what
                // turned it off.
                getCodeButton.setClickable(true);
                getCodeButton.setText("获取验证码");
                getCodeButton.setTextColor(getResources().getColor(R.color.color_1A1A1A));
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_identification;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        backView = findViewById(R.id.img_left);
        titleView = findViewById(R.id.tv_title);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_code);
        getCodeButton = findViewById(R.id.tv_get_code);
        submitButton = findViewById(R.id.tv_submit);
        titleView.setText("手机认证");
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // The code was sent.
        observeLiveData(AccountRepository.userInfoKey, HttpResult.class).observe(this, new Observer<HttpResult>() {
            @Override
            public void onChanged(@Nullable HttpResult result) {
                ToastUtils.showShort("发送短信成功");
                // Turned off before the timer starts, so no second code can be asked for during
                // the countdown.
                getCodeButton.setClickable(false);
                countDownTimer.start();
            }
        });
        // The application was accepted for review.
        observeLiveData(AccountRepository.applyKey, HttpResult.class).observe(this, new Observer<HttpResult>() {
            @Override
            public void onChanged(@Nullable HttpResult result) {
                dismissLoading();
                ToastUtils.showShort("提交成功,请等待审核");
                onApplied();
            }
        });
    }

    @Override
    public void initData() {
        // Read before the first refreshSubmitButton; a missing extra leaves it null, which is the
        // first-application case.
        accountInfo = (WaAccountInfoVo) getIntent().getSerializableExtra("waInfo");
        refreshSubmitButton();
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitButton();
            }
        };
        phoneEdit.addTextChangedListener(watcher);
        codeEdit.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read for every click, back included, though only the code and submit branches use it.
        String phone = phoneEdit.getText().toString().trim();
        if (id == R.id.img_left) {
            finish();
        } else if (id == R.id.tv_get_code) {
            // Only an exact mobile number gets a request, so a bad number never starts the
            // countdown.
            if (!RegexUtils.isMobileExact(phone)) {
                ToastUtils.showShort("请输入正确的手机号");
                return;
            }
            viewModel.requestApply(phone, SMS_TYPE_APPLY);
        } else if (id == R.id.tv_submit) {
            // The empty check comes first so an empty field gets its own message rather than the
            // format one.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort("请输入手机号");
                return;
            }
            if (!RegexUtils.isMobileExact(phone)) {
                ToastUtils.showShort("请输入正确的手机号");
                return;
            }
            String code = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShort("请输入验证码");
                return;
            }
            Intent intent = getIntent();
            showLoadingDialog("提交中");
            // A resubmission keeps the account id; a first application sends 0.
            viewModel.submitApplyForm(accountInfo == null ? 0 : accountInfo.getSId(),
                    phone,
                    code,
                    intent.getStringExtra("brief"),
                    intent.getStringExtra("name"),
                    intent.getStringExtra("head"),
                    intent.getStringExtra("tagIds"),
                    intent.getStringExtra("cardNo"),
                    intent.getStringExtra("realName"),
                    intent.getStringExtra("cardf"),
                    intent.getStringExtra("cards"),
                    intent.getStringExtra("cardz"));
        }
    }

    /**
     * Closes the application steps, lets the user tab reload (the account now exists) and shows
     * the account as under review.
     */
    private void onApplied() {
        Intent extras = getIntent();
        // A resubmission updates the object it came with and so keeps its sId; a first application
        // starts from a new WaAccountInfoVo. Every text field is then overwritten from the extras
        // just submitted.
        WaAccountInfoVo pending = accountInfo != null ? accountInfo : new WaAccountInfoVo();
        pending.setSName(extras.getStringExtra("name"));
        pending.setSBrief(extras.getStringExtra("brief"));
        pending.setSHead(extras.getStringExtra("head"));
        pending.setRealName(extras.getStringExtra("realName"));
        pending.setCardNo(extras.getStringExtra("cardNo"));
        pending.setSCardf(extras.getStringExtra("cardf"));
        pending.setSCards(extras.getStringExtra("cards"));
        pending.setSCardz(extras.getStringExtra("cardz"));
        pending.setStatus(0);

        // Both earlier steps are closed before the review screen opens, so going back from it
        // doesn't return to the finished form.
        ActivityUtils.finishActivity(IDIdentificationActivity.class);
        ActivityUtils.finishActivity(ApplyAccountActivity.class);
        // The event carries an empty string; only its key is used here.
        EventManager.getInstance().post(EventKeys.LOGIN_STATE_CHANGED, "");

        Intent intent = new Intent(this, AccountExamineStateActivity.class);
        intent.putExtra("sId", pending.getSId());
        intent.putExtra("waInfo", pending);
        // A resubmission started from the review screen returns to it instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // This screen closes last, after the review screen has been started.
        finish();
    }

    private void refreshSubmitButton() {
        // Same rule as the submit checks: an exact mobile number and a non-blank code, both
        // trimmed. Only the background changes; the button stays clickable either way.
        boolean ready = RegexUtils.isMobileExact(phoneEdit.getText().toString().trim())
                && !TextUtils.isEmpty(codeEdit.getText().toString().trim());
        submitButton.setBackgroundResource(ready ? R.drawable.bg_user_login : R.drawable.bg_user_login_incomplete);
    }

    @Override
    protected void onDestroy() {
        // Stopped before the activity goes, so no tick or finish runs against a destroyed screen.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
