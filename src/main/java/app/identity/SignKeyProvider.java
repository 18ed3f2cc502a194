/*
 * Creates and keeps RSA-2048 signing key pairs, one for the device and one per user id. They are
 * stored as Base64 strings in private SharedPreferences under the keys alias.pub and alias.pri. An
 * init method must run first, because it sets the shared prefs field that every getter reads;
 * before that the getters throw code 0000018. The public keys go back to the caller through the
 * Bundle.
 */
package app.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.unionpay.fasteid.utils.UPException;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

/**
 * 签名密钥：设备密钥对在初始化时生成（公钥随init上送），用户密钥对首次使用时生成并保留（公钥随密码注册/更新上送）。
 * 密钥以Base64串（公钥X.509、私钥PKCS#8）保存在SharedPreferences中。
 */
public class SignKeyProvider {
    public static final String PREFS = "identity_sdk_keys";
    public static final String DEVICE_ALIAS = "device";
    public static final String USER_ALIAS = "user_";

    /**
     * Shared by all methods and null until one of the init methods runs.
     */
    private static SharedPreferences prefs;

    public static synchronized void initDeviceKeyPair(Context context, Bundle bundle) throws NoSuchAlgorithmException {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Always generates a fresh device pair and overwrites the stored one, so a device public
        // key handed out earlier no longer matches the stored private key.
        bundle.putString("devicePubKey", generate(DEVICE_ALIAS));
    }

    public static synchronized void initUserKeyPair(Context context, Bundle bundle) throws NoSuchAlgorithmException {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // With no userId in the bundle, getString returns null and the alias becomes "user_null".
        String alias = USER_ALIAS + bundle.getString("userId");
        String pubKey = prefs.getString(alias + ".pub", null);
        // A user pair is generated only when no public key is stored for the alias; otherwise the
        // stored key is reused and nothing is written.
        bundle.putString("userPubKey", TextUtils.isEmpty(pubKey) ? generate(alias) : pubKey);
    }

    public static String getDeviceSignKey() throws UPException {
        return read(DEVICE_ALIAS + ".pri", "设备密钥不存在，请先初始化");
    }

    public static String getUserSignKey(String userId) throws UPException {
        return read(USER_ALIAS + userId + ".pri", "用户密钥不存在");
    }

    public static String getUserPubKey(String userId) throws UPException {
        return read(USER_ALIAS + userId + ".pub", "用户公钥不存在");
    }

    private static String generate(String alias) throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        String pubKey = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
        String priKey = Base64.encodeToString(keyPair.getPrivate().getEncoded(), Base64.NO_WRAP);
        // commit() writes synchronously, so both keys are persisted before the public key is
        // returned.
        prefs.edit().putString(alias + ".pub", pubKey).putString(alias + ".pri", priKey).commit();
        return pubKey;
    }

    private static synchronized String read(String name, String error) throws UPException {
        // A null prefs, a missing value and an empty value all lead to the same UPException, whose
        // message is chosen by the caller.
        String key = prefs == null ? null : prefs.getString(name, null);
        if (TextUtils.isEmpty(key)) {
            throw new UPException("0000018", error);
        }
        return key;
    }
}
