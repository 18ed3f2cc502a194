package com.wellenex.newquickpay.activities.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.bean.reqbean.ReqNoKPayBean;
import com.wellenex.newquickpay.bean.reqbean.TakeOrderBean;
import com.wellenex.newquickpay.http.base.HttpRequest;

import java.net.URLDecoder;
import java.util.Arrays;
import java.net.URLEncoder;
import java.time.Duration;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Preconditions of the main screen's jobs: a logged-in user, a merchant, a paid order. */
final class MainSetup {

    private MainSetup() {
    }

    /**
     * Opens the main screen as LoginActivity does and waits for the plug-in check (145); unless
     * permissions are granted before, the user declines the ones it asks for at start.
     */
    static ActivityController<MainActivity> open(boolean supported, String... granted) {
        // Permissions granted here are never asked for; only the rest show up in the start
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        // Set to the opposite value so the wait below only ends once the plug-in check has written
        // its answer.
        PosApplication.pluginSupported = !supported;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestEnv.waitFor(() -> PosApplication.pluginSupported == supported);
        // Runs tasks posted at start, such as the permission request answered below.
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing granted the start request is declined here; with grants, the test answers
        // any request itself.
        if (granted.length == 0) {
            answerPermissions(controller.get(), false);
            assertEquals("未授权权限，部分功能不能使用", ShadowToast.getTextOfLatestToast());
        }
        return controller;
    }

    /** Answers the screen's pending runtime permission request as the system's permission screen does. */
    static void answerPermissions(MainActivity main, boolean grant) {
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Other screens started for a result are skipped. A request must be pending, or asked
        // becomes null.
        while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.intent.getAction())) {
            asked = shadowOf(main).getNextStartedActivityForResult();
        }
        String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Also granted on the application, so later permission checks see them.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the image loader to put a picture of the given size (after its circle cut) into
     * the view; the loader hands its results over in 200 ms batches, so the clock moves on too.
     */
    static void waitForPicture(ImageView view, int size) {
        TestEnv.waitFor(() -> {
            // The clock moves 200 ms per poll so the loader's next batch is delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == size;
        });
        // Height is waited on and width checked after, so the picture must be square.
        assertEquals(size, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    /** An approved card payment of the given cents: PreOrder, a PIN key (opened with the server's printed key), pay. */
    static void paidOrder(JSONObject merchant, int cents) throws Exception {
        HttpRequest http = new HttpRequest(RuntimeEnvironment.getApplication());
        TakeOrderBean take = new TakeOrderBean();
        take.setAmount(cents);
        take.setMerchant_id(merchant.getString("merId"));
        take.setOrder_type(2);
        String orderId = JSON.parseObject(http.preOrder(take)).getString("orderId");
        JSONObject access = JSON.parseObject(http.getAccessKy(merchant.getString("merId")));
        // Takes the first key the server printed; if none was printed, group(1) throws.
        Matcher printed = Pattern.compile("RSA public key: (\\S+)")
                .matcher((StringBuffer) System.getProperties().get("pos.test.console"));
        printed.find();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // Decrypting with the public key opens context, so the server encrypted it with its
        // private key.
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(printed.group(1)))));
        // context is URL-encoded Base64, so it is decoded both ways before RSA.
        byte[] key = rsa.doFinal(Base64.getDecoder().decode(URLDecoder.decode(access.getString("context"), "UTF-8")));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        ReqNoKPayBean pay = new ReqNoKPayBean();
        pay.setOrderId(orderId);
        pay.setAccNo("6222020000000000018");
        pay.setTrack2Data("6222020000000000018=30122010000000000");
        pay.setIccardData("9F2608");
        // The PIN goes the same way back: AES under the opened key, Base64, then URL-encoded.
        pay.setPin(URLEncoder.encode(Base64.getEncoder().encodeToString(aes.doFinal("123456".getBytes())), "UTF-8"));
        // key_id tells the server which key encrypted the PIN.
        pay.setSerialNo(access.getString("key_id"));
        http.noKPay(pay);
    }
}
