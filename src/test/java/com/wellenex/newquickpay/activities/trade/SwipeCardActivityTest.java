/*
 * Tests the NFC card screen that 收款 opens when no plug-in is installed. cardScreen() reaches it
 * with a real 88.80 order. The screen turns on NFC foreground dispatch and reads a tag through the
 * nfcSdk listener. Because the screen cannot set up its PIN key, the PIN test loads keyId and
 * encryptKey itself, decrypting the server's key with the public key printed to the captured
 * console, and hands a card read straight to the listener.
 */
package com.wellenex.newquickpay.activities.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsario.nfc.sdk.CardListener;
import com.lorsario.nfc.sdk.ResultCode;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.bean.reqbean.ReqTradeBean;
import com.wellenex.newquickpay.components.RotatingLoadingDialog;
import com.wellenex.newquickpay.http.base.HttpRequest;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class SwipeCardActivityTest extends AppTest {

    /** The card screen 收款 opens for 88.80 without the plug-in. */
    private ActivityController<SwipeCardActivity> cardScreen() throws Exception {
        Shop.open();
        Intent card = Shop.take(Shop.gather(), "88.8");
        return Robolectric.buildActivity(SwipeCardActivity.class, card).setup();
    }

    @Test
    public void tagIsReadUntilTheBlankApdusAndCancelIsReported() throws Exception {
        ActivityController<SwipeCardActivity> c = cardScreen();
        SwipeCardActivity s = c.get();
        // 127's PIN key does not open: the app's public key is hidden.
        TestEnv.waitFor(() -> TestEnv.dialog().endsWith("Error parsing public key"));
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(s);
        // Foreground dispatch is on for this screen, with IsoDep as the first tech of the third
        // tech list.
        assertSame(s, shadowOf(nfc).getEnabledActivity());
        assertEquals(IsoDep.class.getName(), shadowOf(nfc).getTechLists()[2][0]);
        // A mock tag with a four-byte id and one tech entry, delivered as an NFC tech-discovered
        // intent.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[]{3}),
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ClassParameter.from(long.class, 0L));
        c.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        // The blank TLV tags stop the read before the card is connected.
        TestEnv.waitFor(() -> "读卡失败,错误码：".equals(ShadowToast.getTextOfLatestToast()));

        // Cancelling reports the order, and the server marks it CA0007.
        s.findViewById(R.id.btnCancel).performClick();
        String orderId = ((ReqTradeBean) s.getIntent().getSerializableExtra("tradeBean")).getOrderId();
        TestEnv.waitFor(() -> "CA0007".equals(Shop.order(orderId).getString("respCode")));
    }

    @Test
    public void nfcTurnedOnAfterTheScreenOpenedStartsTheReader() throws Exception {
        Shop.open();
        Intent card = Shop.take(Shop.gather(), "88.8");
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        // With NFC off before the screen is built, no foreground dispatch is registered.
        shadowOf(nfc).setEnabled(false);
        ActivityController<SwipeCardActivity> c = Robolectric.buildActivity(SwipeCardActivity.class, card).setup();
        assertNull(shadowOf(nfc).getEnabledActivity());
        // back from the settings with NFC on
        shadowOf(nfc).setEnabled(true);
        // Pausing and resuming checks NFC again, now on, and registers this screen.
        c.pause().resume();
        assertSame(c.get(), shadowOf(nfc).getEnabledActivity());
    }

    @Test
    public void pinPadPaysBehindTheHiddenKeyAndCardRead() throws Exception {
        SwipeCardActivity s = cardScreen().get();
        // Waiting for keyId means the screen's own key request has finished before the fields are
        // replaced.
        TestEnv.waitFor(() -> ReflectionHelpers.getField(s, "keyId") != null);
        // What the hidden key and the blank APDUs would hand on: the PIN key of a key_id, a card read.
        JSONObject key = JSON.parseObject(new HttpRequest(s).getAccessKy(PosApplication.getUser(s).getMerId()));
        // The RSA public key is read from the console output collected in the pos.test.console
        // property.
        Matcher pub = Pattern.compile("RSA public key: (\\S+)").matcher((StringBuffer) System.getProperties().get("pos.test.console"));
        pub.find();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(pub.group(1)))));
        ReflectionHelpers.setField(s, "keyId", key.getString("key_id"));
        // context is URL-decoded, Base64-decoded and RSA-decrypted with that public key, and the
        // plaintext becomes encryptKey.
        ReflectionHelpers.setField(s, "encryptKey", new String(rsa.doFinal(Base64.getDecoder().decode(URLDecoder.decode(key.getString("context"), "UTF-8")))));
        // The SDK's card listener is called directly, as a verified card read would call it.
        CardListener reader = ReflectionHelpers.getField(ReflectionHelpers.getField(s, "nfcSdk"), "listener");
        Map<String, Object> card = new HashMap<>();
        card.put("CardNum", "6217000000000000012");
        card.put("CardSerial", "001");
        // Track2 carries the card number before the D separator, and here that number differs from
        // CardNum.
        card.put("Track2", "6217000000000000020D2512201");
        card.put("IcCardData", "9F2608A1B2C3D4E5F60708");
        reader.onSuccess(ResultCode.SUCCESS_VERIFY_CARD, card);
        View pad = s.findViewById(R.id.passwordKeyboardView);
        Shop.type(pad, "12345");
        // Five digits are not enough: OK shows no loading dialog.
        pad.findViewById(R.id.tvOkey1).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof RotatingLoadingDialog && ShadowDialog.getLatestDialog().isShowing());
        Shop.type(pad, "6");
        pad.findViewById(R.id.tvOkey1).performClick();
        // With six digits the mismatched card data ends in the 卡信息不符 dialog.
        TestEnv.waitFor(() -> "卡信息不符".equals(TestEnv.dialog()));

        // With Track2 now matching CardNum, OK is pressed again while the six digits are still
        // typed.
        card.put("Track2", "6217000000000000012D2512201");
        reader.onSuccess(ResultCode.SUCCESS_VERIFY_CARD, card);
        pad.findViewById(R.id.tvOkey1).performClick();
        Intent sign = TestEnv.started(s, i -> true);
        TradeBean trade = (TradeBean) sign.getSerializableExtra("TRADE");
        // paidFee 49 is the -￥0.49 fee on 88.80, in cents.
        assertEquals("00 6217000000000000012 49", trade.getRespCode() + " " + trade.getAccNo() + " " + trade.getPaidFee());
    }
}
