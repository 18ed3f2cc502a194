/*
 * Tests the wait screen, which polls a pending trade on a countdown, and the result screen it
 * leads to. runFor advances the main looper one second at a time and lets background answers post
 * back. The test registers itself on EventBus so that on() records the actions the result screen
 * sends.
 */
package com.wellenex.newquickpay.activities.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.bean.Event;
import com.wellenex.newquickpay.bean.minbean.TradeResultBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TradeWaitSuccessActivityTest extends AppTest {

    /**
     * Filled in arrival order by on() once the test is registered.
     */
    public final List<String> events = new ArrayList<>();

    @Subscribe
    public void on(Event e) {
        events.add(e.action);
    }

    /** Lets the screen's countdown run for the given seconds, answers included. */
    private static void runFor(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            // One second of looper time ticks the countdown; the short sleep lets an answer made
            // off the main thread arrive, and the second idle runs what it posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pendingTradeIsPolledUntilItsResult() throws Exception {
        Intent unknown = Shop.pluginTrade("12.05");
        TradeWaitSuccessActivity wait = Robolectric.buildActivity(TradeWaitSuccessActivity.class, unknown).setup().get();
        TextView time = wait.findViewById(R.id.tvTime);
        // 60 or 59 are both accepted, so a tick during setup does not fail the check.
        assertTrue(time.getText().toString().matches("(60|59)秒"));
        // A 12.05 trade never settles: after the countdown the screen shows the check-later text
        // and opens nothing.
        runFor(61);
        assertEquals("请稍后在账单中查看交易结果", time.getText().toString());
        assertEquals(null, shadowOf(wait).getNextStartedActivity());

        // 12.03 settles as a success, and polling for up to 20 seconds stops as soon as a screen
        // starts.
        Intent processing = Shop.take(Shop.gather(), "12.03");
        TradeWaitSuccessActivity wait2 = Robolectric.buildActivity(TradeWaitSuccessActivity.class, processing).setup().get();
        Intent[] result = new Intent[1];
        for (int i = 0; i < 20 && (result[0] = shadowOf(wait2).getNextStartedActivity()) == null; i++) {
            runFor(1);
        }
        TradeResultBean bean = (TradeResultBean) result[0].getSerializableExtra("RESULT");
        assertEquals("交易成功 12.03", bean.getTradeStatus() + " " + bean.getTradeAmount());
        assertTrue(wait2.isFinishing());

        EventBus.getDefault().register(this);
        TradeResultActivity shown = Robolectric.buildActivity(TradeResultActivity.class, result[0]).setup().get();
        assertEquals("交易成功", ((TextView) shown.findViewById(R.id.tvTradeStatus)).getText().toString());
        // The bill button posts the list refresh and then the tab change, and closes the result
        // screen.
        shown.findViewById(R.id.btnBill).performClick();
        assertEquals("[EVE_REFRESH_TRADE_LIST, EVE_CHANGE_TAB]", events.toString());
        assertTrue(shown.isFinishing());
    }
}
