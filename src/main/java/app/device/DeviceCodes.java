/*
 * Converts between hex text, bytes and UTF-8 strings by handing the work to helper utilities, and
 * resolves the request id and the secure-element id. readReqId and readSeid share one fallback
 * chain in readId. The chain tries the value FileStore holds under the given name, then the
 * caller's did, then the device's ANDROID_ID from Settings.Secure.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.lorsario.nfc.sdk.nfc.HexUtil2;
import com.unionpay.client.PayUtil;
import com.wellenex.newquickpay.util.StringUtils;

import java.nio.charset.StandardCharsets;

/**
 * 读卡用的16进制转换与设备标识（转换委托 StringUtils / HexUtil2 / PayUtil）
 */
public class DeviceCodes {

    // 大写16进制，如 {0x4F, 0x4B} 为 "4F4B"
    public static String bytesToHex(byte[] bytes) {
        // Upper-casing here makes the result's case independent of what the helper returns.
        return StringUtils.bytesToHex(bytes).toUpperCase();
    }

    public static byte[] hexStringToBytes(String hex) {
        return StringUtils.hexStringToBytes(hex);
    }

    public static byte[] hexToBytes(String hex) {
        return HexUtil2.hexToBytes(hex);
    }

    // 奇数长度时末尾补F
    public static byte[] hexToBytesPadded(String hex) {
        return PayUtil.hexToBytes(hex);
    }

    public static String stringToHex(String str) {
        // The text is encoded as UTF-8 first, so a character outside ASCII takes several hex
        // pairs; for example "é" becomes "C3A9".
        return bytesToHex(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String hexToString(String hex) {
        // Decodes through HexUtil2, not the StringUtils path used by hexStringToBytes, then reads
        // the bytes back as UTF-8.
        return new String(hexToBytes(hex), StandardCharsets.UTF_8);
    }

    // length个填充字符F
    public static String makePadding(int length) {
        // For example makePadding(3) returns "FFF"; a length of zero or below gives an empty
        // string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append('F');
        }
        return sb.toString();
    }

    /**
     * 请求号：FileStore保存的值，没有时为did，did为空时为设备标识
     */
    public static String readReqId(Context context, String did) {
        return readId(context, FileStore.REQ_ID, did);
    }

    /**
     * 安全元件标识：FileStore保存的值，没有时为did，did为空时为设备标识
     */
    public static String readSeid(Context context, String did) {
        return readId(context, FileStore.SEID, did);
    }

    private static String readId(Context context, String name, String did) {
        String stored = FileStore.readId(name);
        // An empty stored value counts as missing, the same as null, so an empty file falls
        // through to did.
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }
        if (!TextUtils.isEmpty(did)) {
            return did;
        }
        // The last resort is the platform ANDROID_ID, passed through toSafeString.
        return StringUtils.toSafeString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
