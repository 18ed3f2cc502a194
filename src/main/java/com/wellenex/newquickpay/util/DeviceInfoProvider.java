/*
 * Returns ANDROID_ID when it is present. Otherwise it reads ACH_DEVICE_ID from PrefsHelper,
 * creating and storing a random UUID there on first use, so the fallback id stays the same across
 * calls and launches.
 */
package com.wellenex.newquickpay.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * The device id sent with the identity SDK's token request: ANDROID_ID, or a random id kept in the
 * prefs where the device has none.
 */
public class DeviceInfoProvider {

    @SuppressLint("StaticFieldLeak")
    private static DeviceInfoProvider instance;

    private final Context context;

    private DeviceInfoProvider(Context context) {
        // Keeps the application context, because the instance lives in a static field.
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoProvider(context);
        }
        return instance;
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isBlank(id)) {
            PrefsHelper prefs = PrefsHelper.getInstance(context);
            id = prefs.getString("ACH_DEVICE_ID");
            if (StringUtils.isBlank(id)) {
                // With the dashes removed, a UUID gives 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.putString("ACH_DEVICE_ID", id);
            }
        }
        return id;
    }
}
