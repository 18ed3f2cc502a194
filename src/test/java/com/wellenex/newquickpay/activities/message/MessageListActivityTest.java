/*
 * Signs up a new account, opens the message list from the main tab, and checks three things: row
 * order, the new-message badge on the newest row, and the detail screen opened by tapping an older
 * row, including the link its address row launches.
 */
package com.wellenex.newquickpay.activities.message;

import static com.wellenex.newquickpay.activities.login.SignIn.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.login.SignIn;

import org.junit.Test;

public class MessageListActivityTest extends AppTest {

    /**
     * Reads a row's TextView by id, so checks on rows and on the detail screen compare plain
     * strings.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void messagesListNewestFirstWithTheNewBadgeAndOpenTheirDetail() throws Exception {
        MessageListActivity list = SignIn.fromTab(SignIn.main(TestEnv.newAccount(PASSWORD)), R.id.radio1, R.id.llMessage, MessageListActivity.class);
        // The list loads asynchronously, so the test waits until three rows are bound before
        // indexing children 0 and 1.
        TestEnv.waitFor(() -> list.recyclerView.getChildCount() == 3);

        View newest = list.recyclerView.getChildAt(0);
        assertEquals("结算时间说明", text(newest, R.id.tvTitle));
        // In this data only the first row shows the badge, and the second shows it GONE.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.imgNewMsg).getVisibility());
        View older = list.recyclerView.getChildAt(1);
        assertEquals(View.GONE, older.findViewById(R.id.imgNewMsg).getVisibility());

        older.performClick();
        MessageDetailActivity detail = TestEnv.started(list, MessageDetailActivity.class);
        TestEnv.waitFor(() -> SignIn.text(detail, R.id.tvTitle).equals("费率优惠活动"));
        assertEquals("平台运营中心", SignIn.text(detail, R.id.tvIssuedBy));
        // The detail time must match the time the row displayed, not a separately formatted value.
        assertEquals(text(older, R.id.tvTime), SignIn.text(detail, R.id.tvTime));
        assertEquals("使用激活码激活商户即可享受优惠费率。", SignIn.text(detail, R.id.tvContent));
        // The message carries no picture here, so the large image view stays hidden.
        assertEquals(View.GONE, detail.imgBig.getVisibility());

        TestEnv.click(detail, R.id.tvAddress);
        // Tapping the address starts an ACTION_VIEW intent whose data is the message's link.
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/activity", link.getDataString());
    }
}
