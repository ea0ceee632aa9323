/*
 * One Dialog is created on the first show and reused, but its content, the subclass's centre view
 * included, is rebuilt on every show, so settings changed between shows apply to the next one. The
 * submit button dismisses before calling onSubmit(); cancel, and a touch outside when that is
 * allowed, only dismiss. Text sizes of 0 keep the TextView's default size.
 */
package cn.qqtheme.framework.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for AndroidPicker 1.5.x (cn.qqtheme.framework): a dialog at the bottom of the screen
 * with a top bar (cancel, title, submit), a line under it, and the subclass's centre view.
 * Submit calls onSubmit() and closes the dialog; cancel just closes it.
 */
public abstract class ConfirmPopup {

    protected final Activity activity;
    private Dialog dialog;
    private int topHeightDp = 40;
    private int topLineColor = 0xFFDDDDDD;
    private int cancelTextSize = 0;
    private int cancelTextColor = Color.BLACK;
    private int submitTextSize = 0;
    private int submitTextColor = Color.BLACK;
    private CharSequence titleText = "";
    private int titleTextSize = 0;
    private int titleTextColor = Color.BLACK;
    private boolean canceledOnTouchOutside = true;

    protected ConfirmPopup(Activity activity) {
        this.activity = activity;
    }

    /** The picker's own content, built each time the dialog is shown. */
    protected abstract View makeCenterView();

    protected abstract void onSubmit();

    public void setTopHeight(int topHeightDp) {
        this.topHeightDp = topHeightDp;
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
    }

    public void setCancelTextSize(int cancelTextSizeSp) {
        this.cancelTextSize = cancelTextSizeSp;
    }

    public void setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
    }

    public void setSubmitTextSize(int submitTextSizeSp) {
        this.submitTextSize = submitTextSizeSp;
    }

    public void setSubmitTextColor(int submitTextColor) {
        this.submitTextColor = submitTextColor;
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    public void setTitleTextSize(int titleTextSizeSp) {
        this.titleTextSize = titleTextSizeSp;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(makeContentView());
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private View makeContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = new LinearLayout(activity);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text("取消", cancelTextSize, cancelTextColor);
        TextView title = text(titleText, titleTextSize, titleTextColor);
        title.setGravity(Gravity.CENTER);
        TextView submit = text("确定", submitTextSize, submitTextColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit();
            }
        });
        top.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        top.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topHeightDp)));
        View line = new View(activity);
        line.setBackgroundColor(topLineColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(makeCenterView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView text(CharSequence value, int sizeSp, int color) {
        TextView view = new TextView(activity);
        view.setText(value);
        view.setTextColor(color);
        if (sizeSp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
        view.setGravity(Gravity.CENTER);
        int padding = dp(15);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
