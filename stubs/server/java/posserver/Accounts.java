// Stand-in server part: SMS codes, users and passwords, login tokens, feedback and app logs.
package posserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Accounts {

    static final class User {
        String id, username, phone, password, head = "", nickname = "", referralCode;
        boolean alone;
        /** The newest login token; older ones of the same account answer -1002. */
        String token;
    }

    private static final class Sms {
        String phone, code;
        long expires;
    }

    private static final long SMS_VALID_MS = 5 * 60 * 1000;

    private final StandInServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<String> logs = new ArrayList<>();
    private int nextId = 10001;

    Accounts(StandInServer server) {
        this.server = server;
    }

    void routes(Map<String, StandInServer.Api> r) {
        r.put("api/sms", this::sendSms);
        r.put("organizationApi/public/check/telphone", c -> byName(c.str("phone")) == null ? 0 : 1);
        r.put("api/UserRegister", this::register);
        r.put("api/UserLogin", this::login);
        r.put("api/UserFindPassword", this::findPassword);
        r.put("api/updatePassword", this::updatePassword);
        r.put("api/user/info/*", c -> vo(own(c, c.tail)));
        r.put("api/user/update", this::update);
        r.put("feedback/add", this::addFeedback);
        r.put("organizationApi/public/appLog", this::appLog);
    }

    /** The user of a token; a call that needs one gets 700 without a known token, -1002 for a replaced one. */
    User userOf(String token, boolean required) {
        User u = token == null ? null : tokens.get(token);
        if (u != null && !token.equals(u.token)) {
            if (required) {
                throw new StandInServer.Fail(-1002, "您的账号已在其他设备登录");
            }
            return null;
        }
        if (u == null && required) {
            throw new StandInServer.Fail(700, "登录已失效，请重新登录");
        }
        return u;
    }

    /** Checks and uses up the SMS code sent to phone under messageId. */
    void useCode(String messageId, String code, String phone) {
        Sms s = sms.get(messageId);
        if (s == null || !s.phone.equals(phone) || s.expires < System.currentTimeMillis()) {
            throw new StandInServer.Fail("验证码已失效，请重新获取");
        }
        if (!s.code.equals(code)) {
            throw new StandInServer.Fail("验证码错误");
        }
        sms.remove(messageId);
    }

    static boolean isPhone(String phone) {
        return phone.matches("^1[3-9][0-9]{9}$");
    }

    private User byName(String name) {
        for (User u : users.values()) {
            if (u.phone.equals(name) || u.username.equals(name)) {
                return u;
            }
        }
        return null;
    }

    private static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject vo(User u) {
        return new JSONObject().fluentPut("id", u.id).fluentPut("username", u.username)
                .fluentPut("phone", u.phone).fluentPut("head", u.head).fluentPut("nickname", u.nickname)
                .fluentPut("referralCode", u.referralCode).fluentPut("alone", u.alone)
                .fluentPut("platCode", server.config.getString("platCode"));
    }

    private User own(StandInServer.Call c, String id) {
        if (!c.user.id.equals(id)) {
            throw new StandInServer.Fail("无权操作该用户");
        }
        return c.user;
    }

    private Object sendSms(StandInServer.Call c) {
        String phone = c.need("telephone", "请输入手机号码");
        if (!isPhone(phone)) {
            throw new StandInServer.Fail("手机号码格式不正确");
        }
        Sms s = new Sms();
        s.phone = phone;
        s.code = StandInServer.digits(6);
        s.expires = System.currentTimeMillis() + SMS_VALID_MS;
        String id = UUID.randomUUID().toString().replace("-", "");
        sms.put(id, s);
        System.out.println("[SMS] " + phone + " 验证码 " + s.code + " (message_id " + id + ")");
        return new JSONObject().fluentPut("message_id", id);
    }

    private Object register(StandInServer.Call c) {
        String phone = c.need("phone", "请输入手机号码");
        String password = c.need("password", "请输入密码");
        if (!isPhone(phone)) {
            throw new StandInServer.Fail("手机号码格式不正确");
        }
        if (byName(phone) != null) {
            throw new StandInServer.Fail("该手机号已注册");
        }
        useCode(c.str("message_id"), c.str("code"), phone);
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.username = c.str("username").isEmpty() ? phone : c.str("username");
        u.phone = phone;
        u.password = hash(password);
        u.referralCode = server.config.getString("platCode");
        users.put(u.id, u);
        return null;
    }

    private Object login(StandInServer.Call c) {
        String name = c.str("phone").isEmpty() ? c.str("username") : c.str("phone");
        User u = byName(name);
        if (u == null || !u.password.equals(hash(c.str("password")))) {
            throw new StandInServer.Fail("用户名或密码错误");
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u);
        return new JSONObject().fluentPut("token", u.token)
                .fluentPut("merchant_id", server.merchants.merIdOf(u.id))
                .fluentPut("platCode", server.config.getString("platCode"))
                .fluentPut("loginSysUserVo", vo(u));
    }

    private Object findPassword(StandInServer.Call c) {
        String phone = c.need("phone", "请输入手机号码");
        User u = byName(phone);
        if (u == null) {
            throw new StandInServer.Fail("该手机号未注册");
        }
        String password = c.need("password", "请输入新密码");
        useCode(c.str("message_id"), c.str("code"), u.phone);
        u.password = hash(password);
        return null;
    }

    private Object updatePassword(StandInServer.Call c) {
        User u = own(c, c.str("userId"));
        if (!u.password.equals(hash(c.str("oldPassword")))) {
            throw new StandInServer.Fail("原密码错误");
        }
        String password = c.need("newPassword", "请输入新密码");
        if (!password.equals(c.str("confirmPassword"))) {
            throw new StandInServer.Fail("两次密码不一致");
        }
        u.password = hash(password);
        return null;
    }

    private Object update(StandInServer.Call c) {
        User u = own(c, c.str("id"));
        String phone = c.str("phone");
        if (!phone.isEmpty() && !phone.equals(u.phone)) {
            if (!isPhone(phone)) {
                throw new StandInServer.Fail("手机号码格式不正确");
            }
            if (byName(phone) != null) {
                throw new StandInServer.Fail("该手机号已被使用");
            }
            u.phone = phone;
        }
        if (c.in.containsKey("head")) {
            u.head = c.str("head");
        }
        if (c.in.containsKey("nickname")) {
            u.nickname = c.str("nickname");
        }
        return null;
    }

    private Object addFeedback(StandInServer.Call c) {
        c.need("content", "请填写反馈内容");
        JSONObject f = new JSONObject(c.in);
        f.put("userId", c.user.id);
        f.put("createTime", StandInServer.now());
        feedback.add(f);
        System.out.println("[feedback] " + f.toJSONString());
        return null;
    }

    private Object appLog(StandInServer.Call c) {
        String text = c.str("logContent");
        logs.add(text);
        System.out.println("[appLog] " + (c.user == null ? "-" : c.user.username) + ": " + text.length() + " chars");
        return null;
    }
}
