/*
 * Walks the contact screen and then feedback: the hotline dial prompt and call intent, then the
 * validation and type checkboxes of the feedback form, the character counter, and a picture picked
 * through an activity result. Last it checks the logged request after a successful send. The
 * picture is a real PNG written to the cache dir, so the upload path can read it.
 */
package com.wellenex.newquickpay.activities.person;

import static com.wellenex.newquickpay.activities.login.SignIn.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.login.SignIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class FeedbackActivityTest extends AppTest {

    @Test
    public void hotlineDialsAndFeedbackWithAPictureIsSent() throws Exception {
        // Granting these permissions up front keeps the dial and picture steps from stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ChatWeActivity contact = SignIn.fromTab(SignIn.main(TestEnv.newAccount(PASSWORD)), R.id.radio3, R.id.llChatWe, ChatWeActivity.class);
        TestEnv.click(contact, R.id.text1);
        assertEquals("温馨提示是否要拨打热线：4000000000？", TestEnv.dialog());
        // Only confirming the prompt starts the ACTION_CALL intent checked below.
        TestEnv.confirm();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        FeedbackActivity feedback = SignIn.open(contact, R.id.btnNext, FeedbackActivity.class);
        // An empty content field is refused before any request is sent.
        TestEnv.click(feedback, R.id.btnNext);
        assertEquals("请输入意见反馈内容！", ShadowToast.getTextOfLatestToast());
        TestEnv.click(feedback, R.id.checkbox1);
        TestEnv.click(feedback, R.id.checkbox3);
        assertFalse(feedback.checkbox1.isChecked());
        // After the two clicks only checkbox3 is checked, and the sent request later shows type 3.
        assertTrue(feedback.checkbox3.isChecked());
        SignIn.type(feedback, R.id.edContent, "收款后没有到账通知");
        // The counter shows typed length over the 200 limit: the content has 9 characters, giving
        // "9/200".
        assertEquals("9/200", SignIn.text(feedback, R.id.tvNum));

        File png = new File(feedback.getCacheDir(), "problem.png");
        // ImageIO writes an 8×8 RGB PNG on the test JVM, giving the picker result a real file to
        // upload.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // The first grid cell starts the picture picker for a result.
        feedback.recyclerView.getChildAt(0).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // Feeding the file Uri back as RESULT_OK stands in for the user's pick.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestEnv.click(feedback, R.id.btnNext);
        TestEnv.waitFor(() -> TestEnv.dialog().equals("意见反馈成功"));
        String console = System.getProperties().get("pos.test.console").toString();
        // Cutting from the last "[feedback]" marker keeps requests logged earlier in the run from
        // matching.
        String sent = console.substring(console.lastIndexOf("[feedback]"));
        // The sent text is the failure message, so a mismatch shows what was actually posted.
        assertTrue(sent, sent.contains("\"content\":\"收款后没有到账通知\"") && sent.contains("\"type\":3") && sent.contains("\"img\":\"upload/"));
        TestEnv.confirm();
        // Confirming the success dialog closes the feedback screen.
        assertTrue(feedback.isFinishing());
    }
}
