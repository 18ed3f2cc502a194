/*
 * A payment-flow waiting dialog that shows a five-second countdown. When the countdown ends, it
 * reveals the message view and calls an optional timeout listener. showWithCancelable restarts the
 * countdown and shows the dialog. dismissSafely stops the countdown and dismisses unless the
 * Activity is finishing, and onStop stops it whatever closed the dialog. The cancelable field
 * mirrors Dialog's own setting so onKeyDown can consume Back.
 */
package com.wellenex.newquickpay.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellenex.newquickpay.R;

/**
 * 支付流程中等待弹框（会展示倒计时，可设置5秒后点击事件）
 */
public class WaitingDialog extends Dialog {

    private CountDownTimer timer;
    private TextView timeView;
    private TextView msgView;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * Set by the override below, which also hands it to Dialog's own cancelable state.
     */
    private boolean cancelable = false;

    public WaitingDialog(Context context) {
        super(context, R.style.JDialogStyle);
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.view_trade_wait_loading, null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // 不可获得焦点
                PixelFormat.TRANSLUCENT);
        v.setLayoutParams(params);

        timeView = v.findViewById(R.id.tvTime);
        msgView = v.findViewById(R.id.tvMsg);
        titleView = v.findViewById(R.id.tvTitle);
        progressBar = v.findViewById(R.id.progressBar1);
        setContentView(v);
        // Built non-cancelable by default; showWithCancelable can change this each time it shows.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void showNotCancelable(Context context) {
        showWithCancelable(context, false);
    }

    public void showWithCancelable(Context context, boolean cancelable) {
        // Nothing is shown for a finishing Activity. Otherwise any running countdown is cancelled
        // first, so two timers never update the same views.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Five seconds, ticking every second. onTick shows the whole seconds left, rounded down,
        // so 3999 ms reads "3s".
        timer = new CountDownTimer(5 * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                timeView.setText(millisUntilFinished / 1000 + "s");
                // Each tick hides the message view and gives it an empty click listener, so it
                // cannot be used until onFinish shows it again.
                msgView.setOnClickListener(v -> {
                    // ignore
                });
                // 禁用了5秒后点击
                msgView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                msgView.setVisibility(View.VISIBLE);
                if (timeoutListener != null) {
                    // The listener receives a null View, so it must not rely on its argument.
                    timeoutListener.onClick(null);
                }
            }
        }.start();
        // Applied on every show, so one instance can switch between a cancelable display and a
        // blocking one.
        setCancelable(cancelable);
        show();
    }

    public void dismissSafely(Context context) {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // Dismisses unless the context is an Activity that is finishing while the dialog is
            // still showing. A non-Activity context always leads to dismiss().
            if (!(context instanceof Activity) || !isShowing() || !((Activity) context).isFinishing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            timer = null;
        }
    }

    /**
     * Optional. While it is null, the countdown ends by revealing the message view and nothing
     * more.
     */
    private View.OnClickListener timeoutListener;

    public void setTimeoutListener(View.OnClickListener timeoutListener) {
        this.timeoutListener = timeoutListener;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        this.cancelable = flag;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With the flag false, Back is consumed here; otherwise Dialog's default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // However the dialog went away (Back, dismiss), its countdown stops with it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
