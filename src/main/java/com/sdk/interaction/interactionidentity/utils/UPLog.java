/*
 * Warning-level log wrappers; String.valueOf turns a null message into "null" so Log.w never
 * receives null.
 */
package com.sdk.interaction.interactionidentity.utils;

import android.util.Log;

public class UPLog {
    public static final String TAG = "UPSDK";

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
