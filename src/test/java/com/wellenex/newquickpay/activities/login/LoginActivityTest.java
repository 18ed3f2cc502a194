package com.wellenex.newquickpay.activities.login;

import static com.wellenex.newquickpay.activities.login.SignIn.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.main.MainActivity;
import com.wellenex.newquickpay.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class LoginActivityTest extends AppTest {

    @Test
    public void appStartsAtTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the launcher intent against the app's own package, so the first match is the
        // screen the launcher opens.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        for (int id : new int[]{R.id.ed_user_name, R.id.ed_login_password, R.id.tvRememberPws, R.id.btn_login, R.id.llRegister, R.id.tvForgetPsw}) {
            assertNotNull(activity.findViewById(id));
        }
    }

    @Test
    public void logInOpensMainStoresTheUserAndRemembersThePassword() throws Exception {
        // A merchant account, so the stored user carries a merId to check.
        String phone = SignIn.newMerchant();

        LoginActivity login = SignIn.logIn(phone, PASSWORD, true);
        // The screen finishes only after a successful login, so the user is stored by then.
        TestEnv.waitFor(login::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        User user = PosApplication.getUser(login);
        assertEquals(phone, user.getUsername());
        assertEquals(32, user.getAuthToken().length());
        assertTrue(user.getMerId().startsWith("89833"));
        assertEquals("P0001", user.getPlatCode());
        // A fresh LoginActivity reads back what the checked remember box saved.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(phone, SignIn.text(next, R.id.ed_user_name));
        assertEquals(PASSWORD, SignIn.text(next, R.id.ed_login_password));
        assertTrue(next.tvRememberPws.isChecked());

        // Logging in again with remember unchecked must clear both the saved password and the box.
        TestEnv.waitFor(SignIn.logIn(phone, PASSWORD, false)::isFinishing);
        next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", SignIn.text(next, R.id.ed_login_password));
        assertFalse(next.tvRememberPws.isChecked());
    }

    @Test
    public void refusedLoginsSayWhy() throws Exception {
        // Empty fields are refused on the screen itself; the toast is there right after the click,
        // with no waiting.
        assertFalse(SignIn.logIn("", PASSWORD, false).isFinishing());
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        SignIn.logIn("13900000000", "", false);
        assertEquals("请输入登录密码!", ShadowToast.getTextOfLatestToast());

        // A real account with a wrong password reaches the server, and the server's refusal shows
        // as a dialog.
        LoginActivity login = SignIn.logIn(TestEnv.newAccount(PASSWORD), "wrong1234", false);
        TestEnv.waitFor(() -> TestEnv.dialog().equals("用户名或密码错误"));
        assertFalse(login.isFinishing());

        // without a network nothing is sent
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SignIn.logIn("13900000000", PASSWORD, false);
        TestEnv.waitFor(() -> "当前网络不可用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void smsCodeIsPrintedByTheServerAndTheButtonCountsDown() {
        // An empty phone is refused by a dialog before any request; confirm dismisses it before
        // the real attempt.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SignIn.type(login, R.id.ed_user_name, "");
        TestEnv.click(login, R.id.tvGetVerifyCode);
        assertEquals("请输入手机号", TestEnv.dialog());
        TestEnv.confirm();

        SignIn.type(login, R.id.ed_user_name, "13912345678");
        TestEnv.click(login, R.id.tvGetVerifyCode);
        TestEnv.waitFor(() -> SignIn.text(login, R.id.tvGetVerifyCode).endsWith("秒再获取"));
        // smsCode finds the code in the server's console output under the message_id the screen
        // kept.
        assertEquals(6, SignIn.smsCode(login).length());
        assertFalse(login.tvGetVerifyCode.isClickable());

        // Advancing the paused main looper 61 seconds runs the remaining one-second ticks and the
        // finish without real waiting. After that the button reads 获取验证码 and is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", SignIn.text(login, R.id.tvGetVerifyCode));
        assertTrue(login.tvGetVerifyCode.isClickable());
    }
}
