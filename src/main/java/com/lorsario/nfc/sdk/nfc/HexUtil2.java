/*
 * Converts between hex strings and bytes for the command and TLV code, and formats decimal amounts
 * as 12-digit strings. Byte-to-hex output is lowercase, two digits per byte, so string comparisons
 * of tags made from it need lowercase keys.
 */
package com.lorsario.nfc.sdk.nfc;

import android.graphics.Bitmap;

/**
 * @Description 16进制工具类
 */
public class HexUtil2 {
    static String text = "";
    static Bitmap logo;

    /**
     * 将字符串中的每个字符对应到一个字节上，如"1A"对应到一个字节上，
     * 这个字节就是int 0x1A
     */
    public static byte[] hexToBytes(String hex) {

        // Two characters make one byte, so a trailing odd character is ignored. Each ASCII digit
        // or letter a-f/A-F maps to 0-15 by subtracting its range base; "1A" turns '1' (0x31) into
        // 1, shifted to 0x10, and 'A' (0x41) minus 0x37 into 10, giving 0x1A.
        byte byteCodes[] = new byte[hex.length() / 2];
        byte codes[] = hex.getBytes();

        for (int i = 0; i < byteCodes.length; i++) {
            int codeLeft = codes[2 * i];
            int codeRight = codes[2 * i + 1];

            if (codeLeft >= 0x30 && codeLeft <= 0x39) {
                codeLeft -= 0x30;
                codeLeft <<= 4;
                codeLeft &= 0x000000F0;
            } else if (codeLeft >= 0x61 && codeLeft <= 0x66) {
                codeLeft -= 0x57;
                codeLeft <<= 4;
                codeLeft &= 0x000000F0;
            } else if (codeLeft >= 0x41 && codeLeft <= 0x46) {
                codeLeft -= 0x37;
                codeLeft <<= 4;
                codeLeft &= 0x000000F0;
            }

            if (codeRight >= 0x30 && codeRight <= 0x39) {
                codeRight -= 0x30;
                codeRight &= 0x0000000F;
            } else if (codeRight >= 0x61 && codeRight <= 0x66) {
                codeRight -= 0x57;
                codeRight &= 0x0000000F;
            } else if (codeRight >= 0x41 && codeRight <= 0x46) {
                codeRight -= 0x37;
                codeRight &= 0x0000000F;
            }

            byteCodes[i] = (byte) (codeRight + codeLeft);
        }
        return byteCodes;
    }

    /***
     * 将字符转换成Hex
     */
    public static String byteToHex(int character) {
        StringBuffer result = new StringBuffer(
                2);

        // Keeps only the low eight bits and pads values below 16 with a leading zero: 10 gives
        // "0a", 300 gives 300 & 255 = 44, "2c", and -1 gives "ff".
        int intHex = character & 255;

        if (intHex < 16) {
            result.append("0");
        }

        result.append(java.lang.Long.toString(
                intHex, 16));

        return result.toString();
    }

    /***
     * 将字节转换成Hex
     */
    public static String bytesToHex(byte[] character) {
        String temp = "";
        for (int i = 0; i < character.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, leaving a
            // zero-padded pair: 0x05 becomes "105", then "05".
            temp += Integer.toString((character[i] & 0xff) + 0x100, 16)
                    .substring(1);
        }
        return temp;
    }

    /**
     * Encodes character[start] up to but excluding character[end]; TlvParser uses it to cut tags
     * and values out of a buffer.
     */
    public static String bytesRangeToHex(byte[] character, int start, int end) {
        String temp = "";
        for (int i = start; i < end; i++) {
            temp += Integer.toString((character[i] & 0xff) + 0x100, 16)
                    .substring(1);
        }
        return temp;
    }

    /**
     * Turns a decimal amount into 12 digits in hundredths: "12.5" becomes "1250", padded to
     * "000000001250", and "7" becomes "700". Null or empty input gives an empty string, and no
     * sign or digit check is made.
     */
    public static String formatAmount12(String amount) {
        String data = "";

        if(amount==null||amount.equals("")){
            return data;
        }
        String amountGB = amount;

        int pointIndex = amount.indexOf(".");
        if(pointIndex != -1){
            String intPart = amount.substring(0, pointIndex);
            String decPart = amount.substring(pointIndex + 1);
            if (null != decPart) {
                switch (decPart.length()) {
                    case 0:
                        decPart += "00";
                        break;
                    case 1:
                        decPart += "0";
                        break;
                }

                // Decimals cut to two digits, not rounded, so "1.239" gives "123".
                decPart = decPart.substring(0, 2);// 有时万一商户输入3位以上的小数时
            }
            // 拼凑起来
            amountGB = intPart + decPart;
        } else {
            amountGB = amountGB + "00";
        }

        int leftZeroNum = 12 - amountGB.length();
        // At 12 digits or more the first 12 are kept, dropping the lowest-order digits.
        if (leftZeroNum <= 0) {
            // 有可能传过来的amount数字大于12位
            data = amountGB.substring(0, 12);
        } else {
            // 左边补0
            for (int i = 0; i < leftZeroNum; i++) {
                amountGB = "0" + amountGB;
            }
            data = amountGB;
        }
        return data;
    }

}
