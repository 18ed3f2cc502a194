package com.contrarywind.b;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.contrarywind.view.WheelView;

/**
 * Gesture listener that passes the wheel only the vertical velocity of a fling.
 */
public final class a_2 extends GestureDetector.SimpleOnGestureListener {

    private final WheelView a;

    public a_2(WheelView wheelView) {
        this.a = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // hand the vertical fling velocity to the wheel
        a.scrollBy(velocityY);
        // Returning true consumes the fling.
        return true;
    }
}
