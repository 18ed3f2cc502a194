/*
 * Keeps a process-wide stack of activities. pushActivity creates the static stack on first use and
 * adds to it, and finishActivity finishes an activity and removes it from the stack.
 */
package com.wellenex.newquickpay.nfc;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance;

    public static Stack<Activity> activities;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
            // Relies on pushActivity having run first, since the stack is created there.
            activities.remove(activity);
        }
    }

    public void pushActivity(Activity activity) {
        if (activities == null)
            activities = new Stack<>();
        activities.add(activity);
    }

}
