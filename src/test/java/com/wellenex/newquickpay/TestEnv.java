package com.wellenex.newquickpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.bean.reqbean.MerOpenBean;
import com.wellenex.newquickpay.components.ConfirmDialog;
import com.wellenex.newquickpay.http.base.HttpRequest;
import com.unionpay.mobilepos.UPPosService;
import com.wellenex.newquickpay.http.requestbean.RequestRegisterBean;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import posserver.StandInServer;
import top.limuyang2.ldialog.base.BaseLDialog;

/**
 * What the tests share: the stand-in server, started once per test JVM by Listener (surefire's
 * listener) before any test class loads, and left running (Urls reads pos.api.url once, when it
 * loads), with every pos.* setting pointed at it; its console, where it prints the SMS codes;
 * waiting for the app's background requests; clicks, started screens and dialogs.
 */
public final class TestEnv {

    /**
     * System properties are shared by the whole JVM, so the console is reachable from whichever
     * class loader loads TestEnv.
     */
    private static final String CONSOLE = "pos.test.console";
    public static final String PASSWORD = "abc12345";
    /**
     * Fixed identity and card numbers that registerMerchant sends; every merchant registered in a
     * run shares them.
     */
    public static final String ID_NUMBER = "11010519491231002X";
    public static final String CARD_NUMBER = "6222020000000000018";

    private TestEnv() {
    }

    /** Starts the server before the first test. */
    public static class Listener extends RunListener {
        @Override
        public void testRunStarted(Description description) throws IOException {
            startServer();
        }
    }

    /** Starts the server unless one runs already, and points the app at it. */
    public static synchronized void startServer() throws IOException {
        // A set pos.api.url means a server is already running in this JVM, so a second call does
        // nothing.
        if (System.getProperty("pos.api.url") != null) {
            return;
        }
        // StringBuffer, because appends come from whichever thread prints while tests read it.
        StringBuffer console = new StringBuffer();
        System.getProperties().put(CONSOLE, console);
        PrintStream out = System.out;
        // Tees stdout: everything still reaches the real console and is also kept for smsCode.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
                console.append(new String(b, off, len, StandardCharsets.UTF_8));
            }

            @Override
            public void write(int b) {
                // Single bytes go through the array path, so both the console and the buffer get
                // them.
                write(new byte[]{(byte) b}, 0, 1);
            }
        }, true));
        // Port 0 lets the system pick a free port; server.port() reports the one chosen.
        StandInServer server = StandInServer.start(0);
        String base = "http://127.0.0.1:" + server.port();
        // the identity server's seed key, for the tests that start behind the identity SDK's licence check
        System.setProperty("pos.identity.seedKey", server.identity.getSeedPublicKey());
        // Set only after the server is up, so this property is also the "already started" mark
        // checked above.
        System.setProperty("pos.api.url", base + "/sjpos/api");
        System.setProperty("pos.image.url", base + "/sjpos/");
        System.setProperty("pos.unionpay.url", base + "/mobilepos/managementService/queryPos");
        System.setProperty("pos.plugin.url", base + "/sjpimg");
        System.setProperty("pos.identity.url", base + "/identity");
    }

    /**
     * Creates the manifest's content providers, as Android does when the app starts; Robolectric
     * creates them only when first asked for (Picasso needs its provider before Picasso.get()).
     * A new process also starts with FileProvider's cache of folders empty (Robolectric keeps the
     * last test's, whose folders are gone).
     */
    public static void installProviders() throws PackageManager.NameNotFoundException {
        // Cleared before the providers are created, so this test's FileProvider resolves its
        // folders anew.
        try {
            Field folders = FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            ((Map<?, ?>) folders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Acquiring creates the provider; the client is closed at once, while the provider
            // stays.
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    /**
     * Installs the UnionPay plug-in app on the phone: its service stand-in answers the component and
     * action PosAddon binds.
     */
    public static void installPlugin() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cn = new ComponentName("com.unionpay.mobileposservice", "com.unionpay.mobilepos.UPPosService");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The service and its action filter are both needed for PosAddon's bind intent to resolve.
        pm.addServiceIfNotPresent(cn);
        pm.addIntentFilterForService(cn, new IntentFilter("com.unionpay.mobilepos.UPPosService.START"));
        // Binding returns the service's binder directly, without a real service start.
        shadowOf(app).setComponentNameAndServiceForBindService(cn, Robolectric.setupService(UPPosService.class).onBind(null));
    }

    /** The SMS code the server printed for a message_id. */
    public static String smsCode(String messageId) {
        // Matches only the line for this message_id, with the id quoted literally; the first match
        // wins, so a repeated id gives the earliest code.
        Matcher sms = Pattern.compile("验证码 ([0-9]{6}) \\(message_id " + Pattern.quote(messageId) + "\\)")
                .matcher((StringBuffer) System.getProperties().get(CONSOLE));
        assertTrue("no SMS code printed for " + messageId, sms.find());
        return sms.group(1);
    }

    /**
     * Registers a new account (a fresh phone number, the SMS code read from the server's console)
     * through HttpRequest, for the tests whose job starts with an account; returns the phone.
     */
    public static String newAccount(String password) throws Exception {
        HttpRequest http = new HttpRequest(RuntimeEnvironment.getApplication());
        // 139 followed by the last 8 digits of the microsecond clock, e.g. 123456789012 µs gives
        // 13956789012; the digits repeat every 100 s.
        String phone = String.format("139%08d", (System.nanoTime() / 1000) % 100000000);
        String messageId = JSON.parseObject(http.getVerifyCode(phone)).getString("message_id");
        RequestRegisterBean bean = new RequestRegisterBean();
        bean.setMessage_id(messageId);
        bean.setCode(smsCode(messageId));
        bean.setPhone(phone);
        bean.setPassword(password);
        // The phone doubles as the username that logins use.
        bean.setUsername(phone);
        http.register(bean);
        return phone;
    }

    /** A new account, logged in over HTTP and stored as LoginActivity stores it. */
    public static User logIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String phone = newAccount(PASSWORD);
        JSONObject login = JSON.parseObject(new HttpRequest(app).login(phone, PASSWORD));
        User user = JSON.parseObject(login.getString("loginSysUserVo"), User.class);
        // Token, merchant id and platform code sit beside loginSysUserVo, not inside it, so they
        // are copied by hand.
        user.setAuthToken(login.getString("token"));
        user.setMerId(login.getString("merchant_id"));
        user.setPlatCode(login.getString("platCode"));
        PosApplication.saveUser(app, user);
        PosApplication.initLogging();
        return user;
    }

    /**
     * Registers a merchant for the logged-in user (onboarding's last call, MerchantRegister) and
     * keeps its merId on the stored user as BankCardActivity does; returns the merchant.
     */
    public static JSONObject registerMerchant(User user) {
        Context app = RuntimeEnvironment.getApplication();
        MerOpenBean bean = new MerOpenBean();
        bean.setUserId(user.getId());
        bean.setAccType(1);
        bean.setMerName("小店" + user.getPhone());
        bean.setCustomerNm("张三");
        bean.setCertifTp("01");
        bean.setCertifId(ID_NUMBER);
        bean.setAccNo(CARD_NUMBER);
        bean.setBankTel(user.getPhone());
        JSONObject merchant = JSON.parseObject(new HttpRequest(app).merOpenRegister(bean));
        // Replaces the merId that login gave, and is saved again so screens read the merchant's.
        user.setMerId(merchant.getString("merId"));
        PosApplication.saveUser(app, user);
        return merchant;
    }

    /** Runs the main looper until the condition holds (background requests post their results to it). */
    public static void waitFor(BooleanSupplier condition) {
        // 15 s of wall time for all the rounds; the test fails rather than hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs only what is already due, so results posted later are picked up in the
            // next round.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives the background threads and the server time between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A tap on a view of the screen once it is there (a tab's views come with the pager's layout). */
    public static void click(Activity screen, int id) {
        waitFor(() -> screen.findViewById(id) != null);
        click(screen.findViewById(id));
    }

    /** Clicks, then runs what the click posted (ButterKnife takes one click until its re-enable runs). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen from starts that wanted accepts, once it is started; others (the permission requests) are skipped. */
    public static Intent started(Activity from, Predicate<Intent> wanted) {
        Intent[] found = {null};
        waitFor(() -> {
            // Drains the starts in order: unwanted ones are consumed and lost to later calls, and
            // later starts stay queued after the first wanted one.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                found[0] = wanted.test(i) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The screen from starts next, set up. */
    public static <T extends Activity> T started(Activity from, Class<T> screen) {
        // Only starts that name a component count; the assert fails if the first of them is
        // another screen.
        Intent intent = started(from, i -> i.getComponent() != null);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A new controller is built from the intent; from is neither paused nor stopped.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Title and message of the latest ConfirmDialog (DialogUtils), "" when none shows. */
    public static String dialog() {
        ConfirmDialog dialog = latestConfirmDialog();
        // Title and message are joined with no separator, e.g. an empty title and message "注册成功"
        // give "注册成功".
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(R.id.title)).getText().toString()
                + ((TextView) dialog.findViewById(R.id.message)).getText();
    }

    /** Clicks the latest ConfirmDialog's 确定 (positive) button. */
    public static void confirm() {
        // Throws NullPointerException when no ConfirmDialog was ever shown.
        click(latestConfirmDialog().findViewById(R.id.positive));
    }

    private static ConfirmDialog latestConfirmDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched from the end of the list, so the latest one shown wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof ConfirmDialog) {
                return (ConfirmDialog) shown.get(i);
            }
        }
        return null;
    }

    /** The view of the LDialog (a DialogFragment) a screen shows. */
    public static View ldialog(FragmentActivity screen) {
        // Idle first, because a DialogFragment's view exists only after its pending transaction
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Fragments without a view yet are passed over.
            if (fragment instanceof BaseLDialog && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no LDialog");
    }
}
