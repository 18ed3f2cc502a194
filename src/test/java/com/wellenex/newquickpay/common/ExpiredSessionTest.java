/*
 * Checks two ways the server can end a session: a stored token that no login produced, and a
 * second login for the same account. Each case waits for the server's dialog, confirms it, and
 * then asserts that LoginActivity was started and the screen is finishing.
 */
package com.wellenex.newquickpay.common;

import static com.wellenex.newquickpay.activities.login.SignIn.PASSWORD;
import static org.junit.Assert.assertTrue;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.login.LoginActivity;
import com.wellenex.newquickpay.activities.login.SignIn;
import com.wellenex.newquickpay.activities.main.MainActivity;
import com.wellenex.newquickpay.activities.person.PersonInfoActivity;
import com.wellenex.newquickpay.activities.person.SafeSettingActivity;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.http.base.HttpRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Server answers 700 (no such session) and -1002 (the account logged in elsewhere) on tabs and screens. */
public class ExpiredSessionTest extends AppTest {

    @Test
    public void aCallAnswered700AsksToLogInOnTabsAndScreens() {
        // A fixed token is saved as the current user, so the screens start signed in without a
        // session that any login made.
        User user = new User();
        user.setAuthToken("0123456789abcdef0123456789abcdef");
        PosApplication.saveUser(RuntimeEnvironment.getApplication(), user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.waitFor(() -> TestEnv.dialog().equals("请登录"));
        TestEnv.confirm();
        TestEnv.started(main, LoginActivity.class);
        assertTrue(main.isFinishing());

        // The second screen is built after the main screen has finished, with the same stored
        // user, so the prompt is checked on a plain screen as well as on the tabs.
        SafeSettingActivity settings = Robolectric.buildActivity(SafeSettingActivity.class).setup().get();
        TestEnv.waitFor(() -> TestEnv.dialog().equals("请登录"));
        TestEnv.confirm();
        TestEnv.started(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aLoginElsewhereEndsThisSession() throws Exception {
        String phone = TestEnv.newAccount(PASSWORD);
        SafeSettingActivity settings = SignIn.fromTab(SignIn.main(phone), R.id.radio3, R.id.llSafeSetting, SafeSettingActivity.class);
        // A second login for the same phone and password, made apart from the screens, so the
        // session the screens still hold is the older one.
        new HttpRequest(settings).login(phone, PASSWORD);

        // Opening the profile makes the first call with the old session; the expected prompt text
        // is the one for a login elsewhere.
        PersonInfoActivity profile = SignIn.open(settings, R.id.llUserInfo, PersonInfoActivity.class);
        TestEnv.waitFor(() -> TestEnv.dialog().equals("您的账号在其他设备登录"));
        TestEnv.confirm();
        TestEnv.started(profile, LoginActivity.class);
        // The assertion is on settings, not profile, so the screen below the profile must close
        // too.
        assertTrue(settings.isFinishing());
    }
}
