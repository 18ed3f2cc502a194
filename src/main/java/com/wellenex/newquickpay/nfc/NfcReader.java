/*
 * Keeps one lazily created reader that wraps the IsoDep connection to a tag. connect opens it with
 * a 10-second timeout, transceive sends a command and returns the response as hex, and close
 * releases it. connectionLost is set on each failed exchange, and no method here resets it.
 */
package com.wellenex.newquickpay.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.wellenex.newquickpay.util.StringUtils;

import java.io.IOException;

public class NfcReader {
	private static NfcReader instance;
	private IsoDep isoDep = null;
	private Tag tag = null;
	private static boolean connectionLost = false;

	public static NfcReader getInstance() {
		// Created on the first call; later calls return the same instance until the process ends.
		if (instance == null) {
			instance = new NfcReader();
		}
		return instance;
	}

	public void close() {

		try {
			if (isoDep != null) {
				isoDep.close();
			}
			isoDep = null;
			tag = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 on success, -1 when the tag offers no IsoDep, and -2 when connecting throws.
	 */
	public int connect(Tag _tag) {
		tag = _tag;
		isoDep = IsoDep.get(tag);
		if (isoDep == null) {
			System.out.println("");
			return -1;
		}
		isoDep.setTimeout(10000);

		try {
			isoDep.connect();
		} catch (Exception e) {
			System.out.println("");
			return -2;
		}
		return 0;
	}

	public String transceive(byte[] send) throws IOException {
		// connect must have succeeded first, since isoDep is null before that and after close. An
		// exchange when not connected is also reported as an IOException.
		if (!isoDep.isConnected()) {
			connectionLost = true;
			throw new IOException("");
		}

		String ret = null;

		try {
			ret = StringUtils.bytesToHex(isoDep.transceive(send));
		} catch (IOException e) {
			e.printStackTrace();
			connectionLost = true;
			throw e;
		}

		return ret;
	}

}
