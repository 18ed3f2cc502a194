// Stand-in for the identity SDK's server: the face / ID-card service that UPSDKManager, CameraActivity
// and FaceDetectView post to (com.sdk.interaction.interactionidentity, URLs in app.identity.ApiConfig).
// The stand-in server mounts it at "/identity"; pos.identity.url points the app at that address.
// It keeps devices and users in memory and does the service's work with its own keys:
//  - seeds arrive RSA-encrypted with the server's public key (getSeedPublicKey()); the AES key of a
//    request is derived from its seed exactly as AesUtil.generateKey does, fields are AES/ECB/PKCS5;
//  - a device registers its signing key at /init (with ivParam); device-signed requests are checked
//    with it, user-signed ones with the user key sent at /password/register or /update;
//  - ID card fields are read from a QR code on the card's portrait side (JSON idnum, name, address,
//    endTime); faces are compared by an average hash of the two pictures (a plain stand-in for a
//    face engine); the card fields go back as cardInfo, AES/CBC/PKCS5 with the key and iv agreed
//    at /init (the app keeps them as ACC_KEY / ACC_RANDOM).
package posserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class IdentityApi implements HttpHandler {
    public static final String OK = "0000000";
    public static final String RETRY = "0000001";
    public static final String SIGN_FAILED = "0000002";
    public static final String WRONG_PASSWORD = "0000003";
    public static final String USER_EXISTS = "0000009";
    public static final String NO_USER = "0000010";
    public static final String MISMATCH = "0000012";
    public static final String NO_CARD = "0000013";
    public static final String BAD_REQUEST = "0000014";
    public static final String NO_DEVICE = "0000016";
    public static final String BAD_SEED = "0000019";
    public static final String TOKEN_VERIFIED = "10000";
    public static final String TOKEN_INVALID = "10001";

    static class Fail extends Exception {
        final String status;

        Fail(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Device {
        PublicKey signKey;
        String accKey;
        String accIv;
    }

    static class User {
        String mode;
        String face;
        String idFront;
        String idBack;
        String password;
        String pubKeyText;
    }

    private final Predicate<String> tokenValid;
    private final KeyPair seedKeys;
    final Map<String, Device> devices = new ConcurrentHashMap<>();
    final Map<String, User> users = new ConcurrentHashMap<>();

    /** @param tokenValid whether a token is one the stand-in server issued (getAccessToken) */
    public IdentityApi(Predicate<String> tokenValid) {
        this(tokenValid, newKeyPair());
    }

    public IdentityApi(Predicate<String> tokenValid, KeyPair seedKeys) {
        this.tokenValid = tokenValid;
        this.seedKeys = seedKeys;
    }

    /** Base64 X.509 public key that request seeds must be encrypted with. */
    public String getSeedPublicKey() {
        return Base64.getEncoder().encodeToString(seedKeys.getPublic().getEncoded());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        JSONObject answer;
        int code = 200;
        try {
            answer = answer(path, JSON.parseObject(read(exchange.getRequestBody())));
            if (answer == null) {
                code = 404;
                answer = msg(BAD_REQUEST, "未知接口");
            }
        } catch (Fail f) {
            answer = msg(f.status, f.getMessage());
        } catch (RuntimeException e) {
            answer = msg(BAD_REQUEST, "请求格式错误");
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JSONObject answer(String path, JSONObject body) throws Fail {
        switch (path) {
            case "/token/verify":
                boolean valid = body.getString("token") != null && tokenValid.test(body.getString("token"));
                JSONObject rsp = new JSONObject();
                rsp.put("respCode", valid ? TOKEN_VERIFIED : TOKEN_INVALID);
                rsp.put("respMsg", valid ? "token校验通过" : "token无效");
                return rsp;
            case "/info":
                return getInfo(body);
            case "/password/verify":
                return verifyPassword(body);
            case "/init":
                return init(body);
            case "/register":
                return register(body);
            case "/password/register":
                return registerPassword(body);
            case "/auth":
                return auth(body);
            case "/update":
                return update(body);
            case "/unregister":
                return unregister(body);
            case "/compare":
                return compare(body);
            case "/liveCheck":
                return liveCheck(body);
            default:
                return null;
        }
    }

    // ---- endpoints ----

    private JSONObject init(JSONObject base) throws Fail {
        JSONObject req = inner(base);
        String key = key(req);
        Device device = new Device();
        device.signKey = publicKey(dec(req.getString("devicePubKey"), key));
        checkSign(base, device.signKey);
        device.accKey = key;
        device.accIv = req.getString("ivParam");
        devices.put(String.valueOf(req.getString("deviceId")), device);
        return msg(OK, "初始化成功");
    }

    private JSONObject register(JSONObject base) throws Fail {
        JSONObject req = inner(base);
        checkSign(base, device(req).signKey);
        String key = key(req);
        String userId = dec(req.getString("userId"), key);
        if (userId == null || users.containsKey(userId)) {
            throw new Fail(USER_EXISTS, "用户已注册");
        }
        User user = new User();
        user.mode = req.getString("mode");
        user.face = dec(req.getString("facePic"), key);
        user.idFront = dec(req.getString("idFront"), key);
        user.idBack = dec(req.getString("idBack"), key);
        users.put(userId, user);
        return msg(OK, "注册成功");
    }

    private JSONObject registerPassword(JSONObject base) throws Fail {
        JSONObject req = inner(base);
        String key = key(req);
        User user = user(dec(req.getString("userId"), key));
        String pubKeyText = acceptUserKey(base, req, key);
        String password = dec(req.getString("password"), key);
        if (password != null) {
            user.password = password;
        }
        user.pubKeyText = pubKeyText;
        return msg(OK, "注册成功");
    }

    private JSONObject getInfo(JSONObject req) throws Fail {
        String key = key(req);
        User user = users.get(String.valueOf(dec(req.getString("userId"), key)));
        if (user == null) {
            return msg(OK, "-2");
        }
        if (user.pubKeyText != null && !user.pubKeyText.equals(dec(req.getString("userPubKey"), key))) {
            return msg(OK, "-1");
        }
        return msg(OK, user.mode);
    }

    private JSONObject verifyPassword(JSONObject req) throws Fail {
        String key = key(req);
        User user = user(dec(req.getString("userId"), key));
        String password = dec(req.getString("password"), key);
        if (user.password == null || !user.password.equals(password)) {
            throw new Fail(WRONG_PASSWORD, "密码错误");
        }
        return msg(OK, "验密通过");
    }

    private JSONObject auth(JSONObject base) throws Fail {
        JSONObject req = inner(base);
        String key = key(req);
        String userId = dec(req.getString("userId"), key);
        User user = user(userId);
        checkSign(base, user.pubKeyText == null ? null : publicKey(user.pubKeyText));
        String password = dec(req.getString("password"), key);
        if (password != null && !password.equals(user.password)) {
            throw new Fail(WRONG_PASSWORD, "密码错误");
        }
        JSONObject result = new JSONObject();
        result.put("userId", userId);
        String face = dec(req.getString("facePic"), key);
        if (face != null) {
            double similarity = similarity(face, user.face);
            if (similarity < threshold(req)) {
                throw new Fail(MISMATCH, "人脸比对不通过");
            }
            result.put("similarity", similarity);
        }
        return msg(OK, result.toJSONString());
    }

    private JSONObject update(JSONObject base) throws Fail {
        JSONObject req = inner(base);
        String key = key(req);
        User user = user(dec(req.getString("userId"), key));
        user.pubKeyText = acceptUserKey(base, req, key);
        String[] fields = {"facePic", "idFront", "idBack", "password"};
        String[] values = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            values[i] = dec(req.getString(fields[i]), key);
        }
        user.face = values[0] != null ? values[0] : user.face;
        user.idFront = values[1] != null ? values[1] : user.idFront;
        user.idBack = values[2] != null ? values[2] : user.idBack;
        user.password = values[3] != null ? values[3] : user.password;
        if (req.getString("mode") != null) {
            user.mode = req.getString("mode");
        }
        return msg(OK, "更新成功");
    }

    private JSONObject unregister(JSONObject base) throws Fail {
        JSONObject req = inner(base);
        String key = key(req);
        String userId = dec(req.getString("userId"), key);
        User user = user(userId);
        checkSign(base, user.pubKeyText == null ? null : publicKey(user.pubKeyText));
        if (similarity(dec(req.getString("facePic"), key), user.face) < 0.7) {
            throw new Fail(MISMATCH, "人脸比对不通过");
        }
        users.remove(userId);
        return msg(OK, "注销成功");
    }

    /** Person-card compare: the face against the card's portrait side, the card's fields as cardInfo. */
    private JSONObject compare(JSONObject base) throws Fail {
        JSONObject req = inner(base);
        Device device = device(req);
        checkSign(base, device.signKey);
        String key = key(req);
        String face = dec(req.getString("facePic"), key);
        String front = dec(req.getString("idFront"), key);
        JSONObject result = new JSONObject();
        if (front == null) {
            if (req.getString("reqId") != null) {
                // a card read over NFC is held by the eID service, which is not here
                throw new Fail(NO_CARD, "证件信息不存在");
            }
            return msg(OK, result.toJSONString());
        }
        JSONObject card = readCard(front);
        if (card == null) {
            throw new Fail(NO_CARD, "未能识别身份证信息");
        }
        double similarity = face == null ? 0 : similarity(face, front);
        if (similarity < threshold(req)) {
            throw new Fail(MISMATCH, "人证不一致");
        }
        if (device.accIv == null) {
            throw new Fail(NO_DEVICE, "设备未初始化");
        }
        result.put("cardInfo", encryptCbc(card.toJSONString(), device.accKey, device.accIv));
        result.put("similarity", similarity);
        return msg(OK, result.toJSONString());
    }

    /** Liveness of a single picture: it must be an image with detail; a flat or broken one is retried. */
    private JSONObject liveCheck(JSONObject base) throws Fail {
        JSONObject req = inner(base);
        checkSign(base, device(req).signKey);
        BufferedImage image = image(dec(req.getString("facePic"), key(req)));
        if (image == null) {
            return msg(RETRY, "未检测到人脸");
        }
        int[] gray = gray(image, 16);
        double mean = 0;
        for (int g : gray) {
            mean += g;
        }
        mean /= gray.length;
        double variance = 0;
        for (int g : gray) {
            variance += (g - mean) * (g - mean);
        }
        if (Math.sqrt(variance / gray.length) < 8) {
            return msg(RETRY, "活体检测未通过");
        }
        return msg(OK, "活体检测通过");
    }

    // ---- keys, signatures, crypto ----

    private static JSONObject msg(String status, String msg) {
        JSONObject json = new JSONObject();
        json.put("status", status);
        json.put("msg", msg);
        return json;
    }

    private static JSONObject inner(JSONObject base) throws Fail {
        if (base.getString("msg") == null || base.getString("sign") == null) {
            throw new Fail(BAD_REQUEST, "缺少签名");
        }
        return JSON.parseObject(base.getString("msg"));
    }

    private Device device(JSONObject req) throws Fail {
        Device device = devices.get(String.valueOf(req.getString("deviceId")));
        if (device == null) {
            throw new Fail(NO_DEVICE, "设备未初始化");
        }
        return device;
    }

    private User user(String userId) throws Fail {
        User user = userId == null ? null : users.get(userId);
        if (user == null) {
            throw new Fail(NO_USER, "用户未注册");
        }
        return user;
    }

    /** The new user key is signed by the device key; the request itself by the new user key. */
    private String acceptUserKey(JSONObject base, JSONObject req, String key) throws Fail {
        String pubKeyText = dec(req.getString("usrPubKey"), key);
        PublicKey userKey = publicKey(pubKeyText);
        if (!verify(pubKeyText, req.getString("usrPubKeySign"), device(req).signKey)) {
            throw new Fail(SIGN_FAILED, "用户公钥签名校验失败");
        }
        checkSign(base, userKey);
        return pubKeyText;
    }

    private static void checkSign(JSONObject base, PublicKey key) throws Fail {
        if (key == null || !verify(base.getString("msg"), base.getString("sign"), key)) {
            throw new Fail(SIGN_FAILED, "签名校验失败");
        }
    }

    private static boolean verify(String data, String sign, PublicKey key) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getMimeDecoder().decode(sign));
        } catch (GeneralSecurityException | RuntimeException e) {
            return false;
        }
    }

    private static PublicKey publicKey(String text) throws Fail {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(text)));
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Fail(BAD_REQUEST, "公钥格式错误");
        }
    }

    /** The request's AES key: the RSA-decrypted seed, derived as AesUtil.generateKey (first 16 hex of SHA-256). */
    private String key(JSONObject req) throws Fail {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, seedKeys.getPrivate());
            byte[] seed = cipher.doFinal(Base64.getMimeDecoder().decode(req.getString("seed")));
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(seed)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.substring(0, 16);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Fail(BAD_SEED, "种子解密失败");
        }
    }

    private static String dec(String data, String key) throws Fail {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Fail(BAD_REQUEST, "数据解密失败");
        }
    }

    private static String encryptCbc(String text, String key, String iv) throws Fail {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Fail(NO_DEVICE, "设备密钥无效，请重新初始化");
        }
    }

    private static float threshold(JSONObject req) {
        try {
            return Float.parseFloat(req.getString("threshold"));
        } catch (RuntimeException e) {
            return 0.7f;
        }
    }

    // ---- pictures ----

    private static BufferedImage image(String base64) {
        try {
            return base64 == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static int[] gray(BufferedImage image, int size) {
        BufferedImage small = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = small.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, size, size, null);
        g.dispose();
        return small.getRaster().getPixels(0, 0, size, size, new int[size * size]);
    }

    /** Share of equal bits in the 8x8 average hashes of two pictures (0 when either is missing). */
    static double similarity(String pictureA, String pictureB) {
        BufferedImage a = image(pictureA);
        BufferedImage b = image(pictureB);
        if (a == null || b == null) {
            return 0;
        }
        long hashA = averageHash(gray(a, 8));
        long hashB = averageHash(gray(b, 8));
        return (64 - Long.bitCount(hashA ^ hashB)) / 64.0;
    }

    private static long averageHash(int[] gray) {
        double mean = 0;
        for (int g : gray) {
            mean += g;
        }
        mean /= gray.length;
        long hash = 0;
        for (int i = 0; i < gray.length; i++) {
            if (gray[i] > mean) {
                hash |= 1L << i;
            }
        }
        return hash;
    }

    /** The card's fields, from a QR code holding JSON {idnum, name, address, endTime}; null when none. */
    static JSONObject readCard(String picture) {
        BufferedImage image = image(picture);
        if (image == null) {
            return null;
        }
        try {
            int w = image.getWidth();
            int h = image.getHeight();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
            JSONObject card = JSON.parseObject(text);
            return card.getString("idnum") != null && card.getString("name") != null ? card : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
