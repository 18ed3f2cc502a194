/*
 * Shows short or long toasts through one shared Toast object. Null, empty or whitespace-only
 * messages are ignored, and a null context or a finishing Activity stops the call.
 */
package com.wellenex.newquickpay.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Created on first use; later calls only change its text before showing it again, so it keeps
     * the context and duration it was first made with.
     */
    private static Toast toast;

    public static void showShortToast(Context mContext, String msg) {
        if (!TextUtils.isEmpty(msg) && !"".equals(msg.trim())) {
            showToast(mContext, msg, Toast.LENGTH_SHORT);
        }
    }

    public static void showLongToast(Context mContext, String msg) {

        if (!TextUtils.isEmpty(msg) && !"".equals(msg.trim())) {
            showToast(mContext, msg, Toast.LENGTH_LONG);
        }
    }

    public static void showToast(Context mContext, String msg, int duration) {
        if (mContext == null) {
            return;
        } else if (mContext instanceof Activity) {
            // A toast is not shown for an Activity that is already finishing.
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }

        if (!TextUtils.isEmpty(msg) && !"".equals(msg.trim())) {
            if (toast == null) {
                toast = Toast.makeText(mContext, msg, duration);
            } else {
                toast.setText(msg);
            }
            toast.show();
        }
    }

}
