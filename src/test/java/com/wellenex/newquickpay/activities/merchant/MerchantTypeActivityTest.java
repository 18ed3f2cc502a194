/*
 * Follows the merchant registration from the main screen's register dialog into
 * MerchantTypeActivity, and then into the identity steps. It checks the agreement link, the
 * industry picker, the rule that the agreement box must be ticked, and the bean fields set by 下一步.
 * It then feeds both ID card photos and reaches the face-capture screen. Robolectric cannot load
 * the camera control there, so the face screen finishes with a toast while the type screen stays
 * open and no ACC_KEY is saved.
 */
package com.wellenex.newquickpay.activities.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.widget.TextView;

import com.sdk.interaction.interactionidentity.activity.CameraActivity;
import com.unionpay.fasteid.activity.OCRPhotographActivity;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.WebViewActivity;
import com.wellenex.newquickpay.activities.main.MainActivity;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.reqbean.MerOpenBean;
import com.wellenex.newquickpay.util.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class MerchantTypeActivityTest extends AppTest {

    /** From the main screen's "register a merchant" dialog to the real-name step, which stops at the ULSee licence check. */
    @Test
    public void merchantTypeReachesTheRealNameStepAndStopsAtTheLicenceCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Onboarding.logIn();
        TestEnv.installPlugin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Posting this event makes the main screen show the register dialog, and its positive
        // button starts MerchantTypeActivity.
        EventBus.getDefault().post(new Event(0, "EVE_MER_NEED_REGISTER"));
        TestEnv.click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        MerchantTypeActivity type = Robolectric.buildActivity(MerchantTypeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The screen fetches an ID-card token when it starts, and the later identity steps need it
        // to be saved first.
        TestEnv.waitFor(() -> !PrefsHelper.getInstance(type).getString("ACH_IC_CARD_TOKEN").isEmpty());

        TestEnv.click(type.findViewById(R.id.tvAgreenMent));
        Intent agreement = shadowOf(type).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        // AssetManager.open throws if the file is missing, so this checks that the agreement URL
        // points to an asset bundled with the app.
        app.getAssets().open(agreement.getStringExtra("URL").replace("file:///android_asset/", "")).close();

        TestEnv.click(type.findViewById(R.id.llHYeType));
        // The third first-level entry and its second sub-entry give 生活服务-兽医服务.
        Onboarding.pick(2, 1);
        assertEquals("生活服务-兽医服务", ((TextView) type.findViewById(R.id.tvHyType)).getText().toString());
        TestEnv.click(type.findViewById(R.id.btnNext));
        // Without the agreement box ticked, 下一步 is refused with this toast.
        assertEquals("请先查阅新闪付商户入网协议", ShadowToast.getTextOfLatestToast());
        TestEnv.click(type.findViewById(R.id.cb_check));
        TestEnv.click(type.findViewById(R.id.btnNext));
        // merOpenBean is private, so reflection reads the bean that 下一步 filled.
        Field bean = MerchantTypeActivity.class.getDeclaredField("merOpenBean");
        bean.setAccessible(true);
        // The industry picked sets mchntType to 0742, and the account type becomes 2.
        assertEquals("0742", ((MerOpenBean) bean.get(type)).getMchntType());
        assertEquals(2, ((MerOpenBean) bean.get(type)).getAccType());
        TestEnv.click(TestEnv.ldialog(type).findViewById(R.id.tvUploadCardImg));

        // Token verified by the identity server: the ID card photos, then the face step.
        TestEnv.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        OCRPhotographActivity photo = Robolectric.buildActivity(OCRPhotographActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Each side's 拍照 starts a camera intent, which is answered with a small bitmap under
        // "data".
        for (int side = 0; side < 2; side++) {
            TestEnv.click(Onboarding.withText(photo.getWindow().getDecorView(), "拍照"));
            shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        }
        // One back-facing (0) and one front-facing (1) camera are registered before the face
        // screen is built, because it looks its cameras up.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        Intent face = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), face.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, face).setup().get();

        // Loading the camera control fails under Robolectric, so the face screen ends with this
        // toast.
        TestEnv.waitFor(() -> "摄像头控件加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(camera.isFinishing());
        // The failure ends only the face screen, and the type screen stays open with no key saved.
        assertFalse(type.isFinishing());
        assertTrue(PrefsHelper.getInstance(type).getString("ACC_KEY").isEmpty());
    }
}
