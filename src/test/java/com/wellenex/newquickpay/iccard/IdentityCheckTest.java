/*
 * Exercises the identity SDK's server path without its licence check: a device key pair, an init
 * that agrees a key and iv, a compare of pictures, and decryption of the returned cardInfo with
 * the stored init key. compare() stores the init key and iv in PrefsHelper under ACC_KEY and
 * ACC_RANDOM before the first test decrypts with them, so init must come before decryption. post()
 * wraps every request in a device-signed BaseReq. The other two tests go through
 * ICCardHelper.humanCardCompare: one with a token the server rejects and one with a real token
 * under an Arabic default locale.
 */
package com.wellenex.newquickpay.iccard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sdk.interaction.interactionidentity.sdk.IUPCallback;
import com.sdk.interaction.interactionidentity.utils.AesUtil;
import com.sdk.interaction.interactionidentity.utils.DeviceUtils;
import com.sdk.interaction.interactionidentity.utils.HttpUtils;
import com.sdk.interaction.interactionidentity.utils.NewRSAUtils;
import com.sdk.interaction.interactionidentity.utils.PictureUtils;
import com.sdk.interaction.interactionidentity.vo.BaseReq;
import com.sdk.interaction.interactionidentity.vo.CompareReq;
import com.sdk.interaction.interactionidentity.vo.InitReq;
import com.unionpay.fasteid.activity.OCRPhotographActivity;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.http.base.HttpRequest;
import com.wellenex.newquickpay.util.DeviceInfoProvider;
import com.wellenex.newquickpay.util.PrefsHelper;
import com.wellenex.newquickpay.util.crypto.CryptoHelper;

import app.identity.ApiConfig;
import app.identity.SignKeyProvider;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * What lies behind the ULSee licence check (which refuses, see MerchantTypeActivityTest): the device
 * key pair, init (key agreement), the compare round trip with the identity server and the cardInfo
 * the screens decrypt. Requests are built with the SDK's own helpers and the identity server's seed key.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdentityCheckTest extends AppTest {

    /**
     * The card fields as JSON; picture() draws them into a QR code that is sent as face, front and
     * back, and the first test expects the decrypted cardInfo to equal this object.
     */
    private static final String CARD = "{\"idnum\":\"11010519491231002X\",\"name\":\"张三\",\"address\":\"北京市朝阳区幸福路1号\",\"endTime\":\"2035.01.01\"}";

    @Test
    public void behindTheLicenceCheckACompareGivesTheCardTheAppDecrypts() throws Exception {
        // The same picture is used as face and as card, so the similarity is expected near 1
        // (within 0.01).
        String photo = picture(CARD);
        JSONObject answer = compare(photo, photo);
        assertEquals("0000000", answer.getString("status"));

        // as MerchantTypeActivity / AuthorActivity read IUPCallback.onSuccess(msg)
        JSONObject res = JSON.parseObject(answer.getString("msg"));
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        // The key and iv are read back from the prefs that compare() filled after a successful
        // init, so cardInfo decrypts only with the init the server answered.
        JSONObject card = JSON.parseObject(CryptoHelper.decrypt(res.getString("cardInfo"), prefs.getString("ACC_KEY"), prefs.getString("ACC_RANDOM")));
        assertEquals(JSON.parseObject(CARD), card);
        assertEquals(1.0, res.getDoubleValue("similarity"), 0.01);
    }

    @Test
    public void identityServerRefusesBadTokensOfOverlappingChecks() throws Exception {
        // One status slot per call; n is an effectively final copy of i, so each callback writes
        // its own slot.
        String[] errors = new String[2];
        for (int i = 0; i < 2; i++) {
            int n = i;
            // Both calls start one after the other without waiting, with the same token the server
            // does not know.
            ICCardHelper.humanCardCompare(RuntimeEnvironment.getApplication(), "no-such-token", "17", new IUPCallback() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(String status, String msg) {
                    errors[n] = status;
                }
            });
        }
        // Waits for both answers; each must carry the same 10001 status, so the second call is not
        // answered differently while the first is still running.
        TestEnv.waitFor(() -> errors[0] != null && errors[1] != null);
        assertEquals("10001", errors[0]);
        assertEquals("10001", errors[1]);
    }

    /** Mode 17 asks for the card photo step, also where the device's own digits are not ASCII. */
    @Test
    public void theCardPhotoStepStartsUnderALocaleWithOtherDigits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestEnv.logIn();
        // A real token for this device, taken from the token field of getAccToken's JSON answer
        // after TestEnv.logIn().
        String token = JSON.parseObject(new HttpRequest(app).getAccToken(DeviceInfoProvider.getInstance(app).getDeviceId())).getString("token");
        Locale locale = Locale.getDefault();
        // The default locale is changed for this call only; the finally block restores it so later
        // tests in the same JVM keep theirs.
        Locale.setDefault(new Locale("ar"));
        try {
            String[] error = new String[1];
            ICCardHelper.humanCardCompare(app, token, "17", new IUPCallback() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(String status, String msg) {
                    // Status and message are joined, so a failing assertNull shows both.
                    error[0] = status + " " + msg;
                }
            });
            // The wait ends on either outcome, an error or a started activity; the test then
            // requires no error and OCRPhotographActivity as the next started activity.
            TestEnv.waitFor(() -> error[0] != null || shadowOf(app).peekNextStartedActivity() != null);
            assertNull(error[0]);
            assertEquals(OCRPhotographActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Key pair and init (its key and iv stored as ICCardHelper.init does on success), then one compare (mode 17). */
    private static JSONObject compare(String face, String card) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // Fills the bundle with the devicePubKey that init sends; post() later signs with
        // SignKeyProvider's device sign key.
        SignKeyProvider.initDeviceKeyPair(app, bundle);
        // The AES key is derived from the seed, the seed itself goes to the server RSA-encrypted
        // with the seed key from the system property pos.identity.seedKey, and the iv is the first
        // 16 characters of a second seed.
        String seed = AesUtil.generateSeed(), key = AesUtil.generateKey(seed), iv = AesUtil.generateSeed().substring(0, 16);
        InitReq init = new InitReq();
        init.setSeed(NewRSAUtils.encrypt(seed, System.getProperty("pos.identity.seedKey")));
        init.setDevicePubKey(AesUtil.encrypt(bundle.getString("devicePubKey"), key));
        init.setDeviceId(DeviceUtils.getDeviceId(app));
        init.setIvParam(iv);
        // Asserted before storing, so the prefs hold a key and iv only from an init the server
        // accepted.
        assertEquals("0000000", post(ApiConfig.ApiUrls.INIT_URL, init).getString("status"));
        PrefsHelper.getInstance(app).putString("ACC_KEY", key);
        PrefsHelper.getInstance(app).putString("ACC_RANDOM", iv);

        // The compare gets a fresh seed and key; the init key is not used for the pictures.
        seed = AesUtil.generateSeed();
        key = AesUtil.generateKey(seed);
        CompareReq compare = new CompareReq();
        compare.setSeed(NewRSAUtils.encrypt(seed, System.getProperty("pos.identity.seedKey")));
        compare.setFacePic(AesUtil.encrypt(face, key));
        compare.setIdFront(AesUtil.encrypt(card, key));
        // The card picture is sent as both the front and the back.
        compare.setIdBack(AesUtil.encrypt(card, key));
        compare.setDeviceId(DeviceUtils.getDeviceId(app));
        compare.setThreshold("0.7");
        // Mode 17 is the same mode the locale test passes to humanCardCompare.
        compare.setMode("17");
        return post(ApiConfig.ApiUrls.COMPARE_URL, compare);
    }

    /** A device-signed request, as UPSDKManager's generateBaseReq wraps it. */
    private static JSONObject post(String url, Object request) throws Exception {
        BaseReq base = new BaseReq();
        // The request is serialised once into msg, and the signature is made over that same
        // string, so the signed text is exactly the text sent.
        base.setMsg(JSON.toJSONString(request));
        base.setSign(NewRSAUtils.sign(base.getMsg(), SignKeyProvider.getDeviceSignKey()));
        base.setVersion("1.0.0");
        // The whole BaseReq is serialised again as the body, and the server's reply is parsed as a
        // JSON object.
        return JSON.parseObject(HttpUtils.httpRequestJson(url, JSON.toJSONString(base)));
    }

    private static String picture(String text) {
        // A 300 by 300 QR code bitmap converted to a string by PictureUtils, the form the request
        // fields take before AES encryption.
        return PictureUtils.bitmaptoString(QRCodeEncoder.syncEncodeQRCode(text, 300));
    }
}
