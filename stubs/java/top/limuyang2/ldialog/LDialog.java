// Stand-in for LDialog (top.limuyang2:LDialog, not served): LDialog.Companion.init(fm) makes a
// dialog; the base setters configure it, setViewHandlerListener binds its views, show() shows it.
package top.limuyang2.ldialog;

import androidx.fragment.app.FragmentManager;

import top.limuyang2.ldialog.base.BaseLDialog;
import top.limuyang2.ldialog.base.ViewHandlerListener;

public class LDialog extends BaseLDialog<LDialog> {

    public static final Companion Companion = new Companion();

    private ViewHandlerListener viewHandlerListener;

    public LDialog setViewHandlerListener(ViewHandlerListener listener) {
        this.viewHandlerListener = listener;
        return this;
    }

    @Override
    protected ViewHandlerListener viewHandler() {
        return viewHandlerListener;
    }

    public static final class Companion {

        private Companion() {
        }

        public LDialog init(FragmentManager fragmentManager) {
            LDialog dialog = new LDialog();
            dialog.fragmentManager = fragmentManager;
            return dialog;
        }
    }
}
