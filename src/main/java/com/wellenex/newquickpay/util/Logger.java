/*
 * Sends debug, info and error messages to Logcat, but only after setEnabled(true) has been called.
 * Each public method forwards its tag and arguments to printLog, which joins the arguments into
 * one message.
 */
package com.wellenex.newquickpay.util;

import android.util.Log;

public class Logger {

    /**
     * Shared by every caller; while false, printLog returns before building any message.
     */
    private static boolean enabled = false;

    public static void logDebug(String tag, Object... message) {
        printLog(Log.DEBUG, null, tag, message);
    }

    public static void logInfo(String tag, Object... message) {
        printLog(Log.INFO, null, tag, message);
    }

    public static void logError(String tag, Object... message) {
        printLog(Log.ERROR, null, tag, message);
    }

    /**
     * The public methods shown here all pass a null throwable, so the message is built from the
     * arguments.
     */
    private static void printLog(int type, Throwable tr, String tag,
                                 Object... obj) {
        if (!enabled) {
            return;
        }

        StringBuilder message = new StringBuilder();

        if (tr == null) {
            if (obj != null && obj.length > 0) {
                for (Object str : obj) {
                    // Arguments are joined with no separator, and a null argument appears as the
                    // text "null".
                    message.append(String.valueOf(str));
                }
            }
        } else {
            String des = tr.getMessage();
            String log = Log.getStackTraceString(tr);
            message = new StringBuilder(String.format("%1$s\n%2$s", des, log));

        }

        Log.println(type, tag, message.toString());
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

}
