// Stand-in for LDialog's base.ViewHolder (top.limuyang2:LDialog, not served): finds the views of
// the dialog's layout for a ViewHandlerListener.
package top.limuyang2.ldialog.base;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
}
