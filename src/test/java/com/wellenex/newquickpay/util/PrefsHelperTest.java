package com.wellenex.newquickpay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.bean.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PrefsHelperTest extends AppTest {

    @Test
    public void storedUserIsReadBackWhicheverWayItWasWritten() {
        Context context = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setId("10001");
        user.setAuthToken("token");

        PosApplication.saveUser(context, user);
        assertEquals("token", PosApplication.getUser(context).getAuthToken());

        // Log out writes through put, and what it writes is what getUser reads.
        PrefsHelper.getInstance(context).put("ACH_USER_INFO", new User());
        assertNull(PosApplication.getUser(context).getAuthToken());

        PrefsHelper.getInstance(context).put("ACH_CITY", "上海市");
        assertEquals("上海市", PrefsHelper.getInstance(context).getString("ACH_CITY"));
    }
}
