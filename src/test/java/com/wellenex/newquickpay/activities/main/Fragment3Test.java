/*
 * Drives the third, mine tab of the main screen. It covers the user and merchant header, the row
 * that opens each screen, the fee dialog, activation by a typed or scanned code, the register
 * prompt without a merchant, and the EventBus state of the tabs after the screen is destroyed.
 * Each test first sets up the server side: login, optionally a merchant or an avatar. It then
 * opens the tab through mine(), which stores the controller that leave() later destroys.
 */
package com.wellenex.newquickpay.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.WebViewActivity;
import com.wellenex.newquickpay.activities.merchant.MerchantInfoActivity;
import com.wellenex.newquickpay.activities.person.CaptureActivity;
import com.wellenex.newquickpay.activities.person.ChatWeActivity;
import com.wellenex.newquickpay.activities.person.MyPurseActivity;
import com.wellenex.newquickpay.activities.person.MyQrCodeActivity;
import com.wellenex.newquickpay.activities.person.SafeSettingActivity;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.components.ConfirmDialog;
import com.wellenex.newquickpay.bean.minbean.HomeData;
import com.wellenex.newquickpay.http.base.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Fragment3Test extends AppTest {

    /**
     * Set by mine() for the test that is running; leave() destroys the activity it holds.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void leave() {
        // One test destroys the screen itself to inspect its tabs afterwards, so the activity is
        // destroyed here only if it is still alive.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the mine tab and waits for the user's data (user/info, QueryMerchantByUserId). */
    private MainActivity mine() {
        controller = MainSetup.open(true);
        MainActivity main = controller.get();
        MainActivityTest.showMine(main);
        // tvMobile stays empty until the user's data has come back, so its length is the signal
        // that the tab has loaded.
        TestEnv.waitFor(() -> ((TextView) main.findViewById(R.id.tvMobile)).length() > 0);
        return main;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /**
     * Clicks a mine row and returns the started intent that names a component, so callers can
     * check both the target class and the extras.
     */
    private static Intent opened(MainActivity main, int row) {
        TestEnv.click(main, row);
        return TestEnv.started(main, i -> i.getComponent() != null);
    }

    @Test
    public void mineShowsTheUserAndMerchantAndOpensEachRow() throws Exception {
        User user = TestEnv.logIn();
        JSONObject merchant = TestEnv.registerMerchant(user);
        // The avatar is set on the server before the screen opens. The picture is uploaded, the
        // imageUrl under data in the upload reply becomes the user's head, and user/info then
        // returns it to the tab.
        HttpRequest http = new HttpRequest(RuntimeEnvironment.getApplication());
        HomeData.UserVo head = new HomeData.UserVo();
        head.setId(user.getId());
        head.setHead(JSON.parseObject(http.uploadImg("stubs/server/data/banner/1.png")).getJSONObject("data").getString("imageUrl"));
        http.updateUserInfo(head);
        MainActivity main = mine();

        assertEquals(user.getPhone(), ((TextView) main.findViewById(R.id.tvMobile)).getText().toString());
        TestEnv.waitFor(() -> merchant.getString("merName").contentEquals(((TextView) main.findViewById(R.id.tvMerName)).getText()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llActiveView).getVisibility());
        ImageView avatar = main.findViewById(R.id.imgHead);
        // The avatar uses the same picture file as the first banner, so after the loader's circle
        // cut it also comes out 32 pixels square.
        MainSetup.waitForPicture(avatar, 32);

        // rows and screens are parallel arrays. Entry i of rows must open entry i of screens, so
        // both arrays have to keep the same length and order.
        int[] rows = {R.id.llMyRWang, R.id.llSafeSetting, R.id.llShare, R.id.llPurse, R.id.llChatWe};
        Class<?>[] screens = {MerchantInfoActivity.class, SafeSettingActivity.class, MyQrCodeActivity.class,
                MyPurseActivity.class, ChatWeActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), opened(main, rows[i]).getComponent().getClassName());
        }
        // The express row starts no screen of its own. It opens the web view with a TITLE and URL
        // extra, which are checked as well.
        Intent express = opened(main, R.id.llExpress);
        assertEquals(WebViewActivity.class.getName(), express.getComponent().getClassName());
        assertEquals("寄快递", express.getStringExtra("TITLE"));
        assertEquals("http://express.example/express/index.html", express.getStringExtra("URL"));
        // The notice row only shows a toast and starts nothing.
        TestEnv.click(main, R.id.llNotice);
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myFeesShowTheMerchantsRates() throws Exception {
        TestEnv.registerMerchant(TestEnv.logIn());
        MainActivity main = mine();
        TestEnv.waitFor(() -> main.findViewById(R.id.llActiveView).getVisibility() == View.VISIBLE);
        TestEnv.click(main, R.id.llMyFee);
        // The fee dialog lists four rates, one line each: card at or below 1000, card above 1000,
        // scan at or below 1000, scan above 1000.
        Dialog fees = ShadowDialog.getLatestDialog();
        assertEquals("我的费率", ((TextView) fees.findViewById(R.id.title)).getText().toString());
        assertEquals("刷卡费率（≤1000）：0.550%+0.0元/笔\n刷卡费率（>1000）：0.600%+3.0元/笔\n"
                + "扫码费率（≤1000）：0.380%+0.0元/笔\n扫码费率（>1000）：0.380%+0.0元/笔", message(fees));
    }

    /** 扫一扫 (CaptureActivity for request 123) with a picked picture holding content (none if null). */
    private static CaptureActivity scan(MainActivity main, String content) throws Exception {
        TestEnv.click(main, R.id.imgScan);
        // Tapping scan must start CaptureActivity for result with request code 123. The same
        // IntentForResult is reused later to deliver the answer back to main.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(123, scan.requestCode);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The test picks a 300 by 300 PNG written to the cache directory. It is a blank bitmap
        // when content is null, otherwise a QR code of the content.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            (content == null ? Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
                    : QRCodeEncoder.syncEncodeQRCode(content, 300)).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // CaptureActivity is built from the exact intent main sent. Its first start-for-result is
        // then the picture picker, which is answered with the file's Uri as if the user had chosen
        // it.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(capture).getNextStartedActivityForResult();
        shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(capture.isFinishing());
        // Main gets back whatever result code and intent the capture screen set before finishing,
        // so it sees cancelled or OK just as a real return would give it.
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        return capture;
    }

    /**
     * Native graphics mode gives bitmaps real pixels. QR encoding in scan() and reading the code
     * back from the picked picture both need them.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scannedActivationCodeActivatesTheMerchant() throws Exception {
        TestEnv.registerMerchant(TestEnv.logIn());
        MainActivity main = mine();
        View activeRow = main.findViewById(R.id.llActiveView);
        TestEnv.waitFor(() -> activeRow.getVisibility() == View.VISIBLE);
        EditText code = main.findViewById(R.id.edActivityCode);

        // The server rejects this code, and the tab answers with a ConfirmDialog whose message is
        // checked.
        code.setText("AC00000000");
        TestEnv.click(main, R.id.tvQrCodeOk);
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && "激活码无效".equals(message(ShadowDialog.getLatestDialog())));

        // scanned: a picture without a code brings nothing back, one with the code fills it in
        code.setText("");
        CaptureActivity capture = scan(main, null);
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        // A picture without a code makes the capture screen toast and finish with RESULT_CANCELED,
        // so the code field stays empty.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
        assertEquals("", code.getText().toString());
        scan(main, "AC20190003");
        assertEquals("AC20190003", code.getText().toString());

        // A valid code brings a success title and the merchant's new, lower rates in the same
        // four-line layout as the fee dialog. It also hides the activation row.
        TestEnv.click(main, R.id.tvQrCodeOk);
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog
                && "激活成功,费率如下".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText()));
        assertEquals("刷卡费率（≤1000）：0.450%+0.0元/笔\n刷卡费率（>1000）：0.550%+1.0元/笔\n"
                + "扫码费率（≤1000）：0.300%+0.0元/笔\n扫码费率（>1000）：0.300%+0.0元/笔", message(ShadowDialog.getLatestDialog()));
        assertEquals(View.GONE, activeRow.getVisibility());
    }

    @Test
    public void withoutMerchantTheMerchantRowsAskToRegister() throws Exception {
        // Only a login happens here, with no merchant, so the header shows the not-registered text
        // and the activation row stays gone.
        TestEnv.logIn();
        MainActivity main = mine();
        TextView name = main.findViewById(R.id.tvMerName);
        TestEnv.waitFor(() -> "商户未入网".contentEquals(name.getText()));
        assertEquals(View.GONE, main.findViewById(R.id.llActiveView).getVisibility());
        for (int row : new int[]{R.id.llMyRWang, R.id.llMyFee}) {
            TestEnv.click(main, row);
            assertEquals("您还未注册商户，是否前往商户注册？", message(ShadowDialog.getLatestDialog()));
            // Pressing the negative button closes the prompt, so the next row's click shows a
            // fresh dialog as the latest one.
            ShadowDialog.getLatestDialog().findViewById(R.id.negtive).performClick();
        }
    }

    @Test
    public void aLeftMainScreensTabsTakeNoMoreEvents() throws Exception {
        TestEnv.logIn();
        // The tabs are captured while the screen is alive. After destroy, each one must be
        // unregistered from the default EventBus; the failure message names the tab's class.
        List<Fragment> tabs = new ArrayList<>(mine().getSupportFragmentManager().getFragments());
        controller.pause().stop().destroy();
        for (Fragment tab : tabs) {
            assertFalse(tab.getClass().getSimpleName(), EventBus.getDefault().isRegistered(tab));
        }
    }
}
