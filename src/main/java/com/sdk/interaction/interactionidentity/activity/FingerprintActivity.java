/*
 * Shows a hint screen and runs one system fingerprint authentication, reporting the outcome to
 * IdentityRouter.callback. Success arrives as a Msg with status 0000000, setup and system errors
 * as 0000026, and a back press as -1. The finished flag lets through only the first result,
 * whichever path produces it. Destroying the activity cancels any scan still pending.
 */
package com.sdk.interaction.interactionidentity.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.widget.TextView;

import app.identity.route.IdentityRouter;

import com.sdk.interaction.interactionidentity.vo.Msg;

/**
 * 指纹验证：通过后以0000000回调IdentityRouter.callback
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintActivity extends Activity {
    public TextView hintView;
    public CancellationSignal cancellationSignal;
    /**
     * Set on the first success or error; later callbacks see it and return without reporting
     * again.
     */
    public boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hintView = new TextView(this);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextSize(18);
        hintView.setText("请验证指纹");
        setContentView(hintView);
        FingerprintManager manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        try {
            // No service, no hardware or no enrolled fingerprints all end at once with 0000026,
            // before any scan starts.
            if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
                finishWithError("0000026", "设备不支持指纹或未录入指纹");
                return;
            }
            cancellationSignal = new CancellationSignal();
            // No crypto object is used and the flags are 0; a null handler makes the callbacks
            // arrive on the main looper.
            manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    if (finished) {
                        return;
                    }
                    finished = true;
                    Msg msg = new Msg();
                    msg.setStatus("0000000");
                    // finish() runs before the callback, so the receiver gets the result while
                    // this screen is already closing.
                    finish();
                    IdentityRouter.callback.onMsgReceived(msg);
                }

                @Override
                public void onAuthenticationFailed() {
                    // A non-matching finger only changes the hint; the scan stays active for
                    // another try.
                    hintView.setText("指纹不匹配，请重试");
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // The cancellation from onDestroy can also arrive here; if no result was sent
                    // yet, it goes out as 0000026 with the system's message.
                    finishWithError("0000026", String.valueOf(errString));
                }
            }, null);
        } catch (SecurityException e) {
            finishWithError("0000026", "没有指纹权限");
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; finishWithError closes the screen and reports -1 at most once.
        finishWithError("-1", "用户取消操作");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
        }
    }

    private void finishWithError(String status, String message) {
        if (finished) {
            return;
        }
        finished = true;
        finish();
        IdentityRouter.callback.onError(status, message);
    }
}
