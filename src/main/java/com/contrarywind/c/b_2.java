package com.contrarywind.c;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

public final class b_2 extends Handler {

    private final WheelView a;

    public b_2(WheelView wheelView) {
        this.a = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        // 1000 redraws, while 2000 and 3000 call back into the wheel. Any other code is ignored.
        switch (msg.what) {
            case 1000:
                // redraw
                a.invalidate();
                break;

            case 2000:
                a.smoothScroll(WheelView.ACTION.FLING);
                break;

            case 3000:
                a.onItemSelected();
                break;
        }
    }
}
