/*
 * Turns fling gestures into wheel movement: onFling passes only the vertical velocity to
 * WheelView.scrollBy and returns true, so the detector treats the fling as handled and the
 * horizontal velocity is dropped.
 */
package com.contrarywind.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;

public final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final WheelView wheelView;

    public LoopViewGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // hand the vertical fling velocity to the wheel
        wheelView.scrollBy(velocityY);
        return true;
    }
}
