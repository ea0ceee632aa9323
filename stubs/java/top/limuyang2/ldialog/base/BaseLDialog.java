/*
 * Setters keep their values until the lifecycle applies them. onCreate drops the title and
 * dismisses a dialog that has no layout. onViewCreated runs the binder, then posts the keyboard
 * request to run later on the view's queue. onStart makes the window background transparent and
 * sets the gravity, the width (screen width times the scale, or wrap content at 0), a wrap-content
 * height, the animation and, when there is a keyboard field, the visible-resize input mode.
 */
package top.limuyang2.ldialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for LDialog (top.limuyang2.ldialog): a DialogFragment built from a layout. After the
 * layout is inflated the ViewHandlerListener binds its views; the window gets the gravity, a width
 * as a share of the screen (wrap content when unset) and the window animation; the EditText named
 * by setNeedKeyboardEditTextId gets focus and the soft keyboard. Setters return the dialog itself.
 */
public abstract class BaseLDialog<T extends BaseLDialog<T>> extends DialogFragment {

    @LayoutRes
    protected int layoutRes;
    protected ViewHandlerListener viewHandlerListener;
    protected FragmentManager fragmentManager;

    private int gravity = Gravity.CENTER;
    private float widthScale;
    private int animStyle;
    private int needKeyboardEditTextId;
    private OnDialogDismissListener dismissListener;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setGravity(int gravity) {
        this.gravity = gravity;
        return self();
    }

    public T setWidthScale(@FloatRange(from = 0.0, to = 1.0) float scale) {
        this.widthScale = scale;
        return self();
    }

    public T setAnimStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return self();
    }

    public T setNeedKeyboardEditTextId(@IdRes int id) {
        this.needKeyboardEditTextId = id;
        return self();
    }

    public T setDismissListener(OnDialogDismissListener listener) {
        this.dismissListener = listener;
        return self();
    }

    public T show() {
        show(fragmentManager, getClass().getSimpleName());
        return self();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (layoutRes == 0) {
            // Recreated by the system without its builder settings: nothing to show.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutRes == 0 ? null : inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewHandlerListener != null) {
            viewHandlerListener.convertView(new ViewHolder(view), this);
        }
        if (needKeyboardEditTextId != 0) {
            final View editText = view.findViewById(needKeyboardEditTextId);
            if (editText != null) {
                editText.requestFocus();
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) editText.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        // With 1080 px of screen width and a scale of 0.8, the width is 864 px; the cast truncates
        // any fraction.
        params.width = widthScale > 0
                ? (int) (getResources().getDisplayMetrics().widthPixels * widthScale)
                : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (animStyle != 0) {
            params.windowAnimations = animStyle;
        }
        window.setAttributes(params);
        if (needKeyboardEditTextId != 0) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
