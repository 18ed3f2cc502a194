/*
 * Exposes the Android OS release string, device model and brand read from the build constants.
 */
package com.wellenex.newquickpay.util;

import android.os.Build;

public class BuildInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }
}
