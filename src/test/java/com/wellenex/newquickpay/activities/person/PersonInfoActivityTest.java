/*
 * Edits a profile from the settings screen: the nickname through an input dialog, and the avatar
 * through a picked file. It then queries the server to confirm both were saved. The activity is
 * built in steps from the intent the settings row started, so 下一步 can be pressed while the profile
 * is still loading. The picked avatar must be reloaded into the head image.
 */
package com.wellenex.newquickpay.activities.person;

import static com.wellenex.newquickpay.activities.login.SignIn.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.login.SignIn;
import com.wellenex.newquickpay.http.base.HttpRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class PersonInfoActivityTest extends AppTest {

    @Test
    public void nicknameAndPickedAvatarAreSavedAndShown() throws Exception {
        String phone = TestEnv.newAccount(PASSWORD);
        SafeSettingActivity settings = SignIn.fromTab(SignIn.main(phone), R.id.radio3, R.id.llSafeSetting, SafeSettingActivity.class);
        TestEnv.click(settings, R.id.llUserInfo);
        // TestEnv.started returns the first started intent with a component. The controller stops
        // at resume, before visible, so the early click below runs during loading.
        ActivityController<PersonInfoActivity> opening = Robolectric.buildActivity(PersonInfoActivity.class,
                TestEnv.started(settings, i -> i.getComponent() != null)).create().start().postCreate(null).resume();
        TestEnv.click(opening.get(), R.id.btnNext); // saved while the profile still loads: nothing to send yet
        // Only now is the screen made visible, and the test waits until the loaded mobile number
        // is shown.
        PersonInfoActivity profile = opening.visible().get();
        TestEnv.waitFor(() -> SignIn.text(profile, R.id.tvMobileNo).equals(phone));

        TestEnv.click(profile, R.id.llNickName);
        // TestEnv.ldialog gives the view of the input dialog the nickname row opened.
        View edit = TestEnv.ldialog(profile);
        ((EditText) edit.findViewById(R.id.input_editText)).setText("小王");
        edit.findViewById(R.id.sendBtn).performClick();
        // Saving after the dialog sends the new nickname; success shows as a toast.
        TestEnv.click(profile, R.id.btnNext);
        TestEnv.waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));

        File png = new File(profile.getCacheDir(), "head.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Resetting toasts stops the wait below from matching the nickname toast.
        ShadowToast.reset();
        TestEnv.click(profile, R.id.imgHead);
        // Tapping the head starts a GET_CONTENT pick for a result.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestEnv.waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));

        // A direct query, bypassing the screen, confirms that the server stored both the nickname
        // and an uploaded head path.
        JSONObject info = JSON.parseObject(new HttpRequest(profile).queryUserInfo(PosApplication.getUser(profile).getId()));
        assertEquals("小王", info.getString("nickname"));
        assertTrue(info.getString("head").startsWith("upload/"));
        // The head view ends up holding Picasso's drawable, showing the new avatar was reloaded.
        TestEnv.waitFor(() -> profile.imgHead.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }
}
