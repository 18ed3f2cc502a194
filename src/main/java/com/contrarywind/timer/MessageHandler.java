/*
 * Runs wheel work on this handler's looper thread, chosen by msg.what: 1000 redraws, 2000
 * continues a fling scroll and 3000 reports the selected item.
 */
package com.contrarywind.timer;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

public final class MessageHandler extends Handler {

    private final WheelView wheelView;

    public MessageHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Any other msg.what value is ignored with no effect.
        switch (msg.what) {
            case 1000:
                // redraw
                wheelView.invalidate();
                break;

            case 2000:
                wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;

            case 3000:
                wheelView.onItemSelected();
                break;
        }
    }
}
