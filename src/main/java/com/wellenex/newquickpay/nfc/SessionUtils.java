/*
 * Makes a per-transaction session number from four SecureRandom bytes, turned into hex text by
 * StringUtils.bytesToHex.
 */
package com.wellenex.newquickpay.nfc;

import com.wellenex.newquickpay.util.StringUtils;

import java.security.SecureRandom;

/**
 * 交易会话号：每次交易4字节随机数的16进制串
 */
public class SessionUtils {

    public static String getSession() {
        byte[] session = new byte[4];
        new SecureRandom().nextBytes(session);
        return StringUtils.bytesToHex(session);
    }
}
