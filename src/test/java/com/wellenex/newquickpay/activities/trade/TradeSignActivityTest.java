/*
 * Follows a 12.50 plug-in trade through signing. The sign screen opens the SDK's signature pad,
 * and a drawn stroke comes back as PNG bytes. The sign screen takes them as its activity result
 * and opens the result screen. The order then holds an image of exactly those bytes.
 */
package com.wellenex.newquickpay.activities.trade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorsario.nfc.sdk.activity.NFCSignatureActivity_;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.bean.minbean.TradeResultBean;
import com.wellenex.newquickpay.http.base.Urls;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TradeSignActivityTest extends AppTest {

    @Test
    public void holderSignsAndTheOrderKeepsTheSignature() throws Exception {
        Intent intent = Shop.pluginTrade("12.5");
        TradeSignActivity sign = Robolectric.buildActivity(TradeSignActivity.class, intent).setup().get();
        assertEquals("12.50", ((TextView) sign.findViewById(R.id.tvAmount)).getText().toString());
        sign.findViewById(R.id.btnSign).performClick();
        Intent padIntent = shadowOf(sign).getNextStartedActivity();
        NFCSignatureActivity_ pad = Robolectric.buildActivity(NFCSignatureActivity_.class, padIntent).setup().get();
        View sure = pad.findViewById(com.lorsario.nfc.sdk.R.id.imgSignSure);
        // Pressing confirm on an empty board does not finish the pad.
        sure.performClick();
        assertEquals(false, pad.isFinishing());
        View board = pad.findViewById(com.lorsario.nfc.sdk.R.id.gesture);
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (20,20), then twenty moves of 10 right and 5 down each, so the last
        // move lands at (220,120), where the finger lifts.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 20; i++) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 10, 20 + i * 5, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 220, 120, 0));
        sure.performClick();
        // The pad's result holds the PNG under result and is handed to the sign screen as its
        // activity result.
        byte[] png = shadowOf(pad).getResultIntent().getByteArrayExtra("result");
        shadowOf(sign).receiveResult(padIntent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());

        Intent result = TestEnv.started(sign, i -> true);
        TradeResultBean bean = (TradeResultBean) result.getSerializableExtra("RESULT");
        assertEquals("交易成功 12.50", bean.getTradeStatus() + " " + bean.getTradeAmount());
        TradeBean trade = (TradeBean) intent.getSerializableExtra("TRADE");
        String signed = Shop.order(trade.getOrderId()).getString("userSigned");
        // The stored image, fetched from URL_IMAGE plus the userSigned path, must match the pad's
        // bytes exactly.
        try (InputStream in = new URL(Urls.URL_IMAGE + signed).openStream()) {
            assertArrayEquals(png, in.readAllBytes());
        }
    }
}
