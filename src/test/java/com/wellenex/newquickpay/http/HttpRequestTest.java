package com.wellenex.newquickpay.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.bean.User;
import com.wellenex.newquickpay.http.base.HttpRequest;
import com.wellenex.newquickpay.http.requestbean.RequestRegisterBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import posserver.StandInServer;

/**
 * The account jobs through HttpRequest against the stand-in server, which runs in-process; pos.*
 * point the app at it before Urls loads.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private static final String PASSWORD = "abc12345";
    private static int nextPhone = 1;

    private Context context;
    private HttpRequest http;

    /** One server for the whole test JVM, left running: Urls reads pos.api.url once, when it loads. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("pos.api.url") == null) {
            String base = "http://127.0.0.1:" + StandInServer.start(0).port();
            System.setProperty("pos.api.url", base + "/sjpos/api");
            System.setProperty("pos.image.url", base + "/sjpos/");
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PosApplication.saveUser(context, new User());
        http = new HttpRequest(context);
    }

    /** Registers a new phone number with an SMS code read from the server's console, as a user would. */
    private String register() throws Exception {
        String phone = "137" + String.format("%08d", nextPhone++);
        assertEquals("0", http.checkUser(phone));
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        String messageId;
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            messageId = JSON.parseObject(http.getVerifyCode(phone)).getString("message_id");
        } finally {
            System.setOut(console);
        }
        Matcher sms = Pattern.compile("验证码 ([0-9]{6}) \\(message_id " + messageId + "\\)")
                .matcher(new String(printed.toByteArray(), StandardCharsets.UTF_8));
        assertTrue(sms.find());
        RequestRegisterBean bean = new RequestRegisterBean();
        bean.setMessage_id(messageId);
        bean.setCode(sms.group(1));
        bean.setPhone(phone);
        bean.setPassword(PASSWORD);
        bean.setUsername(phone);
        http.register(bean);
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
