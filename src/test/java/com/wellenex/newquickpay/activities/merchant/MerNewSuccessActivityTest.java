/*
 * Opens a settlement-card screen with BankCardActivityTest.open, then the success screen. It
 * checks that btn1 starts the gathering screen and that both btn1 and btn2 finish the success
 * screen along with the card screen opened before it. Each half opens a fresh card screen, because
 * the first one has already finished.
 */
package com.wellenex.newquickpay.activities.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.trade.GatherActivity;
import com.wellenex.newquickpay.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MerNewSuccessActivityTest extends AppTest {

    /** 去收款 opens the gathering screen; both buttons close the onboarding screens still open. */
    @Test
    public void newMerchantGoesOnToGatherAndClosesOnboarding() throws Exception {
        User user = Onboarding.logIn();
        // A card screen is opened first so that the success screen has an onboarding screen to
        // close.
        BankCardActivity card = BankCardActivityTest.open(user, null);
        MerNewSuccessActivity done = Robolectric.buildActivity(MerNewSuccessActivity.class).setup().get();
        TestEnv.click(done.findViewById(R.id.btn1));
        assertEquals(GatherActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(done.isFinishing() && card.isFinishing());

        // A new card screen is needed because the first was finished by btn1.
        BankCardActivity again = BankCardActivityTest.open(user, null);
        MerNewSuccessActivity done2 = Robolectric.buildActivity(MerNewSuccessActivity.class).setup().get();
        TestEnv.click(done2.findViewById(R.id.btn2));
        assertTrue(done2.isFinishing() && again.isFinishing());
    }
}
