/*
 * Tests the login-password change screen, reached from the settings tab. One test changes the
 * password and logs in with the new one. The other checks the refusal messages, in order: the
 * three local checks that answer at once, then the wrong-old-password reply from the server.
 */
package com.wellenex.newquickpay.activities.person;

import static com.wellenex.newquickpay.activities.login.SignIn.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.login.SignIn;

import org.junit.Test;

public class ModifyLoginPswActivityTest extends AppTest {

    /**
     * Opens settings from the third tab for the given phone, then the change-password row.
     */
    private static ModifyLoginPswActivity open(String phone) {
        SafeSettingActivity settings = SignIn.fromTab(SignIn.main(phone), R.id.radio3, R.id.llSafeSetting, SafeSettingActivity.class);
        return SignIn.open(settings, R.id.llModifyPsw, ModifyLoginPswActivity.class);
    }

    /**
     * Fills old, new and confirm fields in that order, then presses 下一步.
     */
    private static void submit(ModifyLoginPswActivity screen, String old, String password, String again) {
        SignIn.type(screen, R.id.edOldPassword, old);
        SignIn.type(screen, R.id.edNewPassword, password);
        SignIn.type(screen, R.id.edOkPassword, again);
        TestEnv.click(screen, R.id.btnNext);
    }

    @Test
    public void newLoginPasswordLogsIn() throws Exception {
        String phone = TestEnv.newAccount(PASSWORD);
        ModifyLoginPswActivity screen = open(phone);

        submit(screen, PASSWORD, "new12345", "new12345");
        TestEnv.waitFor(() -> TestEnv.dialog().equals("修改登录密码成功"));
        // The loading dialog is hidden once the reply arrives, before the success dialog is
        // confirmed.
        assertFalse(screen.loadingDialog.isShowing());
        TestEnv.confirm();
        assertTrue(screen.isFinishing());

        // A login with the new password finishes the login screen only if the change reached the
        // server.
        TestEnv.waitFor(SignIn.logIn(phone, "new12345", false)::isFinishing);
    }

    @Test
    public void refusedChangesSayWhy() throws Exception {
        ModifyLoginPswActivity screen = open(TestEnv.newAccount(PASSWORD));

        // Empty, digits-only and mismatched inputs are refused locally, so each dialog is read
        // without waiting.
        submit(screen, PASSWORD, "", "");
        assertEquals("请输入新密码", TestEnv.dialog());
        submit(screen, PASSWORD, "12345678", "12345678");
        assertEquals("密码必须是8-16数字字母组合", TestEnv.dialog());
        submit(screen, PASSWORD, "new12345", "new12346");
        assertEquals("两次密码不一致", TestEnv.dialog());

        // Only the old-password check needs the server, so this case waits and then checks the
        // loader is gone.
        submit(screen, "wrong1234", "new12345", "new12345");
        TestEnv.waitFor(() -> TestEnv.dialog().equals("原密码错误"));
        assertFalse(screen.loadingDialog.isShowing());
    }
}
