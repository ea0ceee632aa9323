package top.limuyang2.ldialog.base;

/**
 * Stand-in for LDialog (top.limuyang2.ldialog): binds the dialog's views once its layout is inflated.
 */
public abstract class ViewHandlerListener {

    public abstract void convertView(ViewHolder holder, BaseLDialog<?> dialog);
}
