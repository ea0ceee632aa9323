/*
 * Shows a top-aligned notification dialog on BaseDialog with a transparent style. The constructor
 * binds the title, the expandable brief and the root layout from BaseDialog's contentView. The
 * three init hooks are empty, and dismiss clears every pending callback on this dialog's own
 * handler after closing.
 */
package com.quarano.app.base_module.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarano.app.base_module.R;
import com.quarano.app.base_module.widget.ExpandTextView;

import unnamed.BaseDialog;

/**
 * 通知对话框
 */

public class NotificationDialog extends BaseDialog {
    private LinearLayout rootLayout;
    private TextView titleView;
    private ExpandTextView briefView;

    private Context context;

    private Handler handler = new Handler();

    public NotificationDialog(Context context) {
        super(context, R.layout.dialog_notification, R.style.TransparentDialog);
        this.context = context;
        applyGravity(Gravity.TOP);
        // contentView is read right after super(...), so the views can only be found if the
        // BaseDialog constructor has already set it.
        titleView = (TextView) contentView.findViewById(R.id.tv_title_news);
        briefView = (ExpandTextView) contentView.findViewById(R.id.tv_news_brief);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.ll_root);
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

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss(), removing all callbacks and messages queued on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
