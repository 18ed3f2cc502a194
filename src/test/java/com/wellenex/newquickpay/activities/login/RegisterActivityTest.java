/*
 * Drives RegisterActivity from the login screen's llRegister link. A new phone registers after
 * reading and accepting the agreement, then logs in. A taken phone, a letters-only password,
 * mismatched passwords, an unaccepted agreement and a wrong code are each refused. fill shares the
 * form steps and waits for the code request before reading the printed code.
 */
package com.wellenex.newquickpay.activities.login;

import static com.wellenex.newquickpay.activities.login.SignIn.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

    private static RegisterActivity openRegister() {
        return SignIn.open(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.llRegister, RegisterActivity.class);
    }

    /** Phone, 获取验证码 (105 then 104), the code the server printed, the password twice. */
    private static void fill(RegisterActivity register, String phone, String password, String again) {
        SignIn.type(register, R.id.ed_user_name, phone);
        TestEnv.click(register, R.id.tvGetVerifyCode);
        // smsCode reads messageId off the screen, so the countdown must show first, giving the
        // request time to come back.
        TestEnv.waitFor(() -> SignIn.text(register, R.id.tvGetVerifyCode).endsWith("秒再获取"));
        SignIn.type(register, R.id.ed_verify_code, SignIn.smsCode(register));
        SignIn.type(register, R.id.ed_psw, password);
        SignIn.type(register, R.id.ed_ok_psw, again);
    }

    @Test
    public void registerANewPhoneReadTheAgreementThenLogIn() {
        RegisterActivity register = openRegister();
        String phone = SignIn.newPhone();
        fill(register, phone, PASSWORD, PASSWORD);

        // Clicking the box brings up the protocol LDialog, whose links and agree button the next
        // steps use.
        TestEnv.click(register, R.id.cb_check);
        View protocol = TestEnv.ldialog(register);
        // The dialog stays open while the agreement screen starts, so its agree button is still
        // reachable afterwards.
        protocol.findViewById(R.id.tvUserAgreement).performClick();
        AgreementActivity agreement = TestEnv.started(register, AgreementActivity.class);
        assertEquals("用户使用协议", SignIn.text(agreement, R.id.tv_title));
        protocol.findViewById(R.id.tvAgreed).performClick();
        assertTrue(register.cb_check.isChecked());

        TestEnv.click(register, R.id.btn_register);
        TestEnv.waitFor(() -> TestEnv.dialog().equals("注册成功"));
        TestEnv.confirm();
        assertTrue(register.isFinishing());
        TestEnv.waitFor(SignIn.logIn(phone, PASSWORD, false)::isFinishing);
    }

    @Test
    public void registerRefusesATakenPhoneABadPasswordNoAgreementAndAWrongCode() throws Exception {
        RegisterActivity register = openRegister();
        // A phone that already has an account is refused a code with a toast.
        SignIn.type(register, R.id.ed_user_name, TestEnv.newAccount(PASSWORD));
        TestEnv.click(register, R.id.tvGetVerifyCode);
        TestEnv.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));

        // A letters-only password fails the letter-and-digit rule even though both entries match.
        fill(register, SignIn.newPhone(), "abcdefgh", "abcdefgh");
        TestEnv.click(register, R.id.btn_register);
        assertEquals("密码必须为8-16位数字、字母组合！", ShadowToast.getTextOfLatestToast());
        // Each fix reveals the next message, which shows that the format and match checks come
        // before the agreement check.
        SignIn.type(register, R.id.ed_psw, PASSWORD);
        TestEnv.click(register, R.id.btn_register);
        assertEquals("密码不一致！", ShadowToast.getTextOfLatestToast());
        SignIn.type(register, R.id.ed_ok_psw, PASSWORD);
        TestEnv.click(register, R.id.btn_register);
        assertEquals("请先阅读相关协议！", ShadowToast.getTextOfLatestToast());

        TestEnv.click(register, R.id.cb_check);
        TestEnv.ldialog(register).findViewById(R.id.tvAgreed).performClick();
        // Picks a six-digit code sure to differ from the printed one, so the server rejects it.
        SignIn.type(register, R.id.ed_verify_code, "000000".equals(SignIn.smsCode(register)) ? "111111" : "000000");
        TestEnv.click(register, R.id.btn_register);
        TestEnv.waitFor(() -> TestEnv.dialog().equals("验证码错误"));
        // The refused code leaves the screen open for another try.
        assertFalse(register.isFinishing());
    }
}
