package com.wellenex.newquickpay.util.countdown;

/**
 * Receives a CountDownTimer2's ticks (once a second, with the time left) and its end.
 */
public interface CountDownListener {
    /**
     * Called on the thread that started the timer; millisUntilFinished is the time still left.
     */
    void onTick(long millisUntilFinished);

    /**
     * Called once when the time runs out, never after cancel.
     */
    void onFinish();
}
