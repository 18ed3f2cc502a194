package com.wellenex.newquickpay.activities.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.main.MainActivity;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.components.ConfirmDialog;

import org.robolectric.Robolectric;
import top.limuyang2.ldialog.LDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Steps the account and settings tests share: log in through LoginActivity, open the screen a
 * click fires, read and answer the app's dialogs, read an SMS code off the server's console.
 */
public final class SignIn {

    public static final String PASSWORD = TestEnv.PASSWORD;

    private SignIn() {
    }

    /** The login screen filled in and 登录 clicked (it finishes once the login has succeeded). */
    public static LoginActivity logIn(String phone, String password, boolean remember) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_user_name, phone);
        type(login, R.id.ed_login_password, password);
        login.tvRememberPws.setChecked(remember);
        click(login, R.id.btn_login);
        return login;
    }

    /** MainActivity as a login of phone opens it. */
    public static MainActivity main(String phone) {
        LoginActivity login = logIn(phone, PASSWORD, false);
        TestEnv.waitFor(login::isFinishing);
        return started(login, MainActivity.class);
    }

    /** The screen a row of a tab of MainActivity opens (tab: R.id.radio1 home, radio3 mine). */
    public static <T extends Activity> T fromTab(MainActivity main, int tab, int row, Class<T> screen) {
        click(main, tab);
        TestEnv.waitFor(() -> main.findViewById(row) != null);
        return open(main, row, screen);
    }

    /** Clicks a view and starts the screen the click fired. */
    public static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        click(from, id);
        return started(from, screen);
    }

    /** Clicks a view, then runs what the click posted (ButterKnife takes no click until then). */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Title and message of the latest ConfirmDialog (DialogUtils), "" when none shows. */
    public static String dialog() {
        ConfirmDialog dialog = latest();
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(R.id.title)).getText().toString()
                + ((TextView) dialog.findViewById(R.id.message)).getText();
    }

    /** Clicks the latest ConfirmDialog's 确定 (positive) button. */
    public static void confirm() {
        latest().findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ConfirmDialog latest() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof ConfirmDialog) {
                return (ConfirmDialog) shown.get(i);
            }
        }
        return null;
    }

    /** The view of the LDialog a screen shows. */
    public static View ldialog(FragmentActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LDialog) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no LDialog");
    }

    /** The SMS code the server printed for the message_id a screen keeps. */
    public static String smsCode(Activity screen) {
        return TestEnv.smsCode(ReflectionHelpers.getField(screen, "messageId"));
    }

    /** A phone number no account has. */
    public static String newPhone() {
        return String.format("138%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /** A new account with a merchant; returns the phone. */
    public static String newMerchant() throws Exception {
        User user = TestEnv.logIn();
        TestEnv.registerMerchant(user);
        return user.getPhone();
    }
}
