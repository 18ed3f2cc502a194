package com.wellenex.newquickpay.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.TestEnv;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.http.base.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account calls through HttpRequest against the stand-in server (TestEnv).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private static final String PASSWORD = "abc12345";

    private Context context;
    private HttpRequest http;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PosApplication.saveUser(context, new User());
        http = new HttpRequest(context);
    }

    private String register() throws Exception {
        String phone = TestEnv.newAccount(PASSWORD);
        assertEquals("1", http.checkUser(phone));
        return phone;
    }

    /** Logs in and stores the user as LoginActivity does, so later calls carry its token. */
    private User login(String phone) {
        JSONObject data = JSON.parseObject(http.login(phone, PASSWORD));
        User user = JSON.parseObject(data.getString("loginSysUserVo"), User.class);
        user.setAuthToken(data.getString("token"));
        PosApplication.saveUser(context, user);
        return user;
    }

    @Test
    public void registerThenLoginThenQueryOwnUserInfo() throws Exception {
        String phone = register();
        User user = login(phone);
        assertFalse(user.getId().isEmpty());

        JSONObject info = JSON.parseObject(http.queryUserInfo(user.getId()));

        assertEquals(phone, info.getString("phone"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServerText() throws Exception {
        String phone = register();

        Exception e = assertThrows(Exception.class, () -> http.login(phone, "wrong1234"));

        assertEquals("用户名或密码错误", e.getMessage());
    }

    @Test
    public void staleTokenAsksForLoginAndReplacedTokenTellsOfOtherDevice() throws Exception {
        User user = login(register());
        String first = user.getAuthToken();

        user.setAuthToken("stale-token");
        PosApplication.saveUser(context, user);
        assertEquals("-1001", assertThrows(Exception.class, () -> http.queryUserInfo(user.getId())).getMessage());

        login(user.getUsername());
        user.setAuthToken(first);
        PosApplication.saveUser(context, user);
        assertEquals("-1002", assertThrows(Exception.class, () -> http.queryUserInfo(user.getId())).getMessage());
    }
}
