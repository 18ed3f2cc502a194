/*
 * Connects the app to UPSDKManager's identity SDK. init sends the token, BRH_ID and a fresh
 * 16-character IV to the SDK. On success it stores a key and that IV in PrefsHelper as ACC_KEY and
 * ACC_RANDOM. humanCardCompare starts a comparison with a token and mode, and hands the SDK's
 * result straight to the caller's callback.
 */
package com.wellenex.newquickpay.iccard;

import android.content.Context;
import android.os.Bundle;

import com.draratra.admin.loglib.TLog;
import com.sdk.interaction.interactionidentity.sdk.IUPCallback;
import com.sdk.interaction.interactionidentity.sdk.UPSDKManager;
import com.sdk.interaction.interactionidentity.utils.AesUtil;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.util.PrefsHelper;

/**
 * 身份认证SDK（UPSDKManager）的接入：
 * init(token) 初始化SDK并与服务器约定cardInfo的解密密钥（ACC_KEY = 本次种子派生的key，ACC_RANDOM = 上送的ivParam）；
 * humanCardCompare 发起人证比对，结果中的cardInfo用这两个值解密。
 */
public class ICCardHelper {
    // 与获取token（getAccessToken）时的机构号一致
    public static final String BRH_ID = "a100108";

    public static void init(String token) {
        final Context context = PosApplication.getAppContext();
        // The success callback reads this bundle after init has returned, so it must stay
        // effectively final.
        final Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("brhId", BRH_ID);
        // 16位随机串，作为服务器加密cardInfo的初始向量
        final String random = AesUtil.generateSeed().substring(0, 16);
        bundle.putString("ivParam", random);
        UPSDKManager.init(context, bundle, new IUPCallback() {
            @Override
            public void onSuccess(String result) {
                PrefsHelper.getInstance(context).putString("ACC_KEY", AesUtil.generateKey(bundle.getString("seed")));
                PrefsHelper.getInstance(context).putString("ACC_RANDOM", random);
            }

            @Override
            public void onError(String status, String msg) {
                // A failure only logs, so ACC_KEY and ACC_RANDOM keep whatever an earlier
                // successful init stored.
                TLog.e(PosApplication.username, "身份认证SDK初始化失败:" + status + ";" + msg);
            }
        });
    }

    /**
     * @param mode 3：NFC读身份证+刷脸；17：拍身份证+刷脸
     */
    public static void humanCardCompare(Context context, String token, String mode, IUPCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        bundle.putString("mode", mode);
        UPSDKManager.humanCardCompare(context, bundle, callback);
    }
}
