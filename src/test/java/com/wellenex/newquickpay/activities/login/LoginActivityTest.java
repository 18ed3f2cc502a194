package com.wellenex.newquickpay.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.wellenex.newquickpay.AppTest;
import com.wellenex.newquickpay.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class LoginActivityTest extends AppTest {

    @Test
    public void appStartsAtTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        for (int id : new int[]{R.id.ed_user_name, R.id.ed_login_password, R.id.tvRememberPws, R.id.btn_login, R.id.llRegister, R.id.tvForgetPsw}) {
            assertNotNull(activity.findViewById(id));
        }
    }
}
