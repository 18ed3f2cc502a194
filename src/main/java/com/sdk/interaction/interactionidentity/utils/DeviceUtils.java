/*
 * Supplies device fields for requests: the model name, and a device id that prefers ANDROID_ID and
 * otherwise falls back to a UUID kept in private SharedPreferences, so later calls get the same
 * value.
 */
package com.sdk.interaction.interactionidentity.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    public static final String PREFS = "identity_sdk_device";

    /**
     * 设备id：ANDROID_ID，取不到时用首次生成并保存的UUID
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The fallback is stored under key deviceId in the file identity_sdk_device, with dashes
        // stripped to leave 32 hex characters. apply writes to disk asynchronously, but the
        // in-memory prefs already return the value on the next call.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString("deviceId", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceId", id).apply();
        }
        return id;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
