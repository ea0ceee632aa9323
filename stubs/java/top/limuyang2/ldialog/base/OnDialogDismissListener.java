package top.limuyang2.ldialog.base;

import android.content.DialogInterface;

/**
 * Stand-in for LDialog (top.limuyang2.ldialog): told when the dialog is dismissed.
 */
public interface OnDialogDismissListener {

    void onDismiss(DialogInterface dialog);
}
