/*
 * Runs a contactless card transaction through NfcTransaction after converting the amount.
 */
package com.lorsario.nfc.sdk.nfc;

import android.nfc.Tag;

import com.wellenex.newquickpay.nfc.NfcTransaction;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 非接读卡交易，流程同 NfcTransaction；amount 为以分计的金额（如 "1234.00"），返回 {resp, xml, cardinfo}
 */
public class NfcCardTransaction {

    public static String transact(Tag tag, HashMap<String, String> bankData, String amount) {
        // The amount is truncated to a whole number, e.g. "1234.00" becomes "1234"; non-numeric
        // text throws NumberFormatException.
        return NfcTransaction.transact(tag, bankData, new BigDecimal(amount).toBigInteger().toString());
    }
}
