/*
 * Stateless RSA helpers: encrypt short strings with a server public key, and sign text with a
 * local private key. Keys arrive as Base64 strings and are parsed again on every call, and the
 * output is single-line Base64. Every failure, including a malformed key, is rethrown as
 * UPException with code 0000018 and a message naming the step.
 */
package com.sdk.interaction.interactionidentity.utils;

import android.util.Base64;

import com.unionpay.fasteid.utils.UPException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA：用服务器公钥（Base64的X.509串）加密，用本地私钥（Base64的PKCS#8串）做SHA256withRSA签名
 */
public class NewRSAUtils {
    /**
     * PKCS#1 v1.5 padding limits plaintext to the key size in bytes minus 11, such as 245 bytes
     * for a 2048-bit key. Only short values fit; longer input fails in doFinal and surfaces as
     * UPException.
     */
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    public static final String SIGN_ALGORITHM = "SHA256withRSA";

    public static String encrypt(String data, String publicKey) throws UPException {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new UPException("0000018", "公钥加密失败:" + e.getMessage());
        }
    }

    public static String sign(String data, String privateKey) throws UPException {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            // The signature covers exactly the UTF-8 bytes of data, so the receiver has to verify
            // the identical string.
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new UPException("0000018", "签名失败:" + e.getMessage());
        }
    }
}
