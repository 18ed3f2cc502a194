// Stand-in for the app's POS back end (and UnionPay's queryPos service and the plug-in download):
// a loopback HTTP server keeping accounts, merchants and orders in memory.
package posserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Paths: {@code /sjpos/api/...} (the app's pos.api.url is {@code http://127.0.0.1:<port>/sjpos/api}),
 * uploaded files under {@code /sjpos/} (pos.image.url), the plug-in APKs under {@code /sjpimg/}
 * (pos.plugin.url), {@code /mobilepos/managementService/queryPos} (pos.unionpay.url) and the
 * identity SDK's server under {@code /identity} (pos.identity.url).
 */
public class StandInServer {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Random RANDOM = new Random();
    private static final String API = "/sjpos/api/";
    /** Paths under /sjpos/api/ that need no login token. */
    private static final Set<String> PUBLIC = Set.of("api/sms", "api/UserRegister", "api/UserLogin",
            "api/UserFindPassword", "organizationApi/public/check/telphone",
            "organizationApi/public/check/name", "organizationApi/public/queryAppUrlConfig",
            "organizationApi/public/appLog", "unionpay/notify");

    /** One endpoint: returns the envelope's data (null for none) or throws Fail. */
    interface Api {
        Object call(Call c) throws Exception;
    }

    /** A refused call, answered as {code, msg}. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(500, msg);
        }
    }

    /** One request: JSON body and query parameters in one object, the path's last part, the user. */
    static final class Call {
        final JSONObject in = new JSONObject();
        String tail;
        Accounts.User user;
        HttpExchange ex;
        byte[] raw;

        String str(String key) {
            String v = in.getString(key);
            return v == null ? "" : v.trim();
        }

        String need(String key, String msg) {
            String v = str(key);
            if (v.isEmpty()) {
                throw new Fail(msg);
            }
            return v;
        }
    }

    final File dataDir;
    final JSONObject config;
    final Map<String, byte[]> files = new HashMap<>();
    final Accounts accounts;
    final Merchants merchants;
    final Trades trades;
    /** The identity SDK's server, at /identity (pos.identity.url); it accepts the tokens getAccessToken issued. */
    public final IdentityApi identity;
    private final Map<String, Api> routes = new HashMap<>();
    private final JSONArray messages;
    private final HttpServer http;
    private final byte[] plugin = new byte[96 * 1024];

    private StandInServer(int port) throws IOException {
        dataDir = new File(System.getProperty("pos.server.data", "stubs/server/data"));
        config = JSON.parseObject(read("config.json"));
        messages = JSON.parseArray(read("messages.json"));
        messages.sort((a, b) -> ((JSONObject) b).getString("sendTime").compareTo(((JSONObject) a).getString("sendTime")));
        // The seeded dates move with the calendar: the newest message is sent now, the others as long before it.
        Duration shift = Duration.between(LocalDateTime.parse(messages.getJSONObject(0).getString("sendTime"), TIME), LocalDateTime.now());
        messages.forEach(m -> ((JSONObject) m).put("sendTime", LocalDateTime.parse(((JSONObject) m).getString("sendTime"), TIME).plus(shift).format(TIME)));
        // The plug-in APK is 96 KiB of pseudo-random bytes from a fixed seed, so it is identical
        // on every run. Unlike a real package download, these bytes are not a valid Android
        // archive and cannot be installed. handle sends this same array for any path under
        // /sjpimg/ that ends in .apk.
        new Random(7).nextBytes(plugin);
        accounts = new Accounts(this);
        merchants = new Merchants(this);
        trades = new Trades(this);
        accounts.routes(routes);
        merchants.routes(routes);
        trades.routes(routes);
        routes.put("api/NotifyMessages/getPageList", c -> page(messages, c));
        JSONArray banners = JSON.parseArray(read("banners.json"));
        for (Object banner : banners) {
            String image = ((JSONObject) banner).getString("image");
            if (new File(dataDir, image).isFile()) {
                files.put(image, Files.readAllBytes(new File(dataDir, image).toPath()));
            }
        }
        routes.put("api/getAdPageList", c -> page(banners.stream()
                .filter(b -> c.str("enabled").equals(((JSONObject) b).getString("enabled"))).collect(Collectors.toList()), c));
        routes.put("api/NotifyMessages/info/*", c -> messages.stream()
                .filter(m -> c.tail.equals(((JSONObject) m).getString("id"))).findFirst()
                .orElseThrow(() -> new Fail("消息不存在")));
        routes.put("upload/dfs", this::upload);
        routes.put("organizationApi/public/queryAppUrlConfig",
                c -> new JSONObject().fluentPut("url", imageBase() + config.getString("appUrl")));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        identity = new IdentityApi(merchants.identityTokens::containsKey);
        http.createContext("/identity", identity);
        http.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("pos.server.port", 8890);
        StandInServer server = start(port);
        String base = "http://127.0.0.1:" + server.port();
        System.out.println("Stand-in server on " + base + " ; start the app with -Dpos.api.url=" + base
                + "/sjpos/api -Dpos.image.url=" + base + "/sjpos/ -Dpos.unionpay.url=" + base
                + "/mobilepos/managementService/queryPos -Dpos.plugin.url=" + base + "/sjpimg -Dpos.identity.url="
                + base + "/identity");
    }

    String imageBase() {
        return "http://127.0.0.1:" + port() + "/sjpos/";
    }

    String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** {total, records, current, size} of one page; current is 1-based. */
    static JSONObject page(List<?> all, Call c) {
        int current = Math.max(1, c.in.getIntValue("current"));
        int size = c.in.getIntValue("size") > 0 ? c.in.getIntValue("size") : 10;
        int from = Math.min(all.size(), (current - 1) * size);
        return new JSONObject().fluentPut("total", all.size()).fluentPut("current", current)
                .fluentPut("size", size)
                .fluentPut("records", all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Keeps the multipart field "img" and answers its path under the image URL as data.imageUrl. */
    private Object upload(Call c) {
        String type = String.valueOf(c.ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        String body = new String(c.raw, StandardCharsets.ISO_8859_1);
        for (String part : at < 0 ? new String[0] : body.split(Pattern.quote("--" + type.substring(at + 9).replace("\"", "")))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"img\"")) {
                continue;
            }
            byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (content.length == 0) {
                throw new Fail("图片为空");
            }
            Matcher name = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(part.substring(0, head));
            String ext = name.find() && name.group(1) != null ? name.group(1).toLowerCase() : ".jpg";
            String path = "upload/" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + "/"
                    + UUID.randomUUID().toString().replace("-", "") + ext;
            files.put(path, content);
            return new JSONObject().fluentPut("data", new JSONObject().fluentPut("imageUrl", path));
        }
        throw new Fail("请上传图片");
    }

    private void handle(HttpExchange ex) throws IOException {
        try (HttpExchange e = ex) {
            String path = ex.getRequestURI().getPath();
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            if (path.startsWith(API)) {
                api(ex, path.substring(API.length()), raw);
            } else if (path.equals("/mobilepos/managementService/queryPos")) {
                send(ex, 200, "application/json;charset=UTF-8", queryPos(raw));
            } else if (path.startsWith("/sjpimg/") && path.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", plugin);
            } else if (path.startsWith("/sjpos/") && files.containsKey(path.substring(7))) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, files.get(path.substring(7)));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private void api(HttpExchange ex, String path, byte[] raw) throws IOException {
        JSONObject out = new JSONObject();
        try {
            Call c = new Call();
            c.ex = ex;
            c.raw = raw;
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") && raw.length > 0) {
                c.in.putAll(JSON.parseObject(new String(raw, StandardCharsets.UTF_8)));
            }
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    c.in.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String key = path;
            Api api = routes.get(key);
            if (api == null && path.lastIndexOf('/') > 0) {
                key = path.substring(0, path.lastIndexOf('/')) + "/*";
                c.tail = path.substring(path.lastIndexOf('/') + 1);
                api = routes.get(key);
            }
            if (api == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            c.user = accounts.userOf(ex.getRequestHeaders().getFirst("token"), !PUBLIC.contains(key));
            out.put("data", api.call(c));
            out.put("code", 200);
            out.put("msg", "操作成功");
        } catch (Fail f) {
            out.put("code", f.code);
            out.put("msg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            out.put("code", 500);
            out.put("msg", "服务器内部错误");
        }
        send(ex, 200, "application/json;charset=UTF-8", out.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** UnionPay's check: a device is supported when it runs Android and its model is listed in config.json. */
    private byte[] queryPos(byte[] raw) {
        JSONObject in = JSON.parseObject(new String(raw, StandardCharsets.UTF_8));
        JSONObject out = new JSONObject();
        if (in != null && "android".equalsIgnoreCase(in.getString("deviceOs"))
                && config.getJSONArray("posModels").contains(in.getString("deviceModel"))) {
            out.put("respCode", "00");
            out.put("respMsg", "设备支持");
            out.put("url", "http://127.0.0.1:" + port() + "/sjpimg/ylkj_pm.apk");
        } else {
            out.put("respCode", "01");
            out.put("respMsg", "该设备暂不支持");
        }
        return out.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
