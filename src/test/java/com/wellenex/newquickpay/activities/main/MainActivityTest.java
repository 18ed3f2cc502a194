/*
 * Covers the main screen itself: tab and pager switching, the event that changes tabs, and exit on
 * a double back press. It also covers how the card-reader plug-in is offered, downloaded,
 * installed and bound, depending on whether the phone is supported and the plug-in is already
 * present. Two more tests check that a location ends up in the address prefs, and that the crash
 * handler keeps a report and uploads the log. Each test logs in a fresh account and opens the
 * screen through MainSetup.open. The class-wide Geocoder shadow gives every location lookup the
 * same fixed address.
 */
package com.wellenex.newquickpay.activities.main;

import static com.wellenex.newquickpay.activities.main.MainSetup.answerPermissions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.draratra.admin.loglib.LogFile;
import com.unionpay.client.PosAddon;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.merchant.MerchantTypeActivity;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.union.CardReaderManager;
import com.wellenex.newquickpay.util.CrashHandler;
import com.wellenex.newquickpay.util.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = MainActivityTest.HangzhouGeocoder.class)
public class MainActivityTest extends AppTest {

    /**
     * Null until start or startOn runs; leave() only tears down a screen that was actually opened.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The logged-in account, kept for the crash test, which expects the username in the upload
     * line.
     */
    private User user;

    /** The Geocoder the Baidu location stand-in asks: one address in Hangzhou. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("浙江省");
            address.setLocality("杭州市");
            address.setSubLocality("西湖区");
            address.setAddressLine(0, "浙江省杭州市西湖区文三路90号");
            return Collections.singletonList(address);
        }
    }

    /** Logs in a new account and opens the main screen on a supported phone. */
    private MainActivity start(String... granted) throws Exception {
        return startOn(true, granted);
    }

    /**
     * supported is the plug-in support value that MainSetup.open waits for. With no granted
     * permissions, open declines the start-up request and checks the resulting toast.
     */
    private MainActivity startOn(boolean supported, String... granted) throws Exception {
        user = TestEnv.logIn();
        controller = MainSetup.open(supported, granted);
        return controller.get();
    }

    @After
    public void leave() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static TextView text(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /**
     * Clicks the third tab and waits until the install row exists, which means the mine page has
     * been laid out.
     */
    static void showMine(MainActivity main) {
        main.findViewById(R.id.radio3).performClick();
        TestEnv.waitFor(() -> main.findViewById(R.id.llInstallPlug) != null);
    }

    @Test
    public void tabsSwitchPagesAndDoubleBackLeaves() throws Exception {
        MainActivity main = start();
        // Each row is {tab button, expected pager index, a view on that page}. The sequence goes
        // both forward and back across the three pages, and each step waits until that page's view
        // is shown.
        int[][] pages = {{R.id.radio3, 2, R.id.tvMerName}, {R.id.radio1, 0, R.id.tvTotalAmount},
                {R.id.radio3, 2, R.id.tvMerName}, {R.id.radio2, 1, R.id.tvSummaryAmount},
                {R.id.radio1, 0, R.id.tvTotalAmount}};
        for (int[] tab : pages) {
            main.findViewById(tab[0]).performClick();
            TestEnv.waitFor(() -> main.findViewById(tab[2]) != null && main.findViewById(tab[2]).isShown());
            assertEquals(tab[1], main.viewPager.getCurrentItem());
        }

        // The tab-change event moves the pager to index 1 and must also check the second radio
        // button, so the tab bar stays in step with the pager.
        EventBus.getDefault().post(new Event(0, "EVE_CHANGE_TAB"));
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(main.radio2.isChecked());

        // The first back press only warns with a toast. A second one straight after finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void supportedPhoneDownloadsInstallsAndGuidesThePlugin() throws Exception {
        MainActivity main = start();
        assertTrue(PosApplication.pluginSupported);
        // On a supported phone without the plug-in, the first dialog after start is the install
        // question; its positive button leads on to the storage permission.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("检测您暂未安装插件，是否立即安装插件？", text(ask, R.id.message).getText().toString());
        ask.findViewById(R.id.positive).performClick();
        answerPermissions(main, true);

        // After the download, the screen starts an ACTION_VIEW install for the APK through the
        // app's FileProvider. It grants read access to the content URI, which points at the file
        // in the external download folder.
        Intent install = TestEnv.started(main, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.wellenex.newquickpay.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("/external/download/银联控件服务.apk", install.getData().getPath());
        // 96 * 1024 = 98304 bytes are expected on disk, matching the 96.0 KB shown as done and
        // total in the progress text.
        assertEquals(96 * 1024, new File(Environment.getExternalStorageDirectory(), "download/银联控件服务.apk").length());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The download dialog is expected second to last and the guide last, since the guide is
        // shown after the download finishes; the download dialog is already closed by then.
        Dialog download = shown.get(shown.size() - 2);
        assertEquals("下载插件成功，正在安装插件！", text(download, R.id.tvTip).getText().toString());
        assertEquals("96.0 KB/96.0 KB", text(download, R.id.tvProgress).getText().toString());
        assertFalse(download.isShowing());

        Dialog guide = shown.get(shown.size() - 1);
        ViewPager pages = guide.findViewById(R.id.viewpager);
        assertEquals(5, pages.getAdapter().getCount());
        // Page index 2 is the guide's third step, whose tip is checked.
        pages.setCurrentItem(2);
        assertEquals("第三步：搜索\"银联安全服务\"，取消选中", text(guide, R.id.tvTip).getText().toString());
        guide.findViewById(R.id.btnKnow).performClick();
        // The looper is idled before the check so work posted by the button runs and the guide can
        // close.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isShowing());
    }

    @Test
    public void pluginOfferWaitsComesBackFromMineAndRegisterAndNeedsStorage() throws Exception {
        MainActivity main = start();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Declining the first offer only closes it; the offer comes back later from other places.
        ask.findViewById(R.id.negtive).performClick();
        assertFalse(ask.isShowing());

        // 收款 without a merchant: the register prompt's 确定 offers the plug-in first
        TestEnv.click(main, R.id.llGather);
        Dialog register = ShadowDialog.getLatestDialog();
        assertEquals("您还未注册商户，是否前往商户注册？", text(register, R.id.message).getText().toString());
        register.findViewById(R.id.positive).performClick();
        // The positive button of the register prompt raises the plug-in question before anything
        // else. The test waits until a dialog other than the prompt is the latest one.
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != register);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("检测您暂未安装插件，是否立即安装插件？", text(again, R.id.message).getText().toString());
        again.findViewById(R.id.negtive).performClick();

        // 我的: the install row shows on a supported phone and offers it again
        showMine(main);
        View installRow = main.findViewById(R.id.llInstallPlug);
        assertEquals(View.VISIBLE, installRow.getVisibility());
        TestEnv.click(main, R.id.llInstallPlug);
        // The install row opens the same question again; the test waits for a dialog newer than
        // the one just declined.
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != again);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // Denying storage after accepting makes the download stop with a toast.
        answerPermissions(main, false);
        assertEquals("未授权权限，无法下载插件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unsupportedPhoneGetsNoPluginOffer() throws Exception {
        // An unlisted model makes the phone unsupported. startOn(false) then waits for the support
        // flag to settle to false, and no offer dialog appears.
        ShadowBuild.setModel("UNLISTED-01");
        MainActivity main = startOn(false);
        assertFalse(PosApplication.pluginSupported);
        assertNull(ShadowDialog.getLatestDialog());
        showMine(main);
        assertEquals(View.GONE, main.findViewById(R.id.llInstallPlug).getVisibility());
    }

    @Test
    public void installedPluginIsBoundAtStartAndRegisterOpensMerchantType() throws Exception {
        TestEnv.installPlugin();
        MainActivity main = start();
        assertTrue(PosApplication.pluginSupported);
        assertNull(ShadowDialog.getLatestDialog());
        // preload (602) bound the plug-in service: init answers from it, not PosAddon's CA00C1
        Bundle[] answer = {null};
        PosAddon.PosCallback callback = new PosAddon.PosCallback() {
            @Override
            public void onBundle(Bundle params) {
                answer[0] = params;
            }

            @Override
            public void onResult(String result) {
            }

            @Override
            public void onError(String resultCode, String errorCode) {
            }
        };
        // The plug-in service may not be bound on the first polls, so init is repeated on each
        // poll until a bundle arrives. It is not called again once one has come.
        TestEnv.waitFor(() -> {
            if (answer[0] == null) {
                CardReaderManager.getInstance(main).init(callback);
            }
            return answer[0] != null;
        });
        assertEquals("00", answer[0].getString("status"));

        TestEnv.click(main, R.id.llGather);
        // With the plug-in installed, the register prompt's positive button goes straight to
        // MerchantTypeActivity without any plug-in question.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        TestEnv.started(main, i -> i.getComponent() != null && i.getComponent().getClassName().equals(MerchantTypeActivity.class.getName()));

        // 我的: reinstalling skips the question and goes to the storage permission
        showMine(main);
        TestEnv.click(main, R.id.llInstallPlug);
        Dialog reinstall = ShadowDialog.getLatestDialog();
        assertEquals("插件已安装，是否需要重新安装", text(reinstall, R.id.message).getText().toString());
        reinstall.findViewById(R.id.positive).performClick();
        // Reinstalling asks for two permissions, and the second of them must be write access to
        // external storage.
        TestEnv.waitFor(() -> {
            ShadowActivity.PermissionsRequest last = shadowOf(main).getLastRequestedPermission();
            return last != null && last.requestedPermissions.length == 2;
        });
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);
    }

    @Test
    public void locationLandsInTheAddressPrefs() throws Exception {
        // All four permissions are granted before start, so MainSetup.open does not decline
        // anything and location can run.
        MainActivity main = start(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.2741);
        here.setLongitude(120.1551);
        here.setTime(System.currentTimeMillis());
        // The simulated GPS fix at 30.2741, 120.1551 is what the location code hands to the
        // Geocoder shadow.
        shadowOf((LocationManager) main.getSystemService(LocationManager.class)).simulateLocation(here);
        PrefsHelper prefs = PrefsHelper.getInstance(main);
        // A non-empty province means the geocoded address has been written. Latitude and longitude
        // are stored as the same decimal strings that were simulated.
        TestEnv.waitFor(() -> !prefs.getString("ACH_PROVINCE").isEmpty());
        assertEquals("30.2741", prefs.getString("ACH_LATITUDE"));
        assertEquals("120.1551", prefs.getString("ACH_LONGITUDE"));
        assertEquals("浙江省", prefs.getString("ACH_PROVINCE"));
        assertEquals("杭州市", prefs.getString("ACH_CITY"));
        assertEquals("西湖区", prefs.getString("ACH_COUNTY"));
        // The shadow's address sets no town, so that pref holds an empty string.
        assertEquals("", prefs.getString("ACH_TOWN"));
        assertEquals("浙江省杭州市西湖区文三路90号", prefs.getString("ACH_ADDRESS_DETAIL"));
    }

    @Test
    public void crashReportIsKeptAndTheLogUploaded() throws Exception {
        start();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The collecting handler is installed before CrashHandler.init. The assertion then shows
        // that CrashHandler passes the exception on to the handler that was in place when it
        // started.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        // The thread is named reader so the log entry can be matched on its "[reader]" header
        // followed by the stack line.
        Thread reader = new Thread(() -> {
            throw new IllegalStateException("读卡超时");
        }, "reader");
        reader.start();
        reader.join();
        // The previous default handler is put back so later tests do not collect exceptions into
        // this list.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals("读卡超时", handedOn.get(0).getMessage());
        String log = LogFile.readAll();
        assertTrue(log, log.contains("[reader]\njava.lang.IllegalStateException: 读卡超时"));

        EventBus.getDefault().post(new Event(0, "EVE_UPLOAD_LOG"));
        // The test console is a StringBuffer kept in the system properties. The upload is expected
        // to print the username and the length of the log read above, for example 1234 chars for a
        // 1234-character log.
        StringBuffer console = (StringBuffer) System.getProperties().get("pos.test.console");
        String line = "[appLog] " + user.getUsername() + ": " + log.length() + " chars";
        TestEnv.waitFor(() -> console.indexOf(line) >= 0);
    }
}
