/*
 * The screen state lives in one field, accountInfo, which three paths overwrite: the intent when
 * the activity starts, a new intent delivered through onNewIntent, and each non-null value
 * observed under AccountRepository.waInfoKey. After each of these, showState redraws the texts
 * from the current status. A known sId then triggers viewModel.selectStep. The action button
 * reuses the same status to decide where to go.
 */
package com.quarano.app.user_module.ui.view.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quarano.app.base_module.data.WaAccountInfoVo;
import com.quarano.app.base_module.ui.activity.AbsLifecycleActivity;
import com.quarano.app.user_module.R;
import com.quarano.app.user_module.ui.vm.ApplyAccountViewModel;

import unnamed.AccountRepository;

/**
 * Review state of the user's media-account application (extras "sId" and "waInfo"). Status 0 is
 * under review, 2 rejected (the application can be resubmitted with its data), 1 approved (the
 * account page can be opened). The state is shown from "waInfo" at once and then reloaded.
 */
public class AccountExamineStateActivity extends AbsLifecycleActivity<ApplyAccountViewModel> implements View.OnClickListener {

    ImageView backView;
    TextView titleView;
    ImageView headImage;
    TextView nameText;
    TextView briefText;
    TextView stateText;
    TextView stateDescText;
    TextView actionButton;

    /**
     * Used only to ask for a reload; the approved branch of onClick reads the sId of accountInfo
     * instead.
     */
    private int sId;
    private WaAccountInfoVo accountInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_examine_state;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        backView = findViewById(R.id.img_left);
        titleView = findViewById(R.id.tv_title);
        headImage = findViewById(R.id.img_head);
        nameText = findViewById(R.id.tv_name);
        briefText = findViewById(R.id.tv_brief);
        stateText = findViewById(R.id.tv_state);
        stateDescText = findViewById(R.id.tv_state_desc);
        actionButton = findViewById(R.id.tv_action);
        titleView.setText("账号审核");
    }

    @Override
    protected void afterInit() {
        super.afterInit();
        // A null value is ignored, so the last state shown stays on screen.
        observeLiveData(AccountRepository.waInfoKey, WaAccountInfoVo.class).observe(this, new Observer<WaAccountInfoVo>() {
            @Override
            public void onChanged(@Nullable WaAccountInfoVo info) {
                if (info != null) {
                    accountInfo = info;
                    showState();
                }
            }
        });
    }

    @Override
    public void initData() {
        readExtras();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent and readExtras would
        // show stale data.
        setIntent(intent);
        readExtras();
    }

    private void readExtras() {
        accountInfo = (WaAccountInfoVo) getIntent().getSerializableExtra("waInfo");
        // The "sId" extra wins; otherwise the sId of waInfo, otherwise 0. Example: no "sId" extra
        // and waInfo with sId 7 gives 7, so selectStep(7) runs; with neither, sId is 0 and no
        // reload is asked for.
        sId = getIntent().getIntExtra("sId", accountInfo == null ? 0 : accountInfo.getSId());
        showState();
        if (sId > 0) {
            viewModel.selectStep(sId);
        }
    }

    @Override
    public void initListener() {
        backView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    private void showState() {
        // A missing accountInfo counts as status 0, the under-review case.
        int status = accountInfo == null ? 0 : accountInfo.getStatus();
        // With no accountInfo, the name, brief and avatar keep whatever they showed before.
        if (accountInfo != null) {
            nameText.setText(accountInfo.getSName());
            briefText.setText(accountInfo.getSBrief());
            Glide.with(this).load(accountInfo.getSHead())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())
                            .placeholder(R.mipmap.ic_user_no_head).error(R.mipmap.ic_user_no_head))
                    .into(headImage);
        }
        if (status == 1) {
            stateText.setText("审核通过");
            stateDescText.setText("你的账号已通过审核，可以发布作品了");
            actionButton.setText("进入我的主页");
        } else if (status == 2) {
            stateText.setText("审核未通过");
            stateDescText.setText("你的申请未通过审核，请修改资料后重新提交");
            actionButton.setText("重新提交");
        } else {
            stateText.setText("审核中");
            stateDescText.setText("你的申请已提交，我们会尽快完成审核");
            actionButton.setText("返回");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_left) {
            finish();
        } else if (id == R.id.tv_action) {
            // Status is derived again as in showState, so the button always acts as its label
            // says.
            int status = accountInfo == null ? 0 : accountInfo.getStatus();
            // Status 1 is only possible with a non-null accountInfo, so its getSId call here has
            // an object to read.
            if (status == 1) {
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("sId", accountInfo.getSId());
                startActivity(intent);
                finish();
            } else if (status == 2) {
                Intent intent = new Intent(this, ApplyAccountActivity.class);
                intent.putExtra("waInfo", accountInfo);
                // This screen stays open under the form, so going back from the form returns here.
                startActivity(intent);
            } else {
                finish();
            }
        }
    }
}
