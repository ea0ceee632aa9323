/*
 * Dialog that only inflates a fixed layout. Its view, data and listener hooks do nothing.
 */
package com.quarano.app.user_module.ui.view.dialog;

import android.content.Context;

import com.quarano.app.user_module.R;

import unnamed.BaseDialog;

/**
 * description ：展示发布作品结果：审核不通过。
 */
public class ShowResultExamineFailDialog extends BaseDialog {


    public ShowResultExamineFailDialog(Context context) {
        super(context, R.layout.dialog_show_result_examine_fail);

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Both flags return true, so the back key and a tap outside the dialog both close it.
     */
    @Override
    protected boolean shouldBeCancelable() {
        return true;
    }

    @Override
    protected boolean shouldCancelOnOutsideTouch() {
        return true;
    }

}
