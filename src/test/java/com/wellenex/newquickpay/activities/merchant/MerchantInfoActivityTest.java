/*
 * Registers a merchant through the API, then opens the merchant-info screen and checks the masked
 * details it loads. Its edit entry opens the settlement-card screen in modify mode, where a new
 * phone number is saved. After the success dialog is confirmed, the test reads the merchant back
 * from the server to check the new bankTel.
 */
package com.wellenex.newquickpay.activities.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.components.ConfirmDialog;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.http.base.HttpRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MerchantInfoActivityTest extends AppTest {

    /** The registered merchant is shown masked; 修改 opens the settlement card in modify mode, which saves the change. */
    @Test
    public void merchantInfoShowsTheMerchantAndModifiesTheSettlementCard() throws Exception {
        User user = Onboarding.logIn();
        Onboarding.register(user, "张三小吃" + user.getId());
        HttpRequest http = new HttpRequest(RuntimeEnvironment.getApplication());

        MerchantInfoActivity info = Robolectric.buildActivity(MerchantInfoActivity.class).setup().get();
        // The details arrive through a request, so the test waits until the card number field has
        // text before reading any field.
        TestEnv.waitFor(() -> info.tvBankCardNo.getText().length() > 0);
        // The card 6222020000000000018 is shown as 6222 **** **** ***0 018 and the phone
        // 13912345678 as 139*****678; the name and ID number are masked in the same way.
        assertEquals("无营业执照商户/中餐馆-餐饮/张*/1101 **** **** **00 2X/6222 **** **** ***0 018/139*****678",
                text(info.tvMerchant, info.tvHyType, info.tvICName, info.tvICCard, info.tvBankCardNo, info.tvPreMobileNo));

        TestEnv.click(info.tvModifyBankCard);
        Intent modify = shadowOf(info).getNextStartedActivity();
        // The card screen is built from the intent the info screen started, so it receives
        // whatever extras put it into modify mode.
        BankCardActivity card = Robolectric.buildActivity(BankCardActivity.class, modify).setup().get();
        Onboarding.settle(card);
        // A visible modify footer shows that the intent opened the screen in modify mode rather
        // than new-merchant mode.
        assertEquals(View.VISIBLE, card.llModifyBottom.getVisibility());
        card.edMobile.setText("13987654321");
        TestEnv.click(card.findViewById(R.id.btnModifyNext));
        // Saving is asynchronous, so the test polls for a showing ConfirmDialog with the success
        // message.
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing()
                && "修改商户信息成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString()));
        TestEnv.click(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        assertTrue(card.isFinishing());
        assertEquals("13987654321", JSON.parseObject(http.queryMerchantDetailByUserId(user.getId())).getString("bankTel"));
    }

    /**
     * Joins the views' texts with "/", adding the separator only once the builder already holds
     * text.
     */
    private static String text(TextView... views) {
        StringBuilder s = new StringBuilder();
        for (TextView v : views) {
            s.append(s.length() == 0 ? "" : "/").append(v.getText());
        }
        return s.toString();
    }
}
