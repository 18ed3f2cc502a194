/*
 * Returns the hex-encoded SHA-256 digest of a string's UTF-8 bytes, with the hex conversion done
 * by PayUtil.toHex.
 */
package com.unionpay.client;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 生成3DES密钥的编码：SHA-256摘要的16进制字符串（64位，PosAddon.buildAppKey取其异或结果的前48位）
 */
public class Encoder {

	public static String encode(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			return PayUtil.toHex(digest.digest(str.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to support SHA-256, so the checked exception is
			// wrapped as unchecked rather than declared.
			throw new IllegalStateException(e);
		}
	}
}
