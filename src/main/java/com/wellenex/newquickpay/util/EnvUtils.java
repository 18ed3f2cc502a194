package com.wellenex.newquickpay.util;

/**
 * Tells the Xiaomi build of the UnionPay plug-in apart: Xiaomi phones get their own plug-in APK and
 * skip the plug-in support query.
 */
public class EnvUtils {

    public static boolean isMiBuild() {
        // Matching ignores case, so "Xiaomi" and "XIAOMI" both count.
        return "xiaomi".equalsIgnoreCase(BuildInfo.getBrand());
    }

    /**
     * Logs the device the standard plug-in APK is fetched for.
     */
    public static void checkBuild() {
        Logger.logInfo("EnvUtils", BuildInfo.getBrand(), BuildInfo.getModel(), BuildInfo.getOsVersion());
    }
}
