/*
 * Exercises the trade list page of TradeMainActivity: loading by pages, the status filter, opening
 * a trade's detail, pull-to-refresh and the month picker. It builds 17 trades first: two takes
 * made through the gather screen and 15 unpaid pre-orders. The list then shows 15 at first and 17
 * after scrolling. Rows are read through their type, amount and status texts, after laying the
 * RecyclerView out so that its child views exist.
 */
package com.wellenex.newquickpay.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.shizhefei.view.coolrefreshview.CoolRefreshView;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.trade.GatherActivity;
import com.wellenex.newquickpay.activities.trade.Shop;
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.bean.reqbean.TakeOrderBean;
import com.wellenex.newquickpay.http.base.HttpRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TradeListFragmentTest extends AppTest {

    private static String row(RecyclerView rows, int i) {
        View r = rows.getChildAt(i);
        return ((TextView) r.findViewById(R.id.tvTradeType)).getText() + " " + ((TextView) r.findViewById(R.id.tvTradeAmount)).getText()
                + " " + ((TextView) r.findViewById(R.id.tvTradeStatus)).getText();
    }

    @Test
    public void tradesArePagedFilteredAndOpenTheirDetail() throws Exception {
        User user = Shop.open();
        Shop.installPlugin();
        GatherActivity gather = Shop.gather();
        // The first take's TRADE extra is kept; its id is what the detail screen must receive when
        // the filtered row is clicked.
        TradeBean paid = (TradeBean) Shop.take(gather, "12.5").getSerializableExtra("TRADE");
        Shop.take(gather, "12.04");
        HttpRequest http = new HttpRequest(RuntimeEnvironment.getApplication());
        String merchant = JSON.parseObject(http.queryMerchantDetailByUserId(user.getId())).getString("id");
        // Fifteen pre-orders of 100 to 114 cents, never paid, added to the two takes give 17
        // trades, more than the first page of 15.
        for (int i = 0; i < 15; i++) {
            TakeOrderBean order = new TakeOrderBean();
            order.setAmount(100 + i);
            order.setMerchant_id(merchant);
            order.setOrder_type(2);
            http.preOrder(order);
        }
        // 统计 on the home tab opens the trade list (page 0) and the statistics.
        TradeMainActivity main = Robolectric.buildActivity(TradeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradeMainActivity.class)).setup().get();
        View list = main.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Only the first page is loaded at this point. Of all the trades, only the 12.5 take
        // counts toward the summary amount.
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 15);
        assertEquals("当前收款12.50元", ((TextView) list.findViewById(R.id.tvSummaryAmount)).getText().toString());
        // Without an explicit layout the RecyclerView creates no child views, and row() would have
        // nothing to read.
        rows.layout(0, 0, 320, 400);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue(row(rows, i).matches("消费 [0-9]+\\.[0-9]{2}元 交易(成功|失败)"));
        }
        // Scrolling far past the end makes the list load the next page, bringing the count to all
        // 17.
        rows.scrollBy(0, 100000);
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 17);

        list.findViewById(R.id.tvStatus).performClick();
        // The first popup item filters to normal trades, which leaves only the 12.50 take with a
        // success status.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_item1).performClick();
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("正常交易", ((TextView) list.findViewById(R.id.tvStatus)).getText().toString());
        rows.layout(0, 0, 320, 400);
        assertEquals("消费 12.50元 交易成功", row(rows, 0));
        rows.getChildAt(0).performClick();
        assertEquals(paid.getId(), shadowOf(main).getNextStartedActivity().getStringExtra("tradeId"));
        // A new take followed by a refresh adds one row under the same filter, so the count grows
        // from 1 to 2.
        Shop.take(gather, "12.6");
        ((CoolRefreshView) list.findViewById(R.id.coolRefreshView)).setRefreshing(true);
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 2);

        // Picking the earliest year in the month picker leaves no trades, and the date label shows
        // that month.
        list.findViewById(R.id.tvMonthDate).performClick();
        Shop.pickEarliestYear();
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals("2019年12月", ((TextView) list.findViewById(R.id.tvMonthDate)).getText().toString());
    }
}
