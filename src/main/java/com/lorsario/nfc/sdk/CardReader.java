/*
 * Reads a contactless card through NfcCardTransaction and checks its response codes. It then
 * splits the Extension field into IC data, serial and track 2, and reports the outcome to one
 * CardListener. readCard starts a read, and onActivityResult turns the signature screen's result
 * into a second success or a cancel. Every result goes through notifyError and notifySuccess,
 * which subclasses override to change the calling thread; with no listener set, results are
 * dropped.
 */
package com.lorsario.nfc.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;

import com.lorsario.nfc.sdk.model.CardInfoWrapper;
import com.lorsario.nfc.sdk.nfc.NfcCardTransaction;
import com.lorsario.nfc.sdk.nfc.XmlTagReader;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class CardReader {

    Context context;

    private String track2;

    private CardListener listener;

    private CardInfoWrapper cardInfo = new CardInfoWrapper();

    private String amount;

    /**
     * Replaces any earlier listener; null silences all callbacks.
     */
    public void setListener(CardListener listener) {
        this.listener = listener;

    }

    /**
     * 读取卡信息
     * @param amount
     * @param tag
     */
    public void readCard(final String amount, final Tag  tag) {
        this.amount = amount;
        cardInfo.setTrack2(amount);
        verifyCard(amount, tag);

    }


    /**
     * 响应 activity result
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4097 is handled; results for other codes leave the listener untouched.
        if (requestCode == 4097) {
            if (resultCode == Activity.RESULT_OK) {
                //签名
                byte[] result = data.getByteArrayExtra("result");

                String payJson = data.getStringExtra("payJson");
                final Map<String, Object> map = new HashMap<>();
                map.put("payJson", payJson);
                map.put("signature", result);
                notifySuccess(ResultCode.SUCCESS_BUILD_PARAMS, map);


            } else {
                // Any non-OK result reports a cancel, including the signature screen finishing
                // without setting one.
                notifyError(ErrorCode.ERROR_CANCEL, "用户取消签名");

            }
        }
    }


    /**
     * Takes the four characters after the first D, e.g. 4321D2512201 gives 2512. With no D,
     * indexOf gives -1 and the first four characters are taken. A string too short throws, and
     * verifyCard's catch turns that into ERROR_CARD_DATA.
     */
    private String extractPeriod(String value) {
        int index = value.indexOf("D");
        return value.substring(index + 1, index + 5);

    }




    void verifyCard(final String amount, final Tag tag) {

        try {
            // Converts the amount from units to hundredths, e.g. "12.34" becomes 1234.00; a null
            // or non-numeric amount throws and lands in the catch below.
            BigDecimal bigDecimal = new BigDecimal(amount).multiply(new BigDecimal(100));
            org.json.JSONObject parser = new org.json.JSONObject(NfcCardTransaction.transact(tag, null, bigDecimal.toString()));
            String resp = parser.getString("resp");
            String content = parser.getString("xml");
            // Checks run in order: resp must be 00, then the xml must be non-empty, then respCode
            // inside it must be 0000.
            if (!"00".equals(resp)) {
                notifyError(ErrorCode.ERROR_READ_CARD, "读卡失败,错误码：" + resp);
                return;
            }
            // Empty content is a read that gave no card data.
            if ("".equals(content)) {
                notifyError(ErrorCode.ERROR_CARD_DATA, "卡数据错误");
                return;
            }

            String extensionValue = XmlTagReader.extract(content, "Extension");
            String respCode = XmlTagReader.extract(content, "respCode");
            String cardNum = XmlTagReader.extract(content, "acctNum");

            if (!"0000".equals(respCode)) {
                notifyError(ErrorCode.ERROR_READ_CARD, "读卡失败,错误码：" + respCode);
                return;
            }

            // String.split drops trailing empty parts, so an Extension like a|b| yields two parts
            // and is rejected as bad card data.
            String[] extensionValues = extensionValue.split("\\|");
            if (extensionValues.length == 3) {
                String track55 = extensionValues[0];
                String cardSerial = extensionValues[1];
                // Both = and any lowercase d become D, so the separator is uniform before
                // extractPeriod looks for it, e.g. 4321=2512 becomes 4321D2512.
                String track2 = extensionValues[2].replaceAll("=", "d").replaceAll("d", "D");
                String cardPeriod = extractPeriod(track2);
                this.track2 = track2;

                // cardInfo receives the card number, period, serial, IC data and module type
                // alongside the map; the listener receives only the map.
                cardInfo.setCardNum(cardNum);
                cardInfo.setTrack1("");
                cardInfo.setCardPeriod(cardPeriod);
                cardInfo.setCardSerial(cardSerial);
                cardInfo.setIcCardData(track55.toUpperCase());
                cardInfo.setModuleType("2");
                Map<String, Object> map = new HashMap<>();
                map.put("CardNum", cardNum);
                map.put("Track2", track2);
                map.put("CardPeriod", cardPeriod);
                map.put("CardSerial", cardSerial);
                map.put("IcCardData", track55.toUpperCase());
                map.put("ModuleType", "2");


                notifySuccess(ResultCode.SUCCESS_VERIFY_CARD,  map);

            } else {
                notifyError(ErrorCode.ERROR_CARD_DATA,"卡数据错误");
            }
        } catch (Exception e) {
            // Any exception in the read, parse or split, including a missing JSON key, ends as
            // ERROR_CARD_DATA with the exception's message, which may be null.
            e.printStackTrace();
            notifyError(ErrorCode.ERROR_CARD_DATA, e.getMessage());

        }

    }

    void notifyError(ErrorCode errorCode, String msg) {
        if (listener != null) {
            listener.onError(errorCode,msg);
        }

    }

    void notifySuccess(final ResultCode resultCode, final Map<String, Object> data) {
        if (listener != null) {
            listener.onSuccess(resultCode,data);
        }
    }
}
