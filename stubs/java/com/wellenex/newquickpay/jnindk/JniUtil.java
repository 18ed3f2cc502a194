/*
 * Stand-in for the app's native library (libjnindk), which is not part of the sources. The real
 * library returns the last part of the PIN public key; that part is hidden and this stand-in holds
 * none of it, so AppKeys.getPublicKey stays incomplete.
 */
package com.wellenex.newquickpay.jnindk;

public class JniUtil {

    public String getKey() {
        return "";
    }
}
