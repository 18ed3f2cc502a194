/*
 * Sets a new trade password for a fresh merchant. Submitting before a code is requested is
 * refused, requesting a code starts the countdown, and the code sent for this screen is typed back
 * in. A 5-digit password is refused and a 6-digit one succeeds.
 */
package com.wellenex.newquickpay.activities.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.login.SignIn;

import org.junit.Test;

public class ModifyTradePswActivityTest extends AppTest {

    @Test
    public void tradePasswordIsSetWithTheSmsCode() throws Exception {
        // A merchant account is needed; the mobile shown on the screen must equal its phone.
        String phone = SignIn.newMerchant();
        SafeSettingActivity settings = SignIn.fromTab(SignIn.main(phone), R.id.radio3, R.id.llSafeSetting, SafeSettingActivity.class);
        ModifyTradePswActivity screen = SignIn.open(settings, R.id.llModifyTradePsw, ModifyTradePswActivity.class);
        assertEquals(phone, SignIn.text(screen, R.id.tvMobile));

        TestEnv.click(screen, R.id.btnNext);
        // Without a requested code the submit is refused locally.
        assertEquals("请先获取验证码", TestEnv.dialog());
        TestEnv.click(screen, R.id.tvGetVerifyCode);
        // The label turning into a countdown ending in 秒再获取 shows the code request went through.
        TestEnv.waitFor(() -> SignIn.text(screen, R.id.tvGetVerifyCode).endsWith("秒再获取"));
        // SignIn.smsCode gives the code sent for this screen's request.
        SignIn.type(screen, R.id.edVerifyCode, SignIn.smsCode(screen));
        SignIn.type(screen, R.id.edNewPassword, "12345");
        TestEnv.click(screen, R.id.btnNext);
        // "12345" has 5 digits, and the password must be exactly 6.
        assertEquals("密码必须是6位数字", TestEnv.dialog());

        SignIn.type(screen, R.id.edNewPassword, "123456");
        TestEnv.click(screen, R.id.btnNext);
        TestEnv.waitFor(() -> TestEnv.dialog().equals("设置成功"));
        TestEnv.confirm();
        assertTrue(screen.isFinishing());
    }
}
