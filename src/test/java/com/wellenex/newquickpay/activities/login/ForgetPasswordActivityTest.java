/*
 * Exercises the password-reset screen reached from LoginActivity's tvForgetPsw. A registered phone
 * receives a code and sets a new password, after which only the new one logs in. An unregistered
 * phone is refused a code. openForget shares the opening steps: it types the phone and requests
 * the code, then each test waits for its own outcome.
 */
package com.wellenex.newquickpay.activities.login;

import static com.wellenex.newquickpay.activities.login.SignIn.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordActivityTest extends AppTest {

    private static ForgetPasswordActivity openForget(String phone) {
        ForgetPasswordActivity forget = SignIn.open(Robolectric.buildActivity(LoginActivity.class).setup().get(),
                R.id.tvForgetPsw, ForgetPasswordActivity.class);
        SignIn.type(forget, R.id.ed_user_name, phone);
        // The click only sends the code request; callers wait for the result themselves, either
        // the countdown text or a toast.
        TestEnv.click(forget, R.id.tvGetVerifyCode);
        return forget;
    }

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        String phone = TestEnv.newAccount(PASSWORD);
        ForgetPasswordActivity forget = openForget(phone);
        // Waiting for the countdown text gives the code request time to return before smsCode
        // reads the screen's messageId.
        TestEnv.waitFor(() -> SignIn.text(forget, R.id.tvGetVerifyCode).endsWith("秒再获取"));
        SignIn.type(forget, R.id.ed_verify_code, SignIn.smsCode(forget));
        SignIn.type(forget, R.id.ed_psw, "new12345");
        SignIn.type(forget, R.id.ed_ok_psw, "new12345");

        TestEnv.click(forget, R.id.btnNext);
        TestEnv.waitFor(() -> TestEnv.dialog().equals("找回密码成功"));
        TestEnv.confirm();
        assertTrue(forget.isFinishing());

        // The old password must now be refused with the error dialog, leaving the login screen
        // open.
        LoginActivity old = SignIn.logIn(phone, PASSWORD, false);
        TestEnv.waitFor(() -> TestEnv.dialog().equals("用户名或密码错误"));
        assertFalse(old.isFinishing());
        TestEnv.waitFor(SignIn.logIn(phone, "new12345", false)::isFinishing);
    }

    @Test
    public void anUnregisteredPhoneGetsNoCode() {
        ForgetPasswordActivity forget = openForget(SignIn.newPhone());
        TestEnv.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        TestEnv.click(forget, R.id.btnNext);
        // Asserted at once, without waitFor, so this dialog comes from the screen's own check, not
        // from a server reply.
        assertEquals("请先获取验证码", TestEnv.dialog());
    }
}
