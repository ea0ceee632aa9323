/*
 * Asks the user to turn on notification permission and reports the choice as a boolean. The
 * BaseDialog hooks bind the title and two buttons, set a fixed prompt and attach this dialog as
 * their click listener. onClick maps cancel to false and confirm to true, passes the result to the
 * listener given through setOnClickListener if one is set, and then dismisses.
 */
package com.quarano.app.base_module.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quarano.app.base_module.R;

import unnamed.BaseDialog;

/**
 * 通知权限
 * 开启，关闭
 */
public class NotificationPermissionDialog extends BaseDialog implements View.OnClickListener {

    TextView titleView;
    TextView cancelView;
    TextView sureView;
    private ResultListener listener;

    public NotificationPermissionDialog(Context context) {
        super(context, R.layout.dialog_notification_permission);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        sureView = (TextView) contentView.findViewById(R.id.tv_sure);
    }

    @Override
    protected void initData() {
        titleView.setText("您目前没有开启通知栏权限\n建议开启才能收到更多推送消息");
    }

    @Override
    protected void initListeners() {
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    /**
     * Stores the listener that onClick reports to; passing null makes the buttons only close the
     * dialog.
     */
    public void setOnClickListener(final ResultListener listener) {
        this.listener = listener;

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            if (listener != null) {
                listener.onResult(false);
            }
        } else if (v.getId() == R.id.tv_sure) {
            if (listener != null) {
                listener.onResult(true);
            }
        }
        // Runs for every click that reaches here, whether or not a listener is set.
        dismiss();
    }

    /**
     * isSure is true only for the confirm button and false for the cancel button.
     */
    public interface ResultListener {
        void onResult(boolean isSure);
    }
}
