package com.contrarywind.c;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

public final class a_2 extends TimerTask {

    private final WheelView c;
    private final float b;
    private float a;

    public a_2(WheelView wheelView, float velocityY) {
        this.c = wheelView;
        b = velocityY;
        // Integer.MAX_VALUE marks that run() has not yet read the starting velocity.
        a = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        // first run: clamp the initial velocity to +/-2000
        if (a == Integer.MAX_VALUE) {
            if (Math.abs(b) > 2000F) {
                a = b > 0 ? 2000F : -2000F;
            } else {
                a = b;
            }
        }

        // A speed of 20 or less ends the fling, and message 2000 is sent instead of 1000.
        if (Math.abs(a) >= 0F && Math.abs(a) <= 20F) {
            c.cancelFuture();
            c.getHandler().sendEmptyMessage(2000);
            return;
        }
        // The step is speed / 100, truncated. For example, 2000 moves 20 per run, and speeds under
        // 100 move 0. Each run slows by 20, so 2000 lasts 99 moving runs.
        int dy = (int) (a / 100F);
        c.setTotalScrollY(c.getTotalScrollY() - dy);

        // when the wheel does not loop, bounce back at the first and last item
        if (!c.isLoop()) {
            float itemHeight = c.getItemHeight();
            float top = (-c.getInitPosition()) * itemHeight;
            float bottom = (c.getItemsCount() - 1 - c.getInitPosition()) * itemHeight;
            if (c.getTotalScrollY() - itemHeight * 0.25 < top) {
                top = c.getTotalScrollY() + dy;
            } else if (c.getTotalScrollY() + itemHeight * 0.25 > bottom) {
                bottom = c.getTotalScrollY() + dy;
            }

            if (c.getTotalScrollY() <= top) {
                // Pinning at an edge sets the speed to plus or minus 40. The decay below brings it
                // to 20, so the next run ends the fling.
                a = 40F;
                c.setTotalScrollY((int) top);
            } else if (c.getTotalScrollY() >= bottom) {
                c.setTotalScrollY((int) bottom);
                a = -40F;
            }
        }

        if (a < 0F) {
            a += 20F;
        } else {
            a -= 20F;
        }
        c.getHandler().sendEmptyMessage(1000);
    }

}
