/*
 * Gives NFC screens the activity stack that ActivityStack.getInstance returns.
 */
package com.wellenex.newquickpay.nfc;

/**
 * NFC页面的Activity栈
 */
public class ApplicationEx {

    public ActivityStack getActivityStack() {
        return ActivityStack.getInstance();
    }
}
