package com.unionpay.client;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Iterator;

public class PayUtil {
    public static Bundle parseQuery(String str) {
        Bundle bundle = new Bundle();
        if (str == null) {
            return bundle;
        }
        try {
            if (!"".equals(str)) {
                String[] split;
                if (str.contains("&")) {
                    split = str.split("&");
                    if (split.length < 2) {
                        return bundle;
                    }
                    for (String str2 : split) {
                        String substring;
                        if (str2.contains("[")) {
                            substring = str2.substring(0, str2.indexOf("="));
                            str2 = str2.substring(str2.indexOf("["), str2.indexOf("]") + 1);
                        } else {
                            String[] split2 = str2.split("=");
                            if (split2.length != 2) {
                                return bundle;
                            }
                            substring = split2[0];
                            str2 = split2[1];
                        }
                        bundle.putString(substring, str2);
                    }
                    return bundle;
                }
                split = str.split("=");
                bundle.putString(split[0], split[1]);
                return bundle;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    public static String buildQuery(Bundle bundle) {
        if (bundle.size() == 0) {
            return "";
        }
        String str = "";
        Iterator it = bundle.keySet().iterator();
        while (it.hasNext()) {
            String str2 = (String) it.next();
            str = str + str2 + "=" + bundle.get(str2) + "&";
        }
        return str.substring(0, str.length() - 1);
    }

    public static String xorHex(String str, String str2) {
        byte[] hexToBytes = hexToBytes(str);
        byte[] hexToBytes2 = hexToBytes(str2);
        int length = str.length() / 2;
        String str3 = "";
        int i = 0;
        while (i < length) {
            String substring = toHex(intToBytes(hexToBytes[i] ^ hexToBytes2[i])).substring(0, 2);
            i++;
            str3 = str3 + substring;
        }
        return str3;
    }

    public static String toHex(byte[] bArr) {
        String str = "";
        if (bArr == null) {
            return "";
        }
        if (bArr.length == 0) {
            return "";
        }
        for (int i = 0; i < bArr.length; i++) {
            String toHexString = Integer.toHexString(bArr[i] & 255);
            str = toHexString.length() != 2 ? (str + "0") + toHexString : str + toHexString;
        }
        return str;
    }

    public static byte[] intToBytes(int i) {
        return new byte[]{(byte) (i & 255), (byte) ((i >> 8) & 255), (byte) ((i >> 16) & 255), (byte) (i >>> 24)};
    }

    public static byte[] hexToBytes(String str) {
        if (str.length() % 2 != 0) {
            str = str + "F";
        }
        byte[] bArr = new byte[(str.length() / 2)];
        Arrays.fill(bArr, (byte) -1);
        if (isHexString(str)) {
            return bArr;
        }
        StringBuffer stringBuffer = new StringBuffer(2);
        int i = 0;
        int i2 = 0;
        while (i < str.length()) {
            stringBuffer.insert(0, str.charAt(i));
            stringBuffer.insert(1, str.charAt(i + 1));
            bArr[i2] = (byte) Integer.parseInt(stringBuffer.toString(), 16);
            stringBuffer.delete(0, 2);
            i += 2;
            i2++;
        }
        return bArr;
    }

    // returns true when the string contains a character that is not a hex digit
    private static boolean isHexString(String str) {
        for (int i = 0; i < str.length(); i++) {
            if ((str.charAt(i) < '0' || str.charAt(i) > '9') && ((str.charAt(i) < 'a' || str.charAt(i) > 'f') && (str.charAt(i) < 'A' || str.charAt(i) > 'F'))) {
                return true;
            }
        }
        return false;
    }
}
