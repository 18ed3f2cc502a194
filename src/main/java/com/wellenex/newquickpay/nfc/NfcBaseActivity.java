/*
 * Gives subclasses foreground NFC dispatch. onCreate prepares the adapter, a tech-discovered
 * filter and a tech list before the parent onCreate runs. onResume turns dispatch on, and onPause
 * turns it off again, so tags reach the activity on screen. Each created activity is also pushed
 * onto the shared activity stack and removed from it on back press.
 */
package com.wellenex.newquickpay.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.os.Bundle;

import com.wellenex.newquickpay.common.BaseActivity;

public class NfcBaseActivity extends BaseActivity {
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private IntentFilter[] intentFilters;
    /**
     * Each inner array is one alternative, so a tag matches if it supports any single listed
     * technology; for example, a tag exposing only IsoDep still matches.
     */
    private String[][] techLists;

    protected Context context2;
    private static Activity lastActivity;

    public void initNfc() {
        context2 = this;
        // Null on devices without NFC, in which case onResume and onPause skip dispatch entirely.
        nfcAdapter = NfcAdapter.getDefaultAdapter(context2);
        NfcManager manager = (NfcManager) getSystemService(NFC_SERVICE);

        // 这里我们只侦查可能会用到的tag
        intentFilters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)};
        // 所有支持的Tag SDK直接由枚举获得
        techLists = new String[][]{
                new String[]{NfcA.class.getName()},
                new String[]{NfcB.class.getName()},
                new String[]{IsoDep.class.getName()},
                new String[]{Ndef.class.getName()},
                new String[]{MifareClassic.class.getName()},
        };
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the adapter and filters already exist for any onResume
        // that follows.
        initNfc();

        ApplicationEx applicationEx = new ApplicationEx();
        applicationEx.getActivityStack().pushActivity(this);

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onPause() {
        if (nfcAdapter != null) {
            // Dispatch must be turned off while the activity is still resumed, so this runs before
            // super.onPause.
            nfcAdapter.disableForegroundDispatch(this);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (nfcAdapter != null) {
            // FLAG_ACTIVITY_SINGLE_TOP makes a tag intent arrive in onNewIntent of this instance
            // instead of starting a new copy; getClass() targets the concrete subclass.
            pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass())
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);// 直接跳转，稍后处理
            // 这行是保证本地app为优先级的
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        }

        // Static, so it records the most recently resumed activity across all subclasses.
        lastActivity = this;

        super.onResume();
    }


    @Override
    public void onBackPressed() {
        // The parent call handles the back press first; the activity is then finished through the
        // stack, which also removes its entry.
        super.onBackPressed();

        ApplicationEx applicationEx = new ApplicationEx();
        applicationEx.getActivityStack().finishActivity(this);
    }

}
