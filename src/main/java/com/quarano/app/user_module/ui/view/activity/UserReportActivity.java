/*
 * Report screen. The user picks at most one of four report categories, each shown as a check icon
 * inside a row, may type free text, and then submits. Clicks on an icon or its row go through
 * onClick, which keeps the four selection flags mutually exclusive and redraws every icon with
 * updateCheckIcon. On submit, submitReport joins the chosen category label and the typed text into
 * one comma-separated reason. It sends that reason with the source and video id read from the
 * launching intent in initData. A successful reply shows a toast and closes the screen, and
 * onDestroy disposes any pending request.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ToastUtils;
import com.quarano.app.base_module.net.HttpHelper;
import com.quarano.app.base_module.net.HttpResult;
import com.quarano.app.base_module.net.RxSubscriber;
import com.quarano.app.base_module.ui.activity.BaseActivity;
import com.quarano.app.user_module.R;

import io.reactivex.disposables.Disposable;

import unnamed.ApiService;
import unnamed.SchedulerTransformer;

/**
 * description:用户举报界面
 */
@Route(path = "/user/user_report")
public class UserReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These view fields stay null until initView runs, and initData and initListener dereference
     * them.
     */
    TextView titleView;
    ImageView advertisementImage;
    ImageView pornographicImage;
    ImageView hatchetImage;
    ImageView otherImage;
    LinearLayout advertisementLayout;
    LinearLayout pornographicLayout;
    LinearLayout hatchetLayout;
    LinearLayout otherLayout;
    EditText reportInput;
    TextView submitButton;
    /**
     * 广告或营销
     */
    boolean advertisementSelected;
    /**
     * 色情低俗
     */
    boolean pornographicSelected;
    /**
     * 恶意攻击
     */
    boolean hatchetSelected;
    /**
     * 其他
     */
    boolean otherSelected;

    /**
     * Holds the report request so onDestroy can dispose it if the screen closes while the request
     * is still in flight.
     */
    private Disposable disposable;
    /**
     * Copied from the intent extras "source" and "vid" in initData. Each is 0 when its extra is
     * missing, and both are sent unchanged with the report.
     */
    private int source, videoId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_report;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_title);
        advertisementImage = findViewById(R.id.img_advertisement);
        pornographicImage = findViewById(R.id.img_pornographic);
        hatchetImage = findViewById(R.id.img_hatchet);
        otherImage = findViewById(R.id.img_other);
        reportInput = findViewById(R.id.et_report);
        submitButton = findViewById(R.id.tv_submit);
        advertisementLayout = findViewById(R.id.ll_advertisement);
        pornographicLayout = findViewById(R.id.ll_pornographic);
        hatchetLayout = findViewById(R.id.ll_hatchet);
        otherLayout = findViewById(R.id.ll_other);
    }

    @Override
    public void initData() {
        titleView.setText("举报");
        source = getIntent().getIntExtra("source", 0);
        videoId = getIntent().getIntExtra("vid", 0);
    }

    @Override
    public void initListener() {
        // Both the icon and its row are registered, so a tap anywhere on a row selects that
        // category. onClick treats the two ids the same way.
        advertisementImage.setOnClickListener(this);
        pornographicImage.setOnClickListener(this);
        hatchetImage.setOnClickListener(this);
        otherImage.setOnClickListener(this);
        advertisementLayout.setOnClickListener(this);
        pornographicLayout.setOnClickListener(this);
        hatchetLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each category branch sets its own flag true and the other three false, so at most one
        // flag is ever true. Tapping an already selected row leaves it selected rather than
        // toggling it off.
        if (id == R.id.img_advertisement || id == R.id.ll_advertisement) {
            advertisementSelected = true;
            updateCheckIcon(advertisementSelected, advertisementImage);

            pornographicSelected = false;
            updateCheckIcon(pornographicSelected, pornographicImage);
            hatchetSelected = false;
            updateCheckIcon(hatchetSelected, hatchetImage);
            otherSelected = false;
            updateCheckIcon(otherSelected, otherImage);
        } else if (id == R.id.img_pornographic || id == R.id.ll_pornographic) {
            pornographicSelected = true;
            updateCheckIcon(pornographicSelected, pornographicImage);

            advertisementSelected = false;
            updateCheckIcon(advertisementSelected, advertisementImage);
            hatchetSelected = false;
            updateCheckIcon(hatchetSelected, hatchetImage);
            otherSelected = false;
            updateCheckIcon(otherSelected, otherImage);
        } else if (id == R.id.img_hatchet || id == R.id.ll_hatchet) {
            hatchetSelected = true;
            updateCheckIcon(hatchetSelected, hatchetImage);

            pornographicSelected = false;
            updateCheckIcon(pornographicSelected, pornographicImage);
            advertisementSelected = false;
            updateCheckIcon(advertisementSelected, advertisementImage);
            otherSelected = false;
            updateCheckIcon(otherSelected, otherImage);
        } else if (id == R.id.img_other || id == R.id.ll_other) {
            otherSelected = true;
            updateCheckIcon(otherSelected, otherImage);

            advertisementSelected = false;
            updateCheckIcon(advertisementSelected, advertisementImage);
            pornographicSelected = false;
            updateCheckIcon(pornographicSelected, pornographicImage);
            hatchetSelected = false;
            updateCheckIcon(hatchetSelected, hatchetImage);
        } else if (id == R.id.tv_submit) {
            // Submission needs a category or non-blank text. Text made only of spaces counts as
            // empty here because it is trimmed before the check.
            if (!advertisementSelected && !pornographicSelected &&
                    !hatchetSelected && !otherSelected &&
                    TextUtils.isEmpty(reportInput.getText().toString().trim())) {
                ToastUtils.showShort("请选择举报内容");
                return;
            }
            submitReport();
        }
    }

    private void submitReport() {
        // Each chosen part is appended followed by a comma. For example, a category label and the
        // text "spam" build "label,spam,", and the trailing comma is cut below to give
        // "label,spam".
        StringBuffer reportStringBuffer = new StringBuffer();
        if (advertisementSelected) {
            reportStringBuffer.append("广告或营销,");
        }
        if (pornographicSelected) {
            reportStringBuffer.append("色情低俗,");
        }
        if (hatchetSelected) {
            reportStringBuffer.append("恶意攻击,");
        }
        if (otherSelected) {
            reportStringBuffer.append("其他,");
        }
        // This check does not trim, so the text is appended exactly as typed, including any
        // leading or trailing spaces.
        if (!TextUtils.isEmpty(reportInput.getText().toString())) {
            reportStringBuffer.append(reportInput.getText().toString() + ",");
        }

        // 去掉末尾多余的逗号
        String reasonStr = !TextUtils.isEmpty(reportStringBuffer.toString()) ?
                reportStringBuffer.substring(0, reportStringBuffer.toString().length() - 1) : "";
        // The loading dialog is shown before subscribing, and each of the three callbacks below
        // dismisses it.
        showLoadingDialog("");
        // subscribeWith returns the subscriber itself, which is kept as the Disposable for
        // onDestroy.
        disposable = HttpHelper.getInstance().create(ApiService.class)
                .reportUser(reasonStr, source, videoId)
                .compose(SchedulerTransformer.<HttpResult>applySchedulers())
                .subscribeWith(new RxSubscriber<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        handleResult(result);
                    }

                    @Override
                    protected void onNoNetWork() {
                        // After the base handling, the loading dialog is closed and the no-network
                        // view is shown. The screen stays open so the user can submit again.
                        super.onNoNetWork();
                        dismissLoading();
                        showNoNetwork();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // On failure only the loading dialog is closed. The selections and the
                        // text remain for another try.
                        dismissLoading();
                    }

                    // Any successful reply shows a toast and closes the screen. The result's
                    // contents are not examined.
                    public void handleResult(HttpResult result) {
                        dismissLoading();
                        ToastUtils.showShort("举报成功");
                        finish();
                    }
                });
    }

    /**
     * Swaps between the pressed and unpressed check drawables. It is called for all four icons on
     * every category click, so the icons always mirror the flags.
     */
    private void updateCheckIcon(boolean selected, ImageView imageView) {
        if (selected) {
            imageView.setImageResource(R.mipmap.ic_single_check_press);
        } else {
            imageView.setImageResource(R.mipmap.ic_single_check_unpress);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels the subscription so no callback reaches this finished activity. The
        // null check covers screens closed before any submit.
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
