/*
 * Tests the settings screen. One test checks the displayed user and version and the screens its
 * rows open, then the clear-cache confirmation and toast. The other logs out and checks that the
 * stored user loses its id and token and that the login screen is started.
 */
package com.wellenex.newquickpay.activities.person;

import static com.wellenex.newquickpay.activities.login.SignIn.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.login.LoginActivity;
import com.wellenex.newquickpay.activities.login.SignIn;
import com.wellenex.newquickpay.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SafeSettingActivityTest extends AppTest {

    /**
     * Opens settings from the third tab for the given phone.
     */
    private static SafeSettingActivity openSettings(String phone) {
        return SignIn.fromTab(SignIn.main(phone), R.id.radio3, R.id.llSafeSetting, SafeSettingActivity.class);
    }

    /**
     * Clicks a row and returns the class name of the activity it started.
     */
    private static String next(SafeSettingActivity settings, int row) {
        TestEnv.click(settings, row);
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsShowTheUserAndOpenTheirRows() throws Exception {
        String phone = TestEnv.newAccount(PASSWORD);
        SafeSettingActivity settings = openSettings(phone);

        assertEquals(phone, SignIn.text(settings, R.id.tvUserName));
        // The expected label uses the package's own versionName, so it holds across builds.
        String version = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
        assertEquals("当前版本：V" + version, SignIn.text(settings, R.id.tvCurVersion));
        assertEquals(PersonInfoActivity.class.getName(), next(settings, R.id.llUserInfo));
        assertEquals(ModifyLoginPswActivity.class.getName(), next(settings, R.id.llModifyPsw));
        assertEquals(ModifyTradePswActivity.class.getName(), next(settings, R.id.llModifyTradePsw));

        TestEnv.click(settings, R.id.llUpdate);
        // Checking for updates leaves the settings screen open.
        assertFalse(settings.isFinishing());

        TestEnv.click(settings, R.id.llCleanACache);
        assertEquals("您确定要清除缓存吗？", TestEnv.dialog());
        TestEnv.confirm();
        // The toast comes after a delay, so the looper is run 500 ms ahead before reading it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
        // TestEnv.dialog now gives an empty string, as the confirmation has closed.
        assertEquals("", TestEnv.dialog());
    }

    @Test
    public void logOutClearsTheStoredUserAndShowsLogin() throws Exception {
        SafeSettingActivity settings = openSettings(TestEnv.newAccount(PASSWORD));

        TestEnv.click(settings, R.id.btnExit);
        assertEquals("是否要退出登录", TestEnv.dialog());
        TestEnv.confirm();

        User user = PosApplication.getUser(settings);
        assertNull(user.getId());
        // Logging out clears id and token on the user object PosApplication holds.
        assertNull(user.getAuthToken());
        // The login screen is started and the settings screen finishes.
        TestEnv.started(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
    }
}
