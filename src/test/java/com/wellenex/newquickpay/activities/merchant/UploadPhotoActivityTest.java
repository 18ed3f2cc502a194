/*
 * Robolectric tests for the store-photo onboarding screen, from a verified merchant bean through
 * region choice, photo and name entry, to the hand-off to BankCardActivity. Each test builds the
 * activity directly with a MerOpenBean extra and uses the Onboarding helpers to log in, verify and
 * pick regions. It then reads the serialized bean from the next started intent to check what was
 * carried forward. The first test also shows that the stored ACH_ address prefs prefill the region
 * labels, and that a name already registered is refused with a toast.
 */
package com.wellenex.newquickpay.activities.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.bean.reqbean.MerOpenBean;
import com.wellenex.newquickpay.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes Robolectric back Bitmap and Canvas with real pixel data instead of
 * stubs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadPhotoActivityTest extends AppTest {

    /** Individual merchant: region, store photo, name check (a taken name is refused), upload, then the settlement card. */
    @Test
    public void storePhotoUploadsAndOpensTheSettlementCard() throws Exception {
        // Registers the name under a separate login first, so the later name check in this test
        // finds it taken.
        Onboarding.register(Onboarding.logIn(), "老王面馆");

        // A second login gives a fresh verified bean. The address prefs written next are read when
        // the screen is created, so they must be set before buildActivity.
        MerOpenBean bean = Onboarding.verified(Onboarding.logIn(), 1);
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("ACH_PROVINCE", "广东省");
        prefs.putString("ACH_CITY", "广州市");
        prefs.putString("ACH_COUNTY", "天河区");
        prefs.putString("ACH_ADDRESS_DETAIL", "天河路2号");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UploadPhotoActivity.class).putExtra("merOpenBean", bean);
        UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class, start).setup().get();
        TextView province = upload.findViewById(R.id.tvProvince), city = upload.findViewById(R.id.tvCity), town = upload.findViewById(R.id.tvTown);
        // The three labels are joined so one assert checks that the region was prefilled from the
        // stored prefs.
        assertEquals("广东省广州市天河区", "" + province.getText() + city.getText() + town.getText());

        // The three indexes pick province, city and district in the picker lists, and the picks
        // replace the prefilled labels.
        Onboarding.region(upload, 0, 0, 1);
        assertEquals("浙江省杭州市滨江区", "" + province.getText() + city.getText() + town.getText());

        TestEnv.click(upload.findViewById(R.id.llTakePhoto));
        Onboarding.choosePicture(upload, "门面");
        ((TextView) upload.findViewById(R.id.edMobileNo)).setText("13912345678");
        ((TextView) upload.findViewById(R.id.edMerName)).setText("老王面馆");
        // The phone and name edits are set directly, without typing, before 下一步 runs the name
        // check.
        TestEnv.click(upload.findViewById(R.id.btnNext));
        // The name check answers asynchronously, so the test waits for the toast; the screen stays
        // open and keeps its fields.
        TestEnv.waitFor(() -> "【老王面馆】商户名称已被注册".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) upload.findViewById(R.id.edMerName)).setText("张三小吃");
        TestEnv.click(upload.findViewById(R.id.btnNext));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        TestEnv.waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null);
        Intent next = shadowOf(upload).getNextStartedActivity();
        assertEquals(BankCardActivity.class.getName(), next.getComponent().getClassName());
        MerOpenBean sent = (MerOpenBean) next.getSerializableExtra("merOpenBean");
        // Name and region come from the edits and the picker. The detail address is still the one
        // prefilled from ACH_ADDRESS_DETAIL, because this test never types one.
        assertEquals("张三小吃/浙江省/杭州市/滨江区/天河路2号", sent.getMerName() + "/" + sent.getProvince() + "/"
                + sent.getCity() + "/" + sent.getCounty() + "/" + sent.getAddress());
        // The chosen picture has been uploaded, and the bean carries the server path instead of a
        // local file.
        assertTrue(sent.getStorepicImage().startsWith("upload/"));
    }

    /** A store photo the bean already carries is kept; another province needs its own city and district. */
    @Test
    public void storedPhotoIsKeptAndANewProvinceNeedsItsOwnCity() throws Exception {
        MerOpenBean bean = Onboarding.verified(Onboarding.logIn(), 1);
        // A preset server path marks the photo as already uploaded, so this test never takes a
        // picture.
        bean.setStorepicImage("upload/shop.jpg");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UploadPhotoActivity.class).putExtra("merOpenBean", bean);
        UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class, start).setup().get();
        Onboarding.region(upload, 0, 0, 1);
        Onboarding.settle(upload);
        TestEnv.click(upload.findViewById(R.id.tvProvince));
        // Choosing another province leaves its city and district unset, so the next 下一步 is
        // refused.
        Onboarding.pick(1);
        ((TextView) upload.findViewById(R.id.edMerName)).setText("张三小吃");
        ((TextView) upload.findViewById(R.id.edAddressDetail)).setText("天河路2号");
        ((TextView) upload.findViewById(R.id.edMobileNo)).setText("13912345678");
        TestEnv.click(upload.findViewById(R.id.btnNext));
        // This refusal is a local check, so the toast is there at once with no wait.
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());

        // Picking the second province's first city and district completes the region.
        Onboarding.region(upload, 1, 0, 0);
        TestEnv.click(upload.findViewById(R.id.btnNext));
        TestEnv.waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null);
        MerOpenBean sent = (MerOpenBean) shadowOf(upload).getNextStartedActivity().getSerializableExtra("merOpenBean");
        // The preset photo path passes through unchanged next to the newly picked region.
        assertEquals("广东省/广州市/天河区/upload/shop.jpg", sent.getProvince() + "/" + sent.getCity() + "/" + sent.getCounty() + "/" + sent.getStorepicImage());
    }
}
