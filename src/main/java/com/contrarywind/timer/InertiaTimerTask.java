/*
 * Animates a fling on a WheelView, one step per timer run. Each run scrolls by a hundredth of the
 * current velocity, stops at the ends of a non-looping wheel, and moves the velocity 20 closer to
 * zero. A run sends message 1000 to the wheel's handler; the final run cancels the task through
 * cancelFuture and sends 2000 instead.
 */
package com.contrarywind.timer;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class InertiaTimerTask extends TimerTask {

    private final WheelView wheelView;
    private final float firstVelocityY;
    private float currentVelocityY;

    public InertiaTimerTask(WheelView wheelView, float velocityY) {
        this.wheelView = wheelView;
        firstVelocityY = velocityY;
        // Integer.MAX_VALUE marks a task that has not run yet; the first run replaces it.
        currentVelocityY = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        // first run: clamp the initial velocity to +/-2000
        if (currentVelocityY == Integer.MAX_VALUE) {
            if (Math.abs(firstVelocityY) > 2000F) {
                // For example a fling of 3500 starts at 2000, and one of -5000 starts at -2000.
                currentVelocityY = firstVelocityY > 0 ? 2000F : -2000F;
            } else {
                currentVelocityY = firstVelocityY;
            }
        }

        // Any velocity within plus or minus 20 ends the fling.
        if (Math.abs(currentVelocityY) >= 0F && Math.abs(currentVelocityY) <= 20F) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        // The step is the velocity divided by 100 and truncated, so at 2000 the wheel moves 20
        // pixels per run, subtracted from totalScrollY.
        int dy = (int) (currentVelocityY / 100F);
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - dy);

        // when the wheel does not loop, bounce back at the first and last item
        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            float top = (-wheelView.getInitPosition()) * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            // top and bottom are the scroll offsets of the first and last item relative to
            // initPosition; for example with item height 40, initPosition 2 and 5 items, top is
            // -80 and bottom is 80. Within a quarter item of either end, that end moves to the
            // previous offset (current plus dy).
            if (wheelView.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = wheelView.getTotalScrollY() + dy;
            } else if (wheelView.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = wheelView.getTotalScrollY() + dy;
            }

            if (wheelView.getTotalScrollY() <= top) {
                // At an end the offset is clamped and the velocity set to 40, or -40 at the
                // bottom; after the decay below it is 20 or -20, so the next run ends the fling.
                currentVelocityY = 40F;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                currentVelocityY = -40F;
            }
        }

        // For example, starting from 2000 it takes 99 runs to reach 20 and stop.
        if (currentVelocityY < 0F) {
            currentVelocityY += 20F;
        } else {
            currentVelocityY -= 20F;
        }
        wheelView.getHandler().sendEmptyMessage(1000);
    }

}
