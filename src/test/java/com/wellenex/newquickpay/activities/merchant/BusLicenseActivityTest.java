/*
 * Walks the business-licence screen for a bean of account type 2: it picks the region, reads a
 * licence photo into the form, validates the credit code and hands the bean to the settlement-card
 * screen. Licence photos are QR-code pictures from Onboarding.choosePicture, so the JSON inside
 * them plays the role of the recognised text. After the handover, the test changes the province to
 * show that the city and district picked earlier are dropped.
 */
package com.wellenex.newquickpay.activities.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.components.ConfirmDialog;
import com.wellenex.newquickpay.bean.reqbean.MerOpenBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics let the screen decode the QR-code pictures into real pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusLicenseActivityTest extends AppTest {

    /** Enterprise merchant: the licence photo is read by OCR into the form, then the name check opens the settlement card. */
    @Test
    public void licencePhotoFillsTheFormAndOpensTheSettlementCard() throws Exception {
        MerOpenBean bean = Onboarding.verified(Onboarding.logIn(), 2);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BusLicenseActivity.class).putExtra("merOpenBean", bean);
        BusLicenseActivity licence = Robolectric.buildActivity(BusLicenseActivity.class, start).setup().get();
        // Picks the first province, city and district in turn, and waits for each list to arrive
        // from the server before opening its picker.
        Onboarding.region(licence, 0, 0, 0);

        // A picture where nothing is read leaves the fields empty for the user to type in.
        TestEnv.click(licence.findViewById(R.id.llLicenseImg));
        Onboarding.choosePicture(licence, "门面");
        Onboarding.settle(licence);
        // An unreadable picture brings up no confirmation dialog; the form is simply left for the
        // user to type in.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // Three empty fields joined with "/" give "//".
        assertEquals("//", text(licence, R.id.edMerName) + "/" + text(licence, R.id.edLegal) + "/" + text(licence, R.id.edLicenseNo));

        TestEnv.click(licence.findViewById(R.id.llLicenseImg));
        Onboarding.choosePicture(licence, "{\"单位名称\":\"杭州张三餐饮有限公司\",\"法人\":\"张三\",\"社会信用代码\":\"91330106MA2XXXXX1K\","
                + "\"有效期\":\"2030年06月15日\",\"地址\":\"杭州市西湖区文三路1号\"}");
        Onboarding.settle(licence);
        // Each JSON key fills one field, and the date 2030年06月15日 is rewritten as 2030-06-15 in
        // tvValidityDate.
        assertEquals("杭州张三餐饮有限公司/张三/91330106MA2XXXXX1K/2030-06-15/杭州市西湖区文三路1号", text(licence, R.id.edMerName)
                + "/" + text(licence, R.id.edLegal) + "/" + text(licence, R.id.edLicenseNo) + "/"
                + text(licence, R.id.tvValidityDate) + "/" + text(licence, R.id.edAddressDetail));

        ((TextView) licence.findViewById(R.id.edLicenseNo)).setText("91330106MA2XXXXX1");
        // The code with its last character dropped is 17 characters long and is refused; the
        // 18-character code set next passes.
        TestEnv.click(licence.findViewById(R.id.btnNext));
        assertEquals("请输入正确的统一社会信用代码！", ShadowToast.getTextOfLatestToast());
        ((TextView) licence.findViewById(R.id.edLicenseNo)).setText("91330106MA2XXXXX1K");
        // Ticking the long-term box replaces the date with 长期, and the bean sent on carries
        // 2099-12-31 for it.
        TestEnv.click(licence.findViewById(R.id.cbLongDate));
        assertEquals("长期", text(licence, R.id.tvValidityDate));
        TestEnv.click(licence.findViewById(R.id.btnNext));
        // The name check answers asynchronously, so the test polls with peek, which leaves the
        // intent in place for getNextStartedActivity below.
        TestEnv.waitFor(() -> shadowOf(licence).peekNextStartedActivity() != null);
        Intent next = shadowOf(licence).getNextStartedActivity();
        assertEquals(BankCardActivity.class.getName(), next.getComponent().getClassName());
        MerOpenBean sent = (MerOpenBean) next.getSerializableExtra("merOpenBean");
        // The region values come from the first entries picked earlier, and customerNm is the name
        // already set in the verified bean.
        assertEquals("杭州张三餐饮有限公司/2099-12-31/浙江省/杭州市/西湖区/330100/张三", sent.getMerName() + "/" + sent.getLicenseValidDate()
                + "/" + sent.getProvince() + "/" + sent.getCity() + "/" + sent.getCounty() + "/" + sent.getCityCd() + "/" + sent.getCustomerNm());

        // Another province drops the city and district picked under the first one.
        TestEnv.click(licence.findViewById(R.id.tvProvince));
        // A different province clears the city and district, so 下一步 is refused for a missing
        // region.
        Onboarding.pick(1);
        TestEnv.click(licence.findViewById(R.id.btnNext));
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads a TextView's current text on the licence screen.
     */
    private static String text(BusLicenseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
