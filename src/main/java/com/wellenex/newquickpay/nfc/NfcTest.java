/*
 * Debug screen for tag reads. It replaces the layout with a single TextView, and for each tag it
 * writes result parts B through F into that view and the debug log after NFCActivity has filled
 * them. Part A is not shown.
 */
package com.wellenex.newquickpay.nfc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.wellenex.newquickpay.util.Logger;

public class NfcTest extends NFCActivity {

    TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first so the NFC setup and the stack push happen before the view is set.
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        setContentView(resultView);
    }

    @SuppressLint("")
    @Override
    protected void onNewIntent(Intent intent) {
        // This call is what fills result; without it, the text would show values from an earlier
        // tag or the initial empty ones.
        super.onNewIntent(intent);
        resultView.setText("" + result.getPartB() + "" + result.getPartC() + ""
                + result.getPartD() + "" + result.getPartE() + "" + result.getPartF());

        Logger.logDebug("nfc",
                "" + result.getPartB() + ""
                        + result.getPartC() + ""
                        + result.getPartD() + ""
                        + result.getPartE() + ""
                        + result.getPartF());
    }
}
