package com.wellenex.newquickpay.util.crypto;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.wellenex.newquickpay.AppTest;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ciphers the identity result and the PIN rest on, against data sealed the way the servers do.
 */
public class CryptoTest extends AppTest {

    @Test
    public void cardInfoSealedWithTheSdkKeyAndIvOpens() throws Exception {
        String key = "0123456789abcdef";
        String iv = "fedcba9876543210";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        String sealed = Base64.encodeToString(cipher.doFinal("{\"name\":\"张三\"}".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);

        assertEquals("{\"name\":\"张三\"}", CryptoHelper.decrypt(sealed, key, iv));
    }

    @Test
    public void pinKeyFromTheServerOpensAndSealsThePin() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        byte[] context = rsa.doFinal("k3y0123456789abc".getBytes(StandardCharsets.UTF_8));
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        String pinKey = new String(CryptoUtil.decrypt(context, publicKey), StandardCharsets.UTF_8);
        assertEquals("k3y0123456789abc", pinKey);

        byte[] sealedPin = CryptoUtil.encrypt("123456".getBytes(StandardCharsets.UTF_8), pinKey);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(pinKey.getBytes(StandardCharsets.UTF_8), "AES"));
        assertEquals("123456", new String(aes.doFinal(Base64.decode(new String(sealedPin, StandardCharsets.UTF_8), Base64.NO_WRAP)), StandardCharsets.UTF_8));
    }
}
