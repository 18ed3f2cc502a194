/*
 * Opens the trade detail screen for a 1200 plug-in trade whose signature has been uploaded. It
 * checks the amounts, masked card, order id, signature image and authorise button. The trade comes
 * from the signing intent of Shop.pluginTrade, and the signature is sent with HttpRequest. The
 * screen loads both from the trade id it receives.
 */
package com.wellenex.newquickpay.activities.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.http.base.HttpRequest;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TradeDetailActivityTest extends AppTest {

    private static String text(TradeDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void heldTradeShowsItsDetailSignatureAndAuthorise() throws Exception {
        TradeBean trade = (TradeBean) Shop.pluginTrade("1200").getSerializableExtra("TRADE");
        // A 40 by 20 black PNG, Base64-encoded without line breaks, is uploaded as the trade's
        // signature.
        Bitmap sign = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        sign.eraseColor(Color.BLACK);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        sign.compress(Bitmap.CompressFormat.PNG, 100, png);
        new HttpRequest(RuntimeEnvironment.getApplication()).uploadSignImg(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), trade.getId());

        Intent row = new Intent(RuntimeEnvironment.getApplication(), TradeDetailActivity.class).putExtra("tradeId", trade.getId());
        TradeDetailActivity a = Robolectric.buildActivity(TradeDetailActivity.class, row).setup().get();
        TestEnv.waitFor(() -> text(a, R.id.tvOrderId).length() > 0);
        // 1200.00 less the 10.20 fee leaves 1189.80 paid. The trade is successful but awaiting
        // authorisation, and both card fields show the same masked number.
        assertEquals("1200.00|交易成功|待授权|-￥10.20|￥1189.80|6217 **** **** ***0 012|6217 **** **** ***0 012",
                text(a, R.id.tvAmount) + "|" + text(a, R.id.tvTradeStatus) + "|" + text(a, R.id.tvBookedStatus) + "|" + text(a, R.id.tvAmountFee)
                        + "|" + text(a, R.id.tvPaidAmount) + "|" + text(a, R.id.tvBank4No) + "|" + text(a, R.id.tvPaidCardNo));
        assertEquals(trade.getOrderId(), text(a, R.id.tvOrderId));
        // The signature comes from URL_IMAGE + userSigned.
        ImageView image = a.findViewById(R.id.imgOrderSign);
        TestEnv.waitFor(() -> image.getDrawable() != null);
        // The loaded image keeps the uploaded 40 by 20 proportions, with the width twice the
        // height.
        assertEquals(2 * image.getDrawable().getIntrinsicHeight(), image.getDrawable().getIntrinsicWidth());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomView).getVisibility());
        // The authorise button passes the trade on under TRADE_BEAN.
        a.findViewById(R.id.btnAuthor).performClick();
        Intent author = shadowOf(a).getNextStartedActivity();
        assertEquals(trade.getOrderId(), ((TradeBean) author.getSerializableExtra("TRADE_BEAN")).getOrderId());
    }
}
