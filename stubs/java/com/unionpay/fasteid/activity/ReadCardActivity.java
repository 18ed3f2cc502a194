// Stand-in for the UnionPay FastEid SDK (com.unionpay.fasteid.activity.ReadCardActivity). The real
// activity reads a second-generation ID card over NFC through the eID service; that service and its
// protocol are not available here, so this stand-in waits for a card and reports that it cannot
// read it (or that the device has no NFC).
package com.unionpay.fasteid.activity;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.unionpay.fasteid.FastEidSDK;

public class ReadCardActivity extends Activity implements NfcAdapter.ReaderCallback {
    public NfcAdapter nfcAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hintView = new TextView(this);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextSize(18);
        hintView.setText("请将身份证贴近手机背面");
        setContentView(hintView);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
            finishWith(FastEidSDK.STATUS_FAIL, "设备不支持NFC或NFC未开启");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null && !isFinishing()) {
            nfcAdapter.enableReaderMode(this, this, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableReaderMode(this);
        }
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishWith(FastEidSDK.STATUS_FAIL, "无法读取该身份证");
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishWith(FastEidSDK.STATUS_CANCEL, "用户取消读卡");
    }

    private void finishWith(String status, String msg) {
        FastEidSDK.getInstance().sendError(status, msg);
        finish();
    }
}
