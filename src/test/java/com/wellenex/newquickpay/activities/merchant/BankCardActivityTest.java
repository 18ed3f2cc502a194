/*
 * Drives the settlement-card screen through whole registration flows under Robolectric, then reads
 * the merchant back through HttpRequest to check what the server stored. Each test builds the
 * screen with open(), which fills the bean from Onboarding.verified with a card image, a merchant
 * name and a fixed province and city, then waits for the loading dialog to close. Card photos come
 * from Onboarding.choosePicture as QR-code PNGs that hold the text the screen should recognise, so
 * each test decides what the card reader returns. Tests that care set the static
 * PosApplication.pluginSupported before opening the screen to choose between ordinary registration
 * and registration through the plug-in.
 */
package com.wellenex.newquickpay.activities.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.bean.reqbean.MerOpenBean;
import com.wellenex.newquickpay.http.base.HttpRequest;
import com.wellenex.newquickpay.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's native graphics give bitmaps real pixels, so the screen can decode the QR-code
 * pictures that choosePicture writes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BankCardActivityTest extends AppTest {

    /**
     * The JSON is left open after bank_card_type so that each use can append the type and the
     * closing brace, as in CARD + "1}".
     */
    private static final String CARD = "{\"bank_card_number\":\"6222 0200 0000 0000 018\",\"bank_name\":\"中国工商银行\",\"bank_card_type\":";

    /** Card photo read by OCR, branch chosen in the branch lookup, four-element check, upload, registration. */
    @Test
    public void settlementCardRegistersTheMerchantWithTheChosenBranch() throws Exception {
        User user = Onboarding.logIn();
        // Set before open() so that this flow stays on ordinary registration; the plug-in path is
        // covered by the next test.
        PosApplication.pluginSupported = false;
        BankCardActivity card = open(user, null);
        TestEnv.click(card.findViewById(R.id.llBankCardImg));
        // A card type of 2 gives a recognised card that the screen refuses with 请上传借记卡, so the
        // user has to pick the photo again.
        Onboarding.choosePicture(card, CARD + "2}");
        Onboarding.settle(card);
        assertEquals("请上传借记卡", ShadowToast.getTextOfLatestToast());
        TestEnv.click(card.findViewById(R.id.llBankCardImg));
        Onboarding.choosePicture(card, CARD + "1}");
        Onboarding.settle(card);
        // With type 1 the card is accepted, and the number appears without the spaces it had in
        // the recognised text, so "6222 0200 … 018" becomes 6222020000000000018.
        assertEquals("6222020000000000018中国工商银行", text(card, R.id.edCardNo) + text(card, R.id.tvFaKaBank));

        TestEnv.click(card.findViewById(R.id.llSelectBank));
        Onboarding.pick(0);
        TestEnv.click(card.findViewById(R.id.llSelectBankNum));
        // The same intent that starts the branch lookup is passed to receiveResult later, because
        // Robolectric matches the returned result to the request by that intent.
        Intent lookup = shadowOf(card).getNextStartedActivityForResult().intent;
        OpenBankSelectorActivity branches = Robolectric.buildActivity(OpenBankSelectorActivity.class, lookup).setup().get();
        // The province list is loaded from the server, so the test waits for it before opening the
        // province picker.
        Onboarding.settle(branches);
        TestEnv.click(branches.findViewById(R.id.tvProvince));
        Onboarding.pick(1);
        // Choosing a province loads its cities through another request, so the test waits again
        // before opening the city picker.
        Onboarding.settle(branches);
        TestEnv.click(branches.findViewById(R.id.tvCity));
        Onboarding.pick(0);
        TestEnv.click(Onboarding.row(branches.recycleView, 0));
        // Tapping the first branch row finishes the lookup with that branch as its result.
        assertTrue(branches.isFinishing());
        // Robolectric does not pass results between activities that were built separately, so the
        // lookup's result intent is handed back to the card screen here.
        shadowOf(card).receiveResult(lookup, Activity.RESULT_OK, shadowOf(branches).getResultIntent());

        ((TextView) card.findViewById(R.id.edMobile)).setText("13912345678");
        // Each pair holds a card number and the toast the server check returns for it; the branch
        // and phone number stay the same in every round.
        String[][] refused = {{"6222020000000000019", "四要素信息不匹配"}, {"6200000000000000000", "认证失败，卡状态异常[b999->90099]"}};
        for (String[] c : refused) {
            ((TextView) card.findViewById(R.id.edCardNo)).setText(c[0]);
            TestEnv.click(card.findViewById(R.id.btnNewNext));
            Onboarding.settle(card);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        ((TextView) card.findViewById(R.id.edCardNo)).setText("6222020000000000018");
        TestEnv.click(card.findViewById(R.id.btnNewNext));
        // Submitting goes through the check, the upload and the registration requests, so the test
        // polls until the screen finishes.
        TestEnv.waitFor(card::isFinishing);
        assertEquals(MerNewSuccessActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        // The merchant is read back from the server. Its merId must equal the one saved on the
        // logged-in user, contactLine must be the branch chosen in the lookup, and an upload/
        // prefix on cardImage shows that the photo was uploaded.
        JSONObject merchant = JSON.parseObject(new HttpRequest(card).queryMerchantDetailByUserId(user.getId()));
        assertEquals(merchant.getString("merId"), PosApplication.getUser(card).getMerId());
        assertEquals("102581000106", merchant.getString("contactLine"));
        assertTrue(merchant.getString("cardImage").startsWith("upload/"));
    }

    /** On a phone the UnionPay plug-in supports, a platform user is also registered as a micro-merchant through the plug-in. */
    @Test
    public void supportedPhoneRegistersTheMicroMerchantThroughThePlugIn() throws Exception {
        User user = Onboarding.logIn();
        // Plug-in support is switched on and the plug-in installed before the screen opens.
        PosApplication.pluginSupported = true;
        TestEnv.installPlugin();
        // where the main screen's location listener put the phone
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("ACH_LONGITUDE", "120.13");
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("ACH_LATITUDE", "30.27");
        BankCardActivity card = open(user, null);
        TestEnv.click(card.findViewById(R.id.llBankCardImg));
        // A picture whose text is not card JSON gives 无法识别… and leaves the fields empty, so the
        // test then types the card in by hand.
        Onboarding.choosePicture(card, "正面");
        Onboarding.settle(card);
        assertEquals("无法识别，请重新上传或手动输入", ShadowToast.getTextOfLatestToast());
        submitDebitCard(card);
        assertEquals(MerNewSuccessActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        JSONObject merchant = JSON.parseObject(new HttpRequest(card).queryMerchantDetailByUserId(user.getId()));
        // uatMerId is filled only through the plug-in registration, so its presence with this
        // prefix shows that the plug-in path ran.
        assertTrue(merchant.getString("uatMerId").startsWith("898"));
    }

    /** A new merchant whose bean already holds a card photo is registered without picking another one. */
    @Test
    public void storedCardPhotoStillRegistersTheMerchant() throws Exception {
        User user = Onboarding.logIn();
        // A bean that already holds a stored image path needs no card picture before submitting.
        BankCardActivity card = open(user, "upload/card.jpg");
        submitDebitCard(card);
        JSONObject merchant = JSON.parseObject(new HttpRequest(card).queryMerchantDetailByUserId(user.getId()));
        // The stored path reaches the server unchanged, with no new upload in its place.
        assertEquals("upload/card.jpg", merchant.getString("cardImage"));
    }

    /** Without a network the branch lookup gets no provinces; confirming its empty picker chooses nothing. */
    @Test
    public void branchLookupWithoutProvincesChoosesNothing() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the application sees no connection, so the lookup's
        // province request gets no data.
        shadowOf(network).setActiveNetworkInfo(null);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OpenBankSelectorActivity.class).putExtra("BANK_NAME", "中国工商银行");
        OpenBankSelectorActivity branches = Robolectric.buildActivity(OpenBankSelectorActivity.class, start).setup().get();
        // The province label is recorded first, so the check afterwards shows that confirming the
        // empty picker left it unchanged.
        String shown = text(branches, R.id.tvProvince);
        TestEnv.click(branches.findViewById(R.id.tvProvince));
        // pick() with no items turns no wheel and only presses 确定.
        Onboarding.pick();
        assertEquals(shown, text(branches, R.id.tvProvince));
    }

    /** Types a debit card and its phone, picks the first bank and waits for 下一步 to end the screen. */
    private static void submitDebitCard(BankCardActivity card) {
        ((TextView) card.findViewById(R.id.edCardNo)).setText("6222020000000000018");
        ((TextView) card.findViewById(R.id.edMobile)).setText("13912345678");
        // The bank comes from the picker, and pick(0) chooses its first entry.
        TestEnv.click(card.findViewById(R.id.llSelectBank));
        Onboarding.pick(0);
        TestEnv.click(card.findViewById(R.id.btnNewNext));
        // Submitting is asynchronous, so callers can rely on the screen having finished, and on
        // its next-activity intent being recorded, once this returns.
        TestEnv.waitFor(card::isFinishing);
    }

    /**
     * Builds the bank-card screen in new-merchant mode (IS_MODIFY 0) from a verified bean of
     * account type 1. A null cardImage means there is no stored photo. The user id added to the
     * merchant name keeps names apart across users. The method returns only after the screen's
     * first requests have finished.
     */
    static BankCardActivity open(User user, String cardImage) {
        MerOpenBean bean = Onboarding.verified(user, 1);
        bean.setCardImage(cardImage);
        bean.setMerName("张三小吃" + user.getId());
        bean.setProvince("浙江省");
        bean.setCity("杭州市");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BankCardActivity.class)
                .putExtra("merOpenBean", bean).putExtra("IS_MODIFY", 0);
        BankCardActivity card = Robolectric.buildActivity(BankCardActivity.class, start).setup().get();
        Onboarding.settle(card);
        return card;
    }

    /**
     * Reads the current text of a TextView on any screen; MerNewSuccessActivityTest reaches open()
     * here, and other tests in the package can reach this helper too.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
