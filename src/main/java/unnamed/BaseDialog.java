/*
 * Base for app dialogs that inflate a layout once, set up the window, and leave view setup to
 * subclasses. The constructor sets full-screen flags, inflates the layout, and applies the
 * content, cancel rules, a default animation and centred gravity. onCreate runs on first show and
 * calls initViews, then initData, then initListeners, so subclasses can rely on views existing
 * before data is bound. Showing sizes the window to a fixed width with wrapped height. A back key
 * press first notifies an optional force-dismiss listener and then dismisses directly.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.quarano.app.base_module.R;

public abstract class BaseDialog extends Dialog {

    protected Context context;
    protected View contentView;
    private Window window;
    private OnForceDismissListener forceDismissListener;

    public BaseDialog(Context context, int layout) {
        this(context, layout, R.style.dialog);
    }

    public BaseDialog(Context context, int layout, int style) {
        // A style of 0 falls back to the module's default dialog style.
        super(context, style != 0 ? style : R.style.dialog);
        setFullScreen();
        this.context = context;
        this.contentView = View.inflate(this.context, layout, null);
        window = this.getWindow();
        // shouldCancelOnOutsideTouch and shouldBeCancelable are called here from the constructor,
        // so an override runs before the subclass's own fields are assigned and must not depend on
        // them.
        setupContent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();

    private void setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                    , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setOnForceDismissListener(OnForceDismissListener listener) {
        this.forceDismissListener = listener;
    }

    @Override
    public void show() {
        // Defaults to 80 percent of screen width, e.g. a 1080 px screen gives 864.
        int width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        showWithWidth(width);
    }

    public void showWithWidth(int width) {
        // Width is applied before super.show so the window opens at the intended size.
        applyWidth(width);
        contentView.postInvalidate();
        super.show();
    }

    protected void setAnimations(int anim) {
        window.setWindowAnimations(anim);
    }

    protected void applyGravity(int gravity) {
        window.setGravity(gravity);
    }

    protected boolean shouldCancelOnOutsideTouch() {
        return true;
    }

    protected boolean shouldBeCancelable() {
        return true;
    }

    private void setupContent() {
        setContentView(contentView);
        setCanceledOnTouchOutside(shouldCancelOnOutsideTouch());
        setCancelable(shouldBeCancelable());
        setAnimations(android.R.style.Animation_Dialog);
        applyGravity(Gravity.CENTER);
    }

    private void applyWidth(int width) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts on the key-down rather than the release, and dismisses even when
        // setCancelable(false) was applied; returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            if (forceDismissListener != null) {
                forceDismissListener.onForceDismiss();
            }
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnForceDismissListener {

        void onForceDismiss();

    }

}
