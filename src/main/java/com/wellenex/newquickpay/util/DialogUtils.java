package com.wellenex.newquickpay.util;

import android.content.Context;
import android.view.View;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.components.ConfirmDialog;

/**
 * Shows a ConfirmDialog. A button click closes the dialog, then runs its listener (if any) with
 * the clicked view.
 */
public class DialogUtils {

    /**
     * A message with a single 确定 button.
     */
    public static void showDialog(Context context, String message) {
        // An empty title, empty cancel text and showCancel false leave only the 确定 button.
        showDialog(context, "", message, "确定", null, "", null, false, false);
    }

    /**
     * A message with 确定 (running the listener) and 取消.
     */
    public static void showDialog(Context context, String message, View.OnClickListener okListener) {
        showDialog(context, "", message, "确定", okListener, "取消", null, true, false);
    }

    /**
     * A message with a single button of the given text.
     */
    public static void showDialog(Context context, String message, String okText, View.OnClickListener okListener) {
        showDialog(context, "", message, okText, okListener, "", null, false, false);
    }

    /**
     * Two buttons with custom texts and no title.
     */
    public static void showDialog(Context context, String message, String okText, View.OnClickListener okListener,
                                  String cancelText, View.OnClickListener cancelListener) {
        showDialog(context, "", message, okText, okListener, cancelText, cancelListener, true, false);
    }

    public static void showDialog(Context context, String title, String message, String okText, View.OnClickListener okListener,
                                  String cancelText, View.OnClickListener cancelListener) {
        showDialog(context, title, message, okText, okListener, cancelText, cancelListener, true, false);
    }

    /**
     * showCancel false hides the cancel button; showClose shows the close icon.
     */
    public static void showDialog(Context context, String title, String message, String okText, View.OnClickListener okListener,
                                  String cancelText, View.OnClickListener cancelListener, boolean showCancel, boolean showClose) {
        // A new dialog per call; nothing here stops two from showing at once.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(title).setMessage(message).setPositiveText(okText).setNegativeText(cancelText)
                .setNegativeHidden(!showCancel).setCloseVisible(showClose);
        // Both buttons dismiss the dialog, so a null listener just closes it.
        dialog.setListener(new ConfirmDialog.Callback() {
            @Override
            public void onConfirm() {
                // Dismissed first, so the listener runs with the dialog already closed and
                // receives the button view looked up by id.
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(dialog.findViewById(R.id.positive));
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(dialog.findViewById(R.id.negtive));
                }
            }
        });
        dialog.show();
    }
}
