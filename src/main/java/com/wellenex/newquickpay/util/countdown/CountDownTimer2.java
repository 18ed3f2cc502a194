package com.wellenex.newquickpay.util.countdown;

import android.os.CountDownTimer;

/**
 * A restartable countdown that ticks once a second on the thread that started it (the main thread
 * for the screens) and reports to its listener.
 */
public class CountDownTimer2 {

    private CountDownListener listener;
    private CountDownTimer timer;

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Restartable: each start replaces the running countdown, so only one timer ever reports to
     * the listener.
     */
    public void start(long millis) {
        cancel();
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The listener is read at each tick, so setListener(null) silences a running
                // timer.
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
