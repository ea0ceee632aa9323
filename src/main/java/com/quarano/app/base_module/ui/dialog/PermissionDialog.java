/*
 * Shows a permission request that neither back nor an outside touch can dismiss, so only its two
 * buttons close it. The constructor inflates the layout, keeps the message view and wires both
 * buttons to onClick. Cancel only dismisses, while OK dismisses first and then calls onConfirm on
 * the listener set through setOnPermissionListener, if there is one.
 */
package com.quarano.app.base_module.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quarano.app.base_module.R;

/**
 * 弹出请求权限框
 */

public class PermissionDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView contentView;
    private TextView cancelView;
    private PermissionListener listener;

    public PermissionDialog(Context context) {
        super(context, R.style.ProgressDialogTheme);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_permission, null);
        setContentView(view);
        contentView = (TextView) view.findViewById(R.id.permission_content);
        // The dialog's own findViewById finds this view because setContentView has already run.
        cancelView = (TextView) findViewById(R.id.permission_cancel);
        cancelView.setOnClickListener(this);
        findViewById(R.id.permission_ok).setOnClickListener(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setOnPermissionListener(PermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.permission_cancel) {
            dismiss();
        } else if (id == R.id.permission_ok) {
            // The dialog is closed before onConfirm runs, so the listener acts with the dialog
            // already gone.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }

    }

    public interface PermissionListener {
        void onConfirm();
    }

}
