/*
 * Builds the JSON text that is reported after a card read, combining the caller's ids and timing
 * with the app package name, device model and OS release.
 */
package app.device;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读卡结束后上送的设备与读卡信息（JSON文本）
 */
public class DeviceInfoBuilder {

    /**
     * @param result   读卡结果码
     * @param costTime 读卡耗时(ms)
     */
    public static String buildDeviceInfo(Context context, String cid, String reqId, long startTime, int result, long costTime, String cardType, int didFlag) {
        JSONObject info = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null cid or reqId is left out
            // of the text rather than written as null.
            info.put("cid", cid);
            info.put("reqId", reqId);
            info.put("appId", context.getPackageName());
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("startTime", startTime);
            info.put("result", result);
            info.put("costTime", costTime);
            info.put("cardType", cardType);
            info.put("didFlag", didFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
