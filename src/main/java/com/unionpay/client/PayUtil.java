/*
 * Converts between Bundles and "key=value&key=value" query strings, and between hex strings and
 * bytes. PosAddon uses buildQuery and parseQuery around its 3DES payloads, and uses xorHex,
 * hexToBytes and toHex to derive and encode keys. Hex output is lowercase with two digits per
 * byte, and hexToBytes pads odd-length input with 'F'.
 */
package com.unionpay.client;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Iterator;

public class PayUtil {
    /**
     * Values are stored only as Strings. A null or empty query gives an empty Bundle. Any
     * exception is printed and also yields an empty Bundle, for example "a" with no '=' reaching
     * the single-pair branch.
     */
    public static Bundle parseQuery(String query) {
        Bundle bundle = new Bundle();
        if (query == null) {
            return bundle;
        }
        try {
            if (!"".equals(query)) {
                String[] pairs;
                if (query.contains("&")) {
                    pairs = query.split("&");
                    // A query like "a=b&" splits into a single element, so an empty Bundle is
                    // returned here.
                    if (pairs.length < 2) {
                        return bundle;
                    }
                    for (String pair : pairs) {
                        String key;
                        // A pair holding '[' keeps the text before the first '=' as key and the
                        // bracketed span as value: "list=[x=1]" stores list -> "[x=1]".
                        if (pair.contains("[")) {
                            key = pair.substring(0, pair.indexOf("="));
                            pair = pair.substring(pair.indexOf("["), pair.indexOf("]") + 1);
                        } else {
                            String[] keyValue = pair.split("=");
                            // A pair such as "a=b=c" splits into three parts, so parsing stops and
                            // only the pairs already stored are returned.
                            if (keyValue.length != 2) {
                                return bundle;
                            }
                            key = keyValue[0];
                            pair = keyValue[1];
                        }
                        bundle.putString(key, pair);
                    }
                    return bundle;
                }
                // Reached only when there is no '&': "a=b" stores a -> "b".
                pairs = query.split("=");
                bundle.putString(pairs[0], pairs[1]);
                return bundle;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    public static String buildQuery(Bundle bundle) {
        // Values are rendered by string concatenation, so a null value appears as "null". Pair
        // order follows the key set's iteration, and the trailing '&' is cut off at the end.
        if (bundle.size() == 0) {
            return "";
        }
        String query = "";
        Iterator<String> it = bundle.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            query = query + key + "=" + bundle.get(key) + "&";
        }
        return query.substring(0, query.length() - 1);
    }

    /**
     * XORs two hex strings byte by byte over the length of hex1, so hex2 must decode to at least
     * as many bytes. Example: "0F" xor "F0" gives 15 ^ -16 = -1, whose low byte prints as "ff".
     */
    public static String xorHex(String hex1, String hex2) {
        byte[] bytes1 = hexToBytes(hex1);
        byte[] bytes2 = hexToBytes(hex2);
        int length = hex1.length() / 2;
        String result = "";
        int i = 0;
        while (i < length) {
            // intToBytes puts the low byte first, so the first two hex digits of its four-byte
            // dump are the XOR result byte.
            String xorByte = toHex(intToBytes(bytes1[i] ^ bytes2[i])).substring(0, 2);
            i++;
            result = result + xorByte;
        }
        return result;
    }

    public static String toHex(byte[] bytes) {
        String hex = "";
        if (bytes == null) {
            return "";
        }
        if (bytes.length == 0) {
            return "";
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 maps negative bytes into 0..255, and single-digit results get a
            // leading zero: 10 -> "0a", -1 -> "ff".
            String byteHex = Integer.toHexString(bytes[i] & 255);
            hex = byteHex.length() != 2 ? (hex + "0") + byteHex : hex + byteHex;
        }
        return hex;
    }

    public static byte[] intToBytes(int i) {
        // Little-endian order: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        return new byte[]{(byte) (i & 255), (byte) ((i >> 8) & 255), (byte) ((i >> 16) & 255), (byte) (i >>> 24)};
    }

    public static byte[] hexToBytes(String hex) {
        // Odd lengths are padded, so "ABC" is decoded as "ABCF" into {0xAB, 0xCF}.
        if (hex.length() % 2 != 0) {
            hex = hex + "F";
        }
        byte[] bytes = new byte[(hex.length() / 2)];
        // Pre-filling with 0xFF means input with any non-hex character returns an all-0xFF array
        // of the padded length instead of throwing.
        Arrays.fill(bytes, (byte) -1);
        if (hasNonHexChar(hex)) {
            return bytes;
        }
        StringBuffer stringBuffer = new StringBuffer(2);
        int i = 0;
        int byteIndex = 0;
        while (i < hex.length()) {
            // Each two-character chunk is parsed in base 16 and narrowed to a byte, so "ff" (255)
            // is stored as -1. The buffer is emptied after each chunk.
            stringBuffer.insert(0, hex.charAt(i));
            stringBuffer.insert(1, hex.charAt(i + 1));
            bytes[byteIndex] = (byte) Integer.parseInt(stringBuffer.toString(), 16);
            stringBuffer.delete(0, 2);
            i += 2;
            byteIndex++;
        }
        return bytes;
    }

    // returns true when the string contains a character that is not a hex digit
    private static boolean hasNonHexChar(String hex) {
        // An empty string has nothing to check and counts as all hex.
        for (int i = 0; i < hex.length(); i++) {
            if ((hex.charAt(i) < '0' || hex.charAt(i) > '9') && ((hex.charAt(i) < 'a' || hex.charAt(i) > 'f') && (hex.charAt(i) < 'A' || hex.charAt(i) > 'F'))) {
                return true;
            }
        }
        return false;
    }
}
