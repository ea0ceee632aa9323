/*
 * Collects feedback text and submits it through ApiService.reportUser, closing the screen once the
 * call succeeds. A submit click first checks the input, then submitFeedback shows a loading dialog
 * that each reply path dismisses.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.quarano.app.base_module.net.HttpHelper;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.base_module.ui.activity.BaseActivity;
import com.quarano.app.user_module.R;

import unnamed.SchedulerTransformer;
import unnamed.ApiService;

public class FaceBackActivity extends BaseActivity {

    TextView tvTitle;

    EditText feedbackInput;

    TextView tvSubmit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_back;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle = findViewById(R.id.tv_title);
        feedbackInput = findViewById(R.id.et_face_back);
        tvSubmit = findViewById(R.id.tv_submit);

        tvTitle.setText("意见反馈");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // TextUtils.isEmpty checks only for zero length, so input made only of spaces is
                // still submitted.
                if (!TextUtils.isEmpty(feedbackInput.getText().toString())) {
                    submitFeedback();
                } else {
                    ToastUtils.showShort("请输入您的建议");
                }
            }
        });
    }

    /**
     * Reads the input again at send time, so the text sent is what the field holds when submit is
     * pressed.
     */
    private void submitFeedback() {
        showLoadingDialog("");
        HttpHelper.getInstance().create(ApiService.class)
                .reportUser(feedbackInput.getText().toString(), 0, 0)
                .compose(SchedulerTransformer.applySchedulers())
                .subscribeWith(new RxSubscriber() {
                    @Override
                    public void onSuccess(Object o) {
                        onResult((HttpResult) o);
                    }

                    @Override
                    protected void onNoNetWork() {
                        // Without a network the dialog is dismissed and the base class's
                        // no-network display is shown; the screen stays open.
                        super.onNoNetWork();
                        dismissLoading();
                        showNoNetwork();
                    }

                    // Any success reply, whatever its content, shows the success tip and closes
                    // the screen.
                    public void onResult(HttpResult httpResult) {
                        dismissLoading();
                        showTip(R.mipmap.ic_base_success, "提交成功");
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the screen stays open with the typed text intact, so the user
                        // can press submit again.
                        showTip(R.mipmap.ic_base_fail, "提交失败，请重试");
                        dismissLoading();
                    }
                });
    }
}
