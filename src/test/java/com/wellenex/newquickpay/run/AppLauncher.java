package com.wellenex.newquickpay.run;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app's launcher activity under Robolectric, outside of surefire.
 * Robolectric has no public non-JUnit entry point, so this drives the JUnit runner programmatically.
 * Usage: java -cp <test classpath> com.wellenex.newquickpay.run.AppLauncher [screenshot.png] [seconds]
 */
public final class AppLauncher {
    public static void main(String[] args) {
        // These are the properties LaunchedApp reads: the screenshot path and the seconds to let
        // the clock run.
        if (args.length > 0) System.setProperty("app.screenshot", args[0]);
        if (args.length > 1) System.setProperty("app.seconds", args[1]);
        // Runs only LaunchedApp.run, under the Robolectric runner named on that class.
        Result result = new JUnitCore().run(Request.method(LaunchedApp.class, "run"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Exit status 0 only when run passed, for callers that check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private AppLauncher() {}
}
