/*
 * Symmetric encryption for request fields, built on a chain from a random seed to an AES key. The
 * order of use is generateSeed, then generateKey(seed), then encrypt for each field with that key.
 * encrypt reports failure as UPException code 0000018, while generateKey reports failure by
 * returning null.
 */
package com.sdk.interaction.interactionidentity.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.unionpay.fasteid.utils.UPException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求数据的对称加密：每次请求生成随机种子seed，由seed派生AES密钥key；
 * seed用服务器公钥加密后上送，服务器解出seed后以同样方式得到key。
 */
public class AesUtil {
    public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 随机种子：16个随机字节的十六进制串（32个字符）
     */
    public static String generateSeed() {
        // 16 random bytes become a 32-character lowercase hex string.
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return toHex(bytes);
    }

    /**
     * 由种子派生密钥：SHA-256(seed)十六进制串的前16个字符，作为AES-128密钥的UTF-8字节
     */
    public static String generateKey(String seed) {
        if (TextUtils.isEmpty(seed)) {
            return null;
        }
        try {
            // Keeping 16 hex characters of the digest gives a 16-character string, whose UTF-8
            // bytes are the 16 bytes AES-128 needs when encrypt builds the key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            return toHex(digest).substring(0, 16);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * AES加密，返回Base64；data为空时返回null（字段不上送）
     */
    public static String encrypt(String data, String key) throws UPException {
        // Only null passes through unencrypted; an empty string is still encrypted. A null key is
        // not checked here: it fails inside the try and becomes a UPException.
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line, with no embedded newlines.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new UPException("0000018", "数据加密失败:" + e.getMessage());
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops negative bytes from sign-extending, so each byte becomes
            // exactly two hex digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
