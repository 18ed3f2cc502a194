package com.wellenex.newquickpay.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.draratra.admin.loglib.LogFile;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps a report of an uncaught exception in the log file (LogFile, which the log upload sends),
 * then hands the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    @SuppressLint("StaticFieldLeak")
    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // init must run only once. A second call would store this handler as its own previous
        // handler and recurse on a crash.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        // Relies on init having set context. The line holds brand, model, OS version, app version
        // and thread name, then the stack trace.
        LogFile.appendLine("crash " + BuildInfo.getBrand() + " " + BuildInfo.getModel() + " Android "
                + BuildInfo.getOsVersion() + " v" + StringUtils.getVersionName(context) + " [" + thread.getName() + "]\n" + trace);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
