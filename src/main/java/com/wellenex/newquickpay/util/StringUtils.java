/*
 * Stateless helpers used across the app: null-safe string conversion and blank checks, masking of
 * numbers for display, password and phone-number checks, hex and byte conversion, and conversion
 * of amounts to and from a 12-digit minor-unit field. It also has device queries for NFC support,
 * status bar height and app version. The two amount methods are near inverses, since
 * formatAmountTo12Digits builds the 12-digit field that formatAmount turns back into a decimal.
 */
package com.wellenex.newquickpay.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Null becomes the empty string, and any other value is converted with String.valueOf and
     * trimmed.
     */
    public static String toSafeString(Object value) {
        if (value == null) {
            return "";
        }
        return String.valueOf(value).trim();

    }

    public static String toStringOrDefault(Object value, String defValue) {
        // A value that is blank after trimming, such as "   ", also yields defValue.
        if (value == null || isBlank(toSafeString(value))) {
            return defValue;
        } else {
            return String.valueOf(value).trim();
        }
    }

    /**
     * Only the five ASCII characters in isWhitespaceCode count as blank, so a non-breaking space
     * makes the string non-blank.
     */
    public static boolean isBlank(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            if (!isWhitespaceCode(str.codePointAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isWhitespaceCode(int codePoint) {
        return codePoint == 0x20 || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xC) || (codePoint == 0xD);
    }

    /**
     * Keeps the first three and last three characters and stars the rest, so "abcdefghij" becomes
     * "abc****hij". Strings of six characters or fewer come back unchanged, and null or empty is
     * returned as given.
     */
    public static String maskMiddle(String str) {
        if (str != null) {
            if (!"".equals(str)) {
                int len = str.length();
                final int keptLen = 3;
                StringBuilder maskStr = new StringBuilder();
                for (int i = 0; i < len; i++) {
                    if (i < keptLen || i >= len - keptLen) {
                        maskStr.append(str.charAt(i));
                    } else {
                        maskStr.append("*");
                    }
                }
                return maskStr.toString();
            }
        }

        return str;

    }

    /**
     * Requires at least one digit and one letter, only ASCII letters and digits, and a length of 8
     * to 16. A null password throws.
     */
    public static boolean isValidPassword(String password) {
        boolean haveNum = false;
        boolean haveLetter = false;
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))) {
                haveNum = true;
            }
            // Character.isLetter also accepts non-ASCII letters, but the regex below rejects them.
            if (Character.isLetter(password.charAt(i))) {
                haveLetter = true;
            }
        }
        if (!haveNum || !haveLetter) {
            return false;
        }
        String regex = "^[a-zA-Z0-9]+$";
        boolean isValid = password.matches(regex);
        if (!isValid) {
            return false;
        }
        if (password.length() < 8 || password.length() > 16) {
            return false;
        }
        return true;
    }

    @SuppressLint("PrivateApi")
    public static int getStatusBarHeight(Context context) {
        return getInternalDimensionSize(context, "status_bar_height");
    }

    public static boolean isPhoneNumber(String tel) {
        // Accepts exactly 11 digits that start with 1 followed by 3 to 9. A null argument throws.
        String regex = "^(1[3-9])[0-9]{9}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(tel);
        return matcher.matches();
    }

    /**
     * Shows the first four and last four characters and stars the middle. With separated set, a
     * space goes before every fourth index except the last, so "1234567890123456" becomes "1234
     * **** **** 3456". Null or blank input is returned as given.
     */
    public static String maskWithSpaces(String str, boolean separated) {
        if (isBlank(str)) {
            return str;
        }
        int len = str.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i != 0 && i % 4 == 0 && i != len - 1 && separated) {
                sb.append(" ");
            }
            if (i < 4 || i >= len - 4) {
                sb.append(str.charAt(i));
            } else {
                sb.append("*");
            }
        }
        return sb.toString();
    }

    /**
     * Keeps only the first character, so "abc" becomes "a**". Blank input becomes the trimmed
     * empty string, and null becomes "".
     */
    public static String maskAllButFirst(String str) {
        if (isBlank(str)) {
            return toSafeString(str);
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i == 0) {
                sb.append(str.charAt(0));
            } else {
                sb.append("*");
            }
        }
        return sb.toString();
    }

    /**
     * Uses only the low eight bits and always gives two lowercase hex digits: 10 becomes "0a" and
     * 0x1AB becomes "ab".
     */
    public static String toHexByte(int value) {

        final int length = 2;
        final int defInt = 0xff;

        StringBuffer result = new StringBuffer(length);
        int hight = value & defInt;
        if (hight < 16) {
            result.append("0");
        }
        result.append(Long.toString(hight, 16));
        return result.toString();
    }


    /**
     * Each pair of characters becomes one byte, high nibble first, so "1aF0" becomes {0x1A, (byte)
     * 0xF0}. An odd final character is dropped by the length/2 sizing.
     */
    public static byte[] hexStringToBytes(String hexString) {
        byte[] ret = new byte[hexString.length() / 2];
        byte[] tmp = hexString.getBytes();

        int lastChar = 0xF0;
        int offset = 2;
        for (int i = 0; i < ret.length; i++) {
            int hightVal = tmp[i * offset];
            int lowVal = tmp[i * offset + 1];
            if (hightVal >= '0' && hightVal <= '9') {
                hightVal -= '0';
                hightVal = (hightVal << 4) & lastChar;
            } else if (hightVal >= 'a' && hightVal <= 'f') {
                hightVal = hightVal - 'a';
                hightVal = hightVal + 10;
                hightVal = (hightVal << 4) & lastChar;
            } else if (hightVal >= 'A' && hightVal <= 'F') {
                hightVal = hightVal - 'A';
                hightVal = hightVal + 10;
                hightVal = (hightVal << 4) & lastChar;
            }

            if (lowVal >= '0' && lowVal <= '9') {
                lowVal -= '0';
                lowVal &= 0xF;
            } else if (lowVal >= 'a' && lowVal <= 'f') {
                lowVal = lowVal - 'a';
                lowVal = lowVal + 10;
                lowVal &= 0xF;
            } else if (lowVal >= 'A' && lowVal <= 'F') {
                lowVal = lowVal - 'A';
                lowVal = lowVal + 10;
                lowVal &= 0xF;
            }
            ret[i] = (byte) (hightVal + lowVal);
        }
        return ret;
    }

    // Formats a 12-digit minor-unit amount; a leading 'D' marks a negative amount, a leading 'C' is dropped.
    public static String formatAmount(String amount) {
        // Example: "000000012345" skips the leading zeros, starts at '1' and puts the point before
        // "45", giving "123.45". "D00000000005" gives '-', then "0." because no digit came first,
        // then "05", making "-0.05".
        int dp = 2;

        final int digits = 12;
        final int minusChar = 'D';
        final int positiveChar = 'C';
        final char zero = '0';
        final char taleZero = '.';
        boolean isNumber = false;

        // Null or empty input gives "0.00".
        if (amount == null || amount.length() == 0) {
            amount = "0.00";
            return amount;
        }

        String defStr = "00000000000";
        if (amount.length() < digits) {
            // Left-pads shorter input with zeros to 12 characters; a leading C or D counts toward
            // those 12.
            amount = defStr.substring(0, digits - amount.length()) + amount;
        }

        StringBuffer newAmount = new StringBuffer();
        for (int i = 0; i < amount.length(); i++) {

            // The point goes before the last two characters. A "0" is written first when no digit
            // precedes it.
            if ((i + dp) == amount.length()) {
                if (!isNumber) {
                    newAmount.append(zero);
                    isNumber = true;
                }

                newAmount.append(taleZero);

            }

            char mChar = amount.charAt(i);

            if ((i == 0) && (mChar == minusChar)) {
                newAmount.append('-');
            } else if (i == 0 && (mChar == positiveChar)) {

            } else if (!isNumber && (mChar == zero)) {
            } else if (!isNumber && ((mChar >= '1') && (mChar <= '9'))) {
                newAmount.append(mChar);
                isNumber = true;
            } else if (isNumber && ((mChar >= '0') && (mChar <= '9'))) {
                newAmount.append(mChar);
            }

        }
        return newAmount.toString();
    }

    /**
     * Converts indices from, inclusive, up to to, exclusive. Adding 256 forces three hex digits
     * before the first is cut, so byte 0x0A gives "10a" and then "0a".
     */
    public static String bytesToHexRange(byte[] bytears, int from, int to) {
        String str = "";
        int defSize = 256;
        int len = 1;

        final int defInt = 0xff;

        for (int i = from; i < to; i++) {
            str += Integer.toString((bytears[i] & defInt) + defSize, 16).substring(len);
        }
        return (str);
    }

    /**
     * Uses the same two-digit encoding as bytesToHexRange, applied to the whole array.
     */
    public static String bytesToHex(byte[] bytears) {
        String str = "";
        int defSize = 256;
        int len = 1;

        final int defInt = 0xff;

        for (int i = 0; i < bytears.length; i++) {
            str += Integer.toString((bytears[i] & defInt) + defSize, 16).substring(len);
        }
        return (str);
    }

    // Converts a decimal amount into 12 digits of minor units, zero-padded on the left.
    public static String formatAmountTo12Digits(String x_amount) {
        String y_amount;

        if (x_amount == null || (x_amount.equals("")))
            return "";
        String amountTemp = x_amount;
        int dot = amountTemp.indexOf(".");
        if (dot != -1) {
            String wei = amountTemp.substring(0, dot);
            String xiaoShu = amountTemp.substring(dot + 1);
            if (xiaoShu != null) {
                final int step = 2;
                final String zero2 = "00";
                final String zero1 = "0";

                final int len0 = 0;
                final int len1 = 1;
                final int len2 = 2;

                int length = xiaoShu.length();
                if (length == len0) {
                    xiaoShu = xiaoShu + zero2;
                } else if (length == len1) {
                    xiaoShu = xiaoShu + zero1;
                } else {
                    xiaoShu = xiaoShu.substring(len0, step);
                }
            }
            amountTemp = wei + xiaoShu;
        } else {
            amountTemp = amountTemp + "00";
        }
        int digit2man = 12;
        int length = amountTemp.length();
        if (length < digit2man) {
            String zero0 = "0";
            int count = digit2man - length;

            for (int i = 0; i < count; i++) {
                amountTemp = zero0 + amountTemp;
            }
            y_amount = amountTemp;
        } else {
            y_amount = amountTemp.substring(0, digit2man);
        }
        return y_amount;
    }
    
    /**
     * Reports whether the hardware declares NFC, whether or not it is switched on.
     */
    public static boolean hasNfcFeature(Context context) {

        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_NFC);

    }

    public static boolean isNfcEnabled(Context context) {

        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        if (manager == null) {
            // With no NFC system service the method reports true.
            return true;
        }
        NfcAdapter adapter = manager.getDefaultAdapter();
        // A device with no default adapter reports false.
        return adapter != null && adapter.isEnabled();

    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }


    // Reads a hidden framework dimension by reflection; returns 0 if it cannot be resolved.
    private static int getInternalDimensionSize(Context context, String key) {
        int result = 0;
        try {
            // Loads the framework's internal dimension class, reads the resource id from the field
            // named by key, and resolves it against this context's resources.
            Class<?> cl = Class.forName("com.android.internal.R$dimen");
            Object object = cl.newInstance();

            Field field = cl.getField(key);
            int sbh = Integer.parseInt(field.get(object).toString());
            result = context.getResources().getDimensionPixelSize(sbh);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Stays "" if the package lookup fails.
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String generateRandomString(int len) {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < len; i++) {

            // Each position is an uppercase letter, a lowercase letter or a digit with equal
            // chance. Because the final lowercasing folds the uppercase letters, the result holds
            // only lowercase letters and digits.
            switch (random.nextInt(3)) {
                case 0:
                    // Math.round(random*25+65) lies in 65 to 90, 'A' to 'Z'; the two end letters
                    // get half the weight of the others.
                    sb.append(String.valueOf((char) Math.round(Math.random() * 25 + 65)));
                    break;
                case 1:
                    sb.append(String.valueOf((char) Math.round(Math.random() * 25 + 97)));
                    break;
                case 2:
                    Random random1 = new Random();
                    sb.append(String.valueOf(random1.nextInt(10)));
                    break;
                default:
            }
        }
        return sb.toString().toLowerCase();
    }

}
