package com.wellenex.newquickpay.activities.trade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.contrarywind.view.WheelView;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.http.base.HttpRequest;
import com.wellenex.newquickpay.util.PrefsHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowDialog;

/**
 * The state a trade starts from: a logged-in user (stored as LoginActivity stores it) with a
 * merchant (registered through merOpenRegister, merId kept as BankCardActivity keeps it), the
 * location MainActivity's listener stores, NFC present and on, and optionally the plug-in.
 */
public final class Shop {

    /**
     * Merchant name set by open() as "小店" plus the phone. GatherActivityTest matches the merchant
     * line against it.
     */
    public static String merName;

    private Shop() {
    }

    /** Registers and logs in a new merchant; returns the stored user. */
    public static User open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = TestEnv.logIn();
        TestEnv.registerMerchant(user);
        merName = "小店" + user.getPhone();
        // Both coordinates are stored as text. An empty ACH_LATITUDE counts as no location.
        PrefsHelper.getInstance(app).put("ACH_LONGITUDE", "120.15");
        PrefsHelper.getInstance(app).put("ACH_LATITUDE", "30.28");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The system feature, the hardware flag and the enabled adapter are all set, because the
        // 收款 checks tell "absent" apart from "off".
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        return user;
    }

    /** Installs the UnionPay plug-in (its service stand-in) and marks the device supported, as MainActivity's queryPos answer does. */
    public static void installPlugin() {
        TestEnv.installPlugin();
        PosApplication.pluginSupported = true;
    }

    /** Opens 收款 as the home tab does and waits for the merchant line (122) and the limits (605, in place of the defaults). */
    public static GatherActivity gather() {
        GatherActivity a = Robolectric.buildActivity(GatherActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GatherActivity.class)).setup().get();
        TextView info = a.findViewById(R.id.tvMerchantInfo);
        TextView limits = a.findViewById(R.id.tvError);
        // Non-empty merchant text is not enough. The limits line first shows the default range and
        // is only replaced when the merchant's limits arrive.
        TestEnv.waitFor(() -> info.getText().length() > 0 && !limits.getText().toString().endsWith("~5000之间"));
        return a;
    }

    /** Clears the amount on the keypad, types it and confirms. */
    public static void confirm(GatherActivity a, String amount) {
        View keypad = a.findViewById(R.id.gatherKeyboardView);
        // imgDismiss clears the amount, so confirm can be called repeatedly on one screen without
        // digits piling up.
        keypad.findViewById(R.id.imgDismiss).performClick();
        type(keypad, amount);
        keypad.findViewById(R.id.tvOkey).performClick();
    }

    /** Takes the amount; returns the screen the trade opens. */
    public static Intent take(GatherActivity a, String amount) {
        confirm(a, amount);
        // The predicate accepts any started screen, whichever one the trade opens.
        return TestEnv.started(a, i -> true);
    }

    /** A trade taken through the plug-in; returns the screen it opens. */
    public static Intent pluginTrade(String amount) throws Exception {
        open();
        installPlugin();
        return take(gather(), amount);
    }

    /** The order as the server has it. */
    public static JSONObject order(String orderId) {
        return JSON.parseObject(new HttpRequest(RuntimeEnvironment.getApplication()).queryOrderById(orderId));
    }

    /** In the month picker shown last: the earliest year the range allows, then 确定. */
    public static void pickEarliestYear() {
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        WheelView year = wheel(picker);
        year.setCurrentItem(0);
        // onItemSelected is called after setCurrentItem so that the picker takes the new year
        // before 确定.
        year.onItemSelected();
        picker.findViewById(R.id.tv_finish).performClick();
    }

    /**
     * Depth-first search returning the first WheelView found, or null if there is none. The first
     * wheel is taken to be the year.
     */
    private static WheelView wheel(View v) {
        if (v instanceof WheelView) {
            return (WheelView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WheelView w = wheel(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** The key of a keypad whose text is t. */
    public static View key(View root, String t) {
        // The whole key text must match, so "1" never matches "10". Returns null when no key
        // matches, and type() then throws on it.
        if (root instanceof TextView && t.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = key(((ViewGroup) root).getChildAt(i), t);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Types text on a keypad, key by key. */
    public static void type(View keypad, String text) {
        // Each character needs its own key: "88.8" presses 8, 8, ., 8.
        for (char c : text.toCharArray()) {
            key(keypad, String.valueOf(c)).performClick();
        }
    }
}
