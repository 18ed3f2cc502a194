/*
 * A dialog with one class-wide slot for a current instance, which dismissCurrent closes and
 * clears. It keeps its own cancelable flag in place of Dialog's.
 */
package com.wellenex.newquickpay.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class SingletonDialog extends Dialog {
    private static SingletonDialog current = null;
    private boolean cancelable = false;

    protected SingletonDialog(Context context) {
        super(context);
    }


    /**
     * The slot is cleared without dismissing whenever the given context or the dialog's own
     * context is a finishing Activity. It is also cleared after any exception. A current dialog
     * that is set but not showing is left in the slot.
     */
    public static void dismissCurrent(Context context) {
        try {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                current = null;
                return;
            }
            if (current != null && current.isShowing()) {
                Context currentContext = current.getContext();
                if (currentContext instanceof Activity && ((Activity) currentContext).isFinishing()) {
                    // 调用dismiss将抛出异常，因此直接置空
                    current = null;
                    return;
                }
                current.dismiss();
                current = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            current = null; // 只要出现了异常，都直接置空
        }
    }

    @Override
    public void create() {

    }

    @Override
    public void setCancelable(boolean flag) {
        this.cancelable = flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the flag true, Back is consumed and nothing else happens. Otherwise Dialog's
        // default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
