/*
 * Tests authorising a held plug-in trade of 1200, which is over the 1000.00 limit. A valid phone,
 * an SMS code and an identity are all required before the server is asked. A correct code marks
 * the order paid. A wrong one shows an error dialog whose confirm closes the screen and leaves the
 * order in a refused state. The identity result is set directly on the private AuthorBean, since
 * the SDK step cannot complete here.
 */
package com.wellenex.newquickpay.activities.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.unionpay.fasteid.activity.OCRPhotographActivity;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.bean.minbean.AuthorBean;
import com.wellenex.newquickpay.http.base.HttpRequest;
import com.wellenex.newquickpay.util.DeviceInfoProvider;
import com.wellenex.newquickpay.util.PrefsHelper;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AuthorActivityTest extends AppTest {

    /**
     * Set by authorScreen and read later to look up the order's paidStatus.
     */
    private TradeBean trade;

    /** 授权 on the detail of a held (over 1000.00) plug-in trade. */
    private AuthorActivity authorScreen() throws Exception {
        trade = (TradeBean) Shop.pluginTrade("1200").getSerializableExtra("TRADE");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorActivity.class).putExtra("TRADE_BEAN", trade);
        return Robolectric.buildActivity(AuthorActivity.class, intent).setup().get();
    }

    /**
     * Types the phone, requests a code, and waits until the reply sets the private messageId used
     * to look up the code.
     */
    private static void smsCode(AuthorActivity a, String phone) {
        ((EditText) a.findViewById(R.id.edMobileNo)).setText(phone);
        a.findViewById(R.id.tvGetVerifyCode).performClick();
        TestEnv.waitFor(() -> ReflectionHelpers.getField(a, "messageId") != null);
    }

    /** Clicks 下一步 (ButterKnife's click handler takes one click a frame). */
    private static void submit(AuthorActivity a) {
        a.findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the identity step hands on once the face check passes (it stops at the ULSee licence). */
    private static void identify(AuthorActivity a) {
        AuthorBean bean = ReflectionHelpers.getField(a, "authorBean");
        bean.setName("张三");
        bean.setId_number(TestEnv.ID_NUMBER);
    }

    @Test
    public void heldPaymentIsAuthorisedBehindTheIdentityCheck() throws Exception {
        AuthorActivity a = authorScreen();
        // The card number appears masked and grouped by four.
        assertEquals("6217 **** **** ***0 012", ((TextView) a.findViewById(R.id.tvCardNo)).getText().toString());
        smsCode(a, "13812345678");
        // The countdown label reads 60 or 59, since a tick may pass before the check.
        assertTrue(((TextView) a.findViewById(R.id.tvGetVerifyCode)).getText().toString().matches("(60|59)秒再获取"));

        // The identity dialog's 上传证件照 starts the identity SDK's card step (token from getAccessToken, as onboarding stores it).
        PrefsHelper.getInstance(a).putString("ACH_IC_CARD_TOKEN", JSON.parseObject(new HttpRequest(a)
                .getAccToken(DeviceInfoProvider.getInstance(a).getDeviceId())).getString("token"));
        // The access token is stored before opening the identity dialog, so its card-upload step
        // can start the SDK.
        a.findViewById(R.id.tvGotoVerifyICCard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The identity dialog is the last fragment added, so it is taken from the end of the list.
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog().findViewById(R.id.tvUploadCardImg).performClick();
        Intent card = TestEnv.started(a, i -> true);
        // The card step opens the SDK's photo activity; the test goes no further into it.
        assertEquals(OCRPhotographActivity.class.getName(), card.getComponent().getClassName());

        identify(a);
        ((EditText) a.findViewById(R.id.ed_verify_code)).setText(TestEnv.smsCode(ReflectionHelpers.getField(a, "messageId")));
        // With the identity filled in and the real code for messageId typed, submitting reaches
        // the server.
        submit(a);
        TestEnv.waitFor(() -> TestEnv.dialog().equals("授权成功,系统将对您的消费进行结算，请关注入账通知"));
        // "1" is the paidStatus the order has after a successful authorisation.
        assertEquals("1", Shop.order(trade.getOrderId()).getString("paidStatus"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void authoriseNeedsPhoneCodeAndIdentityAndARefusalClosesTheScreen() throws Exception {
        AuthorActivity a = authorScreen();
        ((EditText) a.findViewById(R.id.edMobileNo)).setText("1381234");
        // A 7-digit phone is refused before the code check.
        submit(a);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edMobileNo)).setText("13812345678");
        // A valid phone without a requested code is refused next.
        submit(a);
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
        smsCode(a, "13812345678");
        ((EditText) a.findViewById(R.id.ed_verify_code)).setText("000000");
        // With a code present but no identity set, the identity check refuses.
        submit(a);
        assertEquals("请进行身份认证", ShadowToast.getTextOfLatestToast());

        identify(a);
        // The code typed is always one that differs from the real one, so the server rejects it.
        String code = TestEnv.smsCode(ReflectionHelpers.getField(a, "messageId"));
        ((EditText) a.findViewById(R.id.ed_verify_code)).setText(code.equals("000000") ? "111111" : "000000");
        submit(a);
        TestEnv.waitFor(() -> TestEnv.dialog().equals("验证码错误"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // Confirming the error dialog closes the screen.
        assertTrue(a.isFinishing());
        // A wrong code leaves the order with paidStatus "2", not "1".
        assertEquals("2", Shop.order(trade.getOrderId()).getString("paidStatus"));
    }
}
