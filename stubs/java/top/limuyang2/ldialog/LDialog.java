/*
 * Companion.init keeps the fragment manager that show() uses; the two setters store the layout and
 * view binder.
 */
package top.limuyang2.ldialog;

import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentManager;

import top.limuyang2.ldialog.base.BaseLDialog;
import top.limuyang2.ldialog.base.ViewHandlerListener;

/**
 * Stand-in for LDialog (top.limuyang2.ldialog): the ready-to-use dialog. As from the Kotlin
 * library, Java reaches its factory as LDialog.Companion.init(fragmentManager).
 */
public class LDialog extends BaseLDialog<LDialog> {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public LDialog init(FragmentManager fragmentManager) {
            LDialog dialog = new LDialog();
            dialog.fragmentManager = fragmentManager;
            return dialog;
        }
    }

    public LDialog setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public LDialog setViewHandlerListener(ViewHandlerListener listener) {
        this.viewHandlerListener = listener;
        return this;
    }
}
