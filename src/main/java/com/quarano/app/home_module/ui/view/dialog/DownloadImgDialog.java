/*
 * A dialog anchored to the bottom of the screen that offers save and cancel. The constructor sets
 * the full-screen flag, inflates the layout and configures the window. onCreate wires the two text
 * views to onClick, and show stretches the window to the screen width before displaying it. A save
 * tap is passed to the OnSaveListener set through setOnItemClickListener.
 */
package com.quarano.app.home_module.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.quarano.app.base_module.R;

public class DownloadImgDialog extends Dialog implements View.OnClickListener {

    protected Context context;
    protected View contentView;
    /**
     * Receives save taps and may stay null, in which case onClick skips the save branch.
     */
    private OnSaveListener saveListener;

    public void setOnItemClickListener(OnSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    private Window window;

    public DownloadImgDialog(Context context) {
        super(context, R.style.dialog);
        // Runs before the content view is set, so the window flag is in place from the start.
        setFullScreen();
        this.context = context;
        contentView = View.inflate(context, com.quarano.app.home_module.R.layout.dialog_down_load_img, null);
        window = getWindow();
        setupDialog();
    }

    private void setFullScreen() {
        // Below API level 19 the dialog keeps its default window flags.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * @action 设置对话框
     */
    private void setupDialog() {
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        window.setWindowAnimations(android.R.style.Animation_Dialog);
        // Anchors the window to the bottom edge. With the width set in showWithWidth, the dialog
        // spans the screen from there.
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up in contentView, the layout that the constructor passed to
        // setContentView.
        TextView tv_save = (TextView) contentView.findViewById(com.quarano.app.home_module.R.id.tv_save);
        TextView tv_cancel = (TextView) contentView.findViewById(com.quarano.app.home_module.R.id.tv_cancel);
        tv_save.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void show() {
        // show always uses the full screen width; call showWithWidth directly for a narrower
        // dialog.
        int width = ScreenUtils.getScreenWidth();
        showWithWidth(width);
    }


    /**
     * @action 设置宽度显示
     */
    public void showWithWidth(int width) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        // The height follows the content, so only the width comes from the caller.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        contentView.postInvalidate();
        // 调用父类的对话框显示方法显示对话框
        super.show();
    }


    /**
     * @action 保存   取消
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.quarano.app.home_module.R.id.tv_save) {
            // With no listener set, a save tap neither calls back nor dismisses, and the dialog
            // stays open.
            if (saveListener != null) {
                // This call always passes 1 as the item value.
                saveListener.onSave(1);
                dismiss();
            }
        } else if (id == com.quarano.app.home_module.R.id.tv_cancel) {
            dismiss();
        }
    }



    public interface OnSaveListener {
        void onSave(int item);
    }


}
