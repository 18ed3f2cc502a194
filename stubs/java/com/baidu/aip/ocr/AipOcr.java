// Stand-in for the Baidu AI OCR client com.baidu.aip.ocr.AipOcr (Baidu AIP Java SDK; its cloud
// service cannot be reached here). Instead of recognising the picture, it reads the fields from a
// QR code in the picture (ZXing) and answers in the shape of Baidu's JSON.
//
// The QR code's text is a JSON object of the fields:
//   business licence: {"单位名称":"某某商贸有限公司","法人":"张三","社会信用代码":"91110000XXXXXXXXXX",
//                      "有效期":"2030年01月01日","地址":"北京市…"}      (any other keys are passed on too)
//   bank card:        {"bank_card_number":"6222 0000 0000 0000","bank_name":"工商银行","bank_card_type":1}
//                      (bank_card_type: 0 unknown, 1 debit, 2 credit)
// Answers:
//   businessLicense -> {"log_id":…,"words_result_num":n,"words_result":{"单位名称":{"words":"…"},…}}
//                      (a field missing from the QR code reads "无", as Baidu gives for an empty field)
//   bankcard        -> {"log_id":…,"result":{"bank_card_number":"…","bank_name":"…","bank_card_type":1}}
//   no readable QR code / not a JSON object -> businessLicense: every field with empty words, for the
//                      user to type in; bankcard: {"log_id":…,"error_code":282103,"error_msg":"target recognize error"}
package com.baidu.aip.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AipOcr {

    private static final String[] LICENSE_FIELDS = {"单位名称", "法人", "社会信用代码", "有效期", "地址"};

    /** Baidu's application credentials; the stand-in needs none. */
    public AipOcr(String appId, String apiKey, String secretKey) {
    }

    /**
     * options is ignored in this stub; the Baidu client sends them with the request.
     */
    public JSONObject businessLicense(String image, HashMap<String, String> options) {
        JSONObject fields = readFields(image);
        String missing = fields == null ? "" : "无";
        if (fields == null) {
            fields = new JSONObject();
        }
        try {
            JSONObject words = new JSONObject();
            for (String key : LICENSE_FIELDS) {
                words.put(key, new JSONObject().put("words", fields.optString(key, missing)));
            }
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!words.has(key)) {
                    words.put(key, new JSONObject().put("words", fields.optString(key)));
                }
            }
            return answer().put("words_result_num", words.length()).put("words_result", words);
        } catch (JSONException e) {
            return error();
        }
    }

    public JSONObject bankcard(String image, HashMap<String, String> options) {
        JSONObject fields = readFields(image);
        if (fields == null) {
            return error();
        }
        try {
            JSONObject result = new JSONObject()
                    .put("bank_card_number", fields.optString("bank_card_number"))
                    .put("bank_name", fields.optString("bank_name"))
                    .put("bank_card_type", fields.optInt("bank_card_type", 0));
            return answer().put("result", result);
        } catch (JSONException e) {
            return error();
        }
    }

    /** The JSON object in the picture's QR code, or null. */
    private static JSONObject readFields(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        // keep the longer side near 2000 pixels
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 2000);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
            return new JSONObject(text);
        } catch (ReaderException | JSONException e) {
            return null;
        }
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static JSONObject answer() throws JSONException {
        return new JSONObject().put("log_id", System.currentTimeMillis());
    }

    private static JSONObject error() {
        try {
            return answer().put("error_code", 282103).put("error_msg", "target recognize error");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
