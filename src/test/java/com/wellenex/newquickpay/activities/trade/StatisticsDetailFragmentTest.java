/*
 * Checks the statistics fragment on the right-hand tab of both trade home screens after one 12.50
 * plug-in trade. shown() joins card amount, card count, QR amount and QR count into one string.
 * Each check polls that string until the fragment's server answer has arrived.
 */
package com.wellenex.newquickpay.activities.trade;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.main.TradeMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StatisticsDetailFragmentTest extends AppTest {

    private static String shown(View stats) {
        return ((TextView) stats.findViewById(R.id.tvScanCardAmount)).getText() + " " + ((TextView) stats.findViewById(R.id.tvScanCount)).getText()
                + " " + ((TextView) stats.findViewById(R.id.tvQrAmount)).getText() + " " + ((TextView) stats.findViewById(R.id.tvQrCount)).getText();
    }

    @Test
    public void reportsShowCardAndQrTakingsForDayWeekAndMonth() throws Exception {
        // One card trade of 12.50 makes the card totals 12.50 and 1, while QR stays at zero.
        Shop.pluginTrade("12.5");
        // 统计 on the home tab, then the right-hand tab.
        TradeMainActivity main = Robolectric.buildActivity(TradeMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradeMainActivity.class)).setup().get();
        main.findViewById(R.id.rbButtonRight).performClick();
        // The fragment at index 1 is taken as the statistics page once the right-hand button is
        // pressed.
        View stats = main.getSupportFragmentManager().getFragments().get(1).getView();
        TestEnv.waitFor(() -> shown(stats).equals("12.50 1 0.00 0"));
        TabLayout tabs = stats.findViewById(R.id.tabLayout);
        // Only the tab at index 2 shows the date row. Picking the earliest year there reloads the
        // totals for a period before the trade, hence all zeros and the label 2019年12月.
        tabs.getTabAt(2).select();
        assertEquals(View.VISIBLE, stats.findViewById(R.id.llDate).getVisibility());
        stats.findViewById(R.id.llDate).performClick();
        Shop.pickEarliestYear();
        TestEnv.waitFor(() -> shown(stats).equals("0.00 0 0.00 0"));
        assertEquals("2019年12月", ((TextView) stats.findViewById(R.id.tvDate)).getText().toString());
        // Back on tab 1 the date row is gone and the totals include the trade again.
        tabs.getTabAt(1).select();
        assertEquals(View.GONE, stats.findViewById(R.id.llDate).getVisibility());
        TestEnv.waitFor(() -> shown(stats).equals("12.50 1 0.00 0"));
    }

    @Test
    public void detailMainShowsTheStatisticsOnBothTabs() throws Exception {
        Shop.pluginTrade("12.5");
        // TradeDetailMainActivity holds the same fragment at index 1 and shows the same totals.
        TradeDetailMainActivity main = Robolectric.buildActivity(TradeDetailMainActivity.class).setup().get();
        main.findViewById(R.id.rbButtonRight).performClick();
        View stats = main.getSupportFragmentManager().getFragments().get(1).getView();
        TestEnv.waitFor(() -> shown(stats).equals("12.50 1 0.00 0"));
    }
}
