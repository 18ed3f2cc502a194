package com.wellenex.newquickpay.activities.login;

import android.app.Activity;
import android.widget.TextView;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.main.MainActivity;
import com.wellenex.newquickpay.bean.User;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Steps the account and settings tests share: log in through LoginActivity, open the screen a
 * click fires, read an SMS code off the server's console.
 */
public final class SignIn {

    /**
     * main() logs in with this, so accounts it is used on must have been made with the same
     * password.
     */
    public static final String PASSWORD = TestEnv.PASSWORD;

    private SignIn() {
    }

    /** The login screen filled in and 登录 clicked (it finishes once the login has succeeded). */
    public static LoginActivity logIn(String phone, String password, boolean remember) {
        // setup() runs create, start and resume, so the fields below exist before they are typed
        // into.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_user_name, phone);
        type(login, R.id.ed_login_password, password);
        // The checkbox is set directly rather than clicked, so the value is exact whatever its
        // state was.
        login.tvRememberPws.setChecked(remember);
        TestEnv.click(login, R.id.btn_login);
        return login;
    }

    /** MainActivity as a login of phone opens it. */
    public static MainActivity main(String phone) {
        LoginActivity login = logIn(phone, PASSWORD, false);
        // MainActivity is only started after the login succeeds, which the screen marks by
        // finishing.
        TestEnv.waitFor(login::isFinishing);
        return TestEnv.started(login, MainActivity.class);
    }

    /** The screen a row of a tab of MainActivity opens (tab: R.id.radio1 home, radio3 mine). */
    public static <T extends Activity> T fromTab(MainActivity main, int tab, int row, Class<T> screen) {
        TestEnv.click(main, tab);
        // A tab's rows exist only once the pager has laid out its page, so the row is waited for
        // before the click.
        TestEnv.waitFor(() -> main.findViewById(row) != null);
        return open(main, row, screen);
    }

    /** Clicks a view and starts the screen the click fired. */
    public static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        TestEnv.click(from, id);
        return TestEnv.started(from, screen);
    }

    /**
     * The id must name a TextView or subclass on this screen, or this throws.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The SMS code the server printed for the message_id a screen keeps. */
    public static String smsCode(Activity screen) {
        // Reads the private field "messageId" by reflection, so renaming that field breaks this at
        // run time.
        return TestEnv.smsCode(ReflectionHelpers.getField(screen, "messageId"));
    }

    /** A phone number no account has. */
    public static String newPhone() {
        // The time in microseconds, cut to 8 digits after "138": 1234567 gives "13801234567".
        // Values repeat every 100 s, and two calls in the same microsecond give the same number.
        return String.format("138%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /** A new account with a merchant; returns the phone. */
    public static String newMerchant() throws Exception {
        // TestEnv.logIn() makes the account that registerMerchant then attaches the merchant to.
        User user = TestEnv.logIn();
        TestEnv.registerMerchant(user);
        return user.getPhone();
    }
}
