package com.wellenex.newquickpay.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * The PIN's cryptography. The server sends the PIN key RSA-encrypted with its private key; decrypt
 * opens it with the app's public key. encrypt then seals the PIN with that key
 * (AES/ECB/PKCS5Padding, the key text's UTF-8 bytes) and gives Base64 text as bytes.
 */
public class CryptoUtil {

    /**
     * Returns the ASCII bytes of Base64 text, not raw cipher text; the key text must give 16, 24
     * or 32 UTF-8 bytes.
     */
    public static byte[] encrypt(byte[] data, String key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encode(cipher.doFinal(data), Base64.NO_WRAP);
    }

    /**
     * publicKey is a Base64 X.509 (SubjectPublicKeyInfo) RSA key.
     */
    public static byte[] decrypt(byte[] data, String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // Base64.DEFAULT also accepts key text with line breaks.
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        // data is raw bytes, not Base64, and at most one key length long, e.g. 256 bytes for a
        // 2048-bit key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
