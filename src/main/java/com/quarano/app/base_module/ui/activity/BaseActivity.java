/*
 * Supplies every screen with shared helpers: one reusable progress dialog, short-lived tip and
 * no-network dialogs, keyboard hiding, and guarded EventBus registration. Back presses go through
 * onBackKeyPressed, so subclasses override that hook rather than onBackPressed. The loading dialog
 * is created lazily, dismissed through the UI thread and closed again in onDestroy.
 */
package com.quarano.app.base_module.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.KeyboardUtils;
import com.quarano.app.base_module.ui.dialog.NoNetWorkDialog;
import com.quarano.app.base_module.ui.dialog.TipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every screen: sets the layout, injects ARouter fields, then runs setupToolbar,
 * initView, initData and initListener in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Injection runs before setupToolbar and initView, so ARouter-injected fields are already
        // set when those hooks read them.
        ARouter.getInstance().inject(this);
        setupToolbar();
        initView(savedInstanceState);
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    public void initListener() {
    }

    protected void setupToolbar() {
    }

    @Override
    public void onBackPressed() {
        onBackKeyPressed();
    }

    public void onBackKeyPressed() {
        super.onBackPressed();
    }

    public void showLoadingDialog(String message) {
        // One dialog per activity is built on first use and then reused; later calls only change
        // its message.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(message);
        // Skips showing while the activity is finishing, so no dialog is attached to a window that
        // is going away.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Posted to the UI thread, so it may be called from any thread.
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    public void showNoNetwork() {
        NoNetWorkDialog dialog = new NoNetWorkDialog(this);
        dialog.show();
        dialog.dismissDelayed();
    }

    /**
     * Shows the icon and message for two seconds.
     */
    public void showTip(int res, String message) {
        TipDialog dialog = new TipDialog(this);
        dialog.showTip(res, message);
        dialog.dismissDelayed();
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(this);
    }

    public void register(Object subscriber) {
        // The isRegistered check lets screens call register more than once; EventBus throws when
        // the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog's window does not outlive the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
