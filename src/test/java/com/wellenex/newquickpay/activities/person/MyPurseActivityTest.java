/*
 * Opens the wallet screen from the third tab and checks only its title.
 */
package com.wellenex.newquickpay.activities.person;

import static com.wellenex.newquickpay.activities.login.SignIn.PASSWORD;
import static org.junit.Assert.assertEquals;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.activities.login.SignIn;

import org.junit.Test;

public class MyPurseActivityTest extends AppTest {

    @Test
    public void purseShowsItsEmptyPage() throws Exception {
        MyPurseActivity purse = SignIn.fromTab(SignIn.main(TestEnv.newAccount(PASSWORD)), R.id.radio3, R.id.llPurse, MyPurseActivity.class);
        // The title is the one thing the empty page shows, so it alone is asserted.
        assertEquals("我的钱包", SignIn.text(purse, R.id.tv_title));
    }
}
