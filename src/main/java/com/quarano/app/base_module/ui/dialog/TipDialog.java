/*
 * Shows a short tip made of an icon and a message in a dialog that back or an outside touch can
 * cancel, with a window that wraps its content. showTip sets the icon as the image view's
 * background, sets the text and then calls show(), which sizes the window before super.show().
 * dismissDelayed posts a dismiss on the dialog's handler, and cancelDismiss drops every pending
 * callback queued there. The constructor asks for a fullscreen window on API 19 and above.
 */
package com.quarano.app.base_module.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarano.app.base_module.R;

/**
 * 图标加文字的提示对话框
 */
public class TipDialog extends Dialog {
    protected View contentView;
    private Window window;
    private ImageView iconView;
    private TextView messageView;
    /**
     * Holds the icon and message last given to showTip; in this class they are only written.
     */
    private int iconRes;
    private String message;
    /**
     * Delay in milliseconds that dismissDelayed waits before closing the tip.
     */
    private int delayMillis = 2000;

    private Handler handler = new Handler();

    public TipDialog(@NonNull Context context) {
        super(context, R.style.ProgressDialogTheme);
        setFullScreen();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_tip_message, null);
        setContentView(contentView);
        window = getWindow();
        iconView = (ImageView) contentView.findViewById(R.id.img_tip);
        messageView = (TextView) contentView.findViewById(R.id.tv_message);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void setFullScreen() {
        // Below API 19 the window keeps its default flags.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 延迟消失
     */
    public void dismissDelayed() {
        // Each call queues another dismiss, and cancelDismiss removes them all at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delayMillis);
    }

    /**
     * 取消延迟消失
     */
    public void cancelDismiss() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void show() {
        // Sizes the window to wrap its content, then displays it.
        setWrapContent();
        contentView.postInvalidate();
        super.show();
    }

    public void showTip(int res, String message) {
        this.iconRes = res;
        this.message = message;

        // The icon is set as the view's background, so the drawable fills the image view's bounds.
        iconView.setBackgroundResource(iconRes);
        messageView.setText(message);
        // Dispatches to this class's show(), so the wrap_content sizing is applied here.
        show();
    }

    /**
     * 设置对话框的宽度
     */
    private void setWrapContent() {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }


}
