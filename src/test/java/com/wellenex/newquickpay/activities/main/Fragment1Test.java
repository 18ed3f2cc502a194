/*
 * Checks the home tab of the main screen for a merchant with two paid card orders: the takings
 * figures, the settlement note, the banner picture and where each entry leads. The orders are
 * created through MainSetup before the screen opens, so the first load already includes them. The
 * class keeps no controller field, so the test takes the activity down itself at the end.
 */
package com.wellenex.newquickpay.activities.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.message.MessageListActivity;
import com.wellenex.newquickpay.activities.trade.GatherActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class Fragment1Test extends AppTest {

    /**
     * Clicks a home entry and returns the class name of the screen it started, taken from the
     * intent that TestEnv.started finds with an explicit component.
     */
    private static String screen(MainActivity main, int entry) {
        TestEnv.click(main, entry);
        Intent next = TestEnv.started(main, i -> i.getComponent() != null);
        return next.getComponent().getClassName();
    }

    @Test
    public void homeShowsTheTakingsAndOpensItsEntries() throws Exception {
        JSONObject merchant = TestEnv.registerMerchant(TestEnv.logIn());
        // Orders of 12345 and 66 cents add up to 12411 cents. The tab shows this as 124.11 in the
        // total and in each of the today, week and month figures checked below.
        MainSetup.paidOrder(merchant, 12345);
        MainSetup.paidOrder(merchant, 66);
        ActivityController<MainActivity> controller = MainSetup.open(true);
        MainActivity main = controller.get();

        // the home tab's views exist once the pager has laid out its first page
        TestEnv.waitFor(() -> main.findViewById(R.id.tvTotalAmount) != null
                && "124.11".contentEquals(((TextView) main.findViewById(R.id.tvTotalAmount)).getText()));
        for (int id : new int[]{R.id.tvTodayAmount, R.id.tvWeekAmount, R.id.tvMonthAmount}) {
            assertEquals("124.11", ((TextView) main.findViewById(id)).getText().toString());
        }
        assertEquals("结算时间说明", ((TextView) main.findViewById(R.id.tvMessage)).getText().toString());
        ImageView banner = main.findViewById(R.id.imgBanner);
        // the first banner's picture (64x32 on the server), cut to a circle by the image loader
        MainSetup.waitForPicture(banner, 32);

        // Gather, statistics and message each open their own screen; each check clicks the entry
        // and reads the component of the intent it started.
        assertEquals(GatherActivity.class.getName(), screen(main, R.id.llGather));
        assertEquals(TradeMainActivity.class.getName(), screen(main, R.id.llStatistics));
        assertEquals(MessageListActivity.class.getName(), screen(main, R.id.llMessage));
        // The bill entry starts no screen; it moves the main pager to its second page, index 1.
        TestEnv.click(main, R.id.llBill);
        assertEquals(1, main.viewPager.getCurrentItem());
        controller.pause().stop().destroy();
    }
}
