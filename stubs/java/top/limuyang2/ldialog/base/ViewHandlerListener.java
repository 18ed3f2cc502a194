// Stand-in for LDialog's base.ViewHandlerListener (top.limuyang2:LDialog, not served): binds the
// dialog's views once its layout is inflated.
package top.limuyang2.ldialog.base;

public abstract class ViewHandlerListener {

    public abstract void convertView(ViewHolder holder, BaseLDialog<?> dialog);
}
