/*
 * Shows a no-network notice in a dialog that back or an outside touch can cancel, sized to 80
 * percent of the screen width and wrapped to its content in height. The constructor asks for a
 * fullscreen window on API 19 and above, inflates the layout and keeps the window. show() works
 * out the width and hands it to showWithWidth, which sizes the window after super.show().
 * dismissDelayed posts a dismiss on the dialog's handler, and cancelDismiss removes every pending
 * callback from that handler, so it must run before the delay ends to keep the dialog open.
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

import com.blankj.utilcode.util.ScreenUtils;
import com.quarano.app.base_module.R;

/**
 * 无网络提示对话框
 */
public class NoNetWorkDialog extends Dialog {
    protected View contentView;
    private Window window;
    /**
     * Delay in milliseconds that dismissDelayed waits before closing the dialog.
     */
    private int delayMillis = 2000;

    private Handler handler = new Handler();

    public NoNetWorkDialog(@NonNull Context context) {
        super(context, R.style.ProgressDialogTheme);
        setFullScreen();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_no_net_work, null);
        setContentView(contentView);
        window = getWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void setFullScreen() {
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 延迟消失
     */
    public void dismissDelayed() {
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
        int screenWidth = ScreenUtils.getScreenWidth();
        // The width is truncated to an int; for example, a 1080 px wide screen gives a dialog 864
        // px wide.
        showWithWidth((int) (screenWidth * 0.8));

    }

    public void showWithWidth(int width) {
        super.show();
        // Sizing runs after super.show(), on the window kept by the constructor.
        setDialogWidth(width);
        contentView.postInvalidate();
    }

    /**
     * 设置对话框的宽度
     */
    private void setDialogWidth(int width) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

}
