// Stand-in for Matisse's IncapableCause (com.zhihu.android:matisse, not served): why a filter
// refused an item, and how to tell the user.
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.widget.Toast;

public class IncapableCause {
    public static final int DIALOG = 0x01;
    public static final int NONE = 0x02;

    private final int form;
    private final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    /** Shows the message (DIALOG as a toast here); NONE shows nothing. */
    public static void handleCause(Context context, IncapableCause cause) {
        if (cause != null && cause.form != NONE) {
            Toast.makeText(context, cause.message, Toast.LENGTH_LONG).show();
        }
    }
}
