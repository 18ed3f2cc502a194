/*
 * Activates a merchant that was registered through the API, entering codes through the scan flow.
 * For each code, the scan icon starts CaptureActivity, which reads a QR-code picture, and its
 * result is handed back to fill the code field. Pressing 下一步 then shows a ConfirmDialog whose
 * message depends on the code. An unknown code leaves the screen open. A valid code shows the
 * fee-rate dialog, and confirming it closes the screen and stores the activation number.
 */
package com.wellenex.newquickpay.activities.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.components.ConfirmDialog;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.person.CaptureActivity;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.http.base.HttpRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics give the QR-code pictures real pixels, so CaptureActivity can decode them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MerActivateActivityTest extends AppTest {

    /** A code scanned through the scan icon fills the field; 133 refuses an unknown code and activates with a valid one. */
    @Test
    public void scannedCodeActivatesTheMerchant() throws Exception {
        User user = Onboarding.logIn();
        // register returns the server's JSON for the new merchant, and the activation screen is
        // opened with its merId.
        String merId = Onboarding.register(user, "张三小吃" + user.getId()).getString("merId");

        Intent start = new Intent(RuntimeEnvironment.getApplication(), MerActivateActivity.class).putExtra("merId", merId);
        MerActivateActivity activate = Robolectric.buildActivity(MerActivateActivity.class, start).setup().get();
        // Each pair holds a code and the prefix of the dialog message it should bring up.
        String[][] codes = {{"AC00000000", "激活码无效"}, {"AC20190002", "我的费率："}};
        for (String[] code : codes) {
            TestEnv.click(activate.findViewById(R.id.imgScan));
            ShadowActivity.IntentForResult scan = shadowOf(activate).getNextStartedActivityForResult();
            CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
            // choosePicture answers the image picker opened by the capture screen with a picture
            // of the code, so decoding it sets the capture screen's result.
            Onboarding.choosePicture(capture, code[0]);
            // Robolectric does not route results between separately built activities, so the
            // capture screen's result code and intent are delivered here by hand.
            shadowOf(activate).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            assertEquals(code[0], activate.edMerchant.getText().toString());
            TestEnv.click(activate.findViewById(R.id.btnNext));
            // The dialog from the previous round may still be the latest one, so the message
            // prefix is what tells the rounds apart.
            TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing() && ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.message)).getText().toString().startsWith(code[1]));
        }
        // After the valid code the rate dialog is open but the screen has not finished; only the
        // positive button ends it.
        assertFalse(activate.isFinishing());
        TestEnv.click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertTrue(activate.isFinishing());
        // The server now holds the code that was scanned second.
        assertEquals("AC20190002", JSON.parseObject(new HttpRequest(activate).queryMerchantDetailByUserId(user.getId())).getString("activationNumber"));
    }
}
