// Stand-in server part: orders and their states, PIN keys, payment rules, signatures and statistics.
package posserver;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Trades {

    private final StandInServer server;
    private final List<JSONObject> orders = new ArrayList<>();
    /** PIN keys by key_id: {key, merId}. */
    private final Map<String, JSONObject> keys = new HashMap<>();
    /** Made at start: the app's own PIN public key is hidden, so it cannot match any key of ours. */
    private final KeyPair rsa;
    private int nextId = 1;

    Trades(StandInServer server) {
        this.server = server;
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsa = g.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("[GetAccessKey] RSA public key: " + Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded()));
    }

    void routes(Map<String, StandInServer.Api> r) {
        r.put("api/getQuota", c -> server.config.getJSONObject("quota"));
        r.put("api/PreOrder", this::preOrder);
        r.put("api/GetAccessKey", this::accessKey);
        r.put("api/pay", this::pay);
        r.put("api/info/*", c -> own(c, c.tail));
        r.put("api/updateTradesStatus", this::updateStatus);
        r.put("unionpay/notify", this::unionNotice);
        r.put("api/AuthorizePay", this::authorize);
        r.put("api/trades/signed", this::signed);
        r.put("api/MerchantPayeeDetail", c -> StandInServer.page(filter(c, c.str("merchant_id"),
                c.str("consumeDateStart"), c.str("consumeDateEnd"), c.str("queryType")), c));
        r.put("api/SummaryAllExtend", c -> summary(filter(c, c.str("merchant_id"),
                c.str("consumeDateStart"), c.str("consumeDateEnd"), c.str("queryType"))));
        r.put("api/MerchantPayeeSummary", this::statistics);
        r.put("api/SummaryAll", this::summaryAll);
    }

    private int amountMax() {
        return server.config.getJSONObject("quota").getIntValue("amountMax");
    }

    /** The caller's order whose id or order number is key. */
    private JSONObject own(StandInServer.Call c, String key) {
        for (JSONObject o : orders) {
            if (o.getString("id").equals(key) || o.getString("orderId").equals(key)) {
                if (!o.getString("userId").equals(c.user.id)) {
                    throw new StandInServer.Fail("无权查看该订单");
                }
                return o;
            }
        }
        throw new StandInServer.Fail("订单不存在");
    }

    private Object preOrder(StandInServer.Call c) {
        JSONObject m = server.merchants.own(c, c.need("merchant_id", "缺少商户"));
        int amount = c.in.getIntValue("amount");
        JSONObject quota = server.config.getJSONObject("quota");
        if (amount < quota.getIntValue("amountMin") || amount > amountMax()) {
            throw new StandInServer.Fail(String.format("交易金额须在%.2f~%.2f元之间",
                    quota.getIntValue("amountMin") / 100.0, amountMax() / 100.0));
        }
        int type = c.in.getIntValue("order_type");
        if (type != 1 && type != 2) {
            throw new StandInServer.Fail("订单类型错误");
        }
        LocalDateTime now = LocalDateTime.now();
        JSONObject o = new JSONObject();
        o.put("id", String.valueOf(nextId));
        o.put("orderId", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", nextId++ % 10000));
        o.put("merId", m.getString("merId"));
        o.put("userId", c.user.id);
        o.put("txnType", "01");
        o.put("txnAmt", String.valueOf(amount));
        o.put("txnTime", now.format(StandInServer.TIME));
        o.put("currencyCode", "156");
        o.put("paidStatus", 0);
        o.put("order_type", type);
        o.put("trade_type", c.in.getIntValue("trade_type"));
        for (String k : new String[]{"province", "city", "district", "merLat", "merLng"}) {
            o.put(k, c.in.get(k));
        }
        orders.add(o);
        return new JSONObject().fluentPut("merId", o.get("merId")).fluentPut("userId", c.user.id)
                .fluentPut("orderId", o.get("orderId")).fluentPut("txnAmt", o.get("txnAmt"))
                .fluentPut("txnTime", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")))
                .fluentPut("currencyCode", "156");
    }

    /** A fresh PIN key, RSA-encrypted with our private key, Base64 and URL-encoded, under a new key_id. */
    private Object accessKey(StandInServer.Call c) throws Exception {
        JSONObject m = server.merchants.own(c, c.need("merId", "缺少商户号"));
        String key = StandInServer.digits(32);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, rsa.getPrivate());
        String context = Base64.getEncoder().encodeToString(cipher.doFinal(key.getBytes(StandardCharsets.UTF_8)));
        String keyId = "K" + StandInServer.digits(10);
        keys.put(keyId, new JSONObject().fluentPut("key", key).fluentPut("merId", m.getString("merId")));
        return new JSONObject().fluentPut("key_id", keyId).fluentPut("context", URLEncoder.encode(context, "UTF-8"));
    }

    /**
     * Card payment rules, in order: card data complete (14), card number valid (14), track 2 holds
     * the same card number (05), pin_id a key issued to this merchant (A7), the PIN opens with that
     * key to 6 digits (55), amount within the quota (61); else approved (00). Approved amounts over
     * authorizeAbove wait for authorization (paidStatus 2), others succeed (paidStatus 1).
     */
    private Object pay(StandInServer.Call c) {
        JSONObject o = own(c, c.need("orderId", "缺少订单号"));
        if ("00".equals(o.getString("respCode"))) {
            throw new StandInServer.Fail("订单已支付");
        }
        String card = c.str("accNo");
        String track2 = c.str("track2Data");
        JSONObject key = keys.get(c.str("pin_id"));
        int amount = o.getIntValue("txnAmt");
        String code;
        String msg;
        if (card.isEmpty() || track2.isEmpty() || c.str("iccardData").isEmpty()) {
            code = "14";
            msg = "无效卡号（卡信息不全）";
        } else if (!Merchants.luhn(card)) {
            code = "14";
            msg = "无效卡号";
        } else if (!track2.split("[=Dd]")[0].equals(card)) {
            code = "05";
            msg = "卡信息不符";
        } else if (key == null || !key.getString("merId").equals(o.getString("merId"))) {
            code = "A7";
            msg = "安全处理失败，请重新交易";
        } else if (!pinOk(c.str("pin"), key.getString("key"))) {
            code = "55";
            msg = "密码错误";
        } else if (amount > amountMax()) {
            code = "61";
            msg = "超出金额限制";
        } else {
            code = "00";
            msg = "交易成功";
            keys.remove(c.str("pin_id"));
            approve(o, card);
        }
        o.put("respCode", code);
        o.put("respMsg", msg);
        return new JSONObject().fluentPut("respCode", code).fluentPut("respMsg", msg);
    }

    /** An approved order: the card that paid (accNo, payCardNo), fee and paid amount; held (paidStatus 2) over authorizeAbove. */
    private void approve(JSONObject o, String card) {
        int amount = o.getIntValue("txnAmt");
        JSONObject m = server.merchants.find(o.getString("merId"));
        boolean small = amount <= 100000;
        double rate = m.getDoubleValue(small ? "tradingSmallRates" : "tradingRates");
        long fee = Math.round(amount * rate + m.getDoubleValue(small ? "tradingSmallSurcharge" : "tradingSurcharge"));
        o.put("accNo", card);
        o.put("payCardNo", card);
        o.put("paidFee", String.valueOf(fee));
        o.put("paidAmount", String.valueOf(Math.max(0, amount - fee)));
        if (amount > server.config.getIntValue("authorizeAbove")) {
            o.put("paidStatus", 2);
        } else {
            o.put("paidStatus", 1);
            o.put("paidTime", StandInServer.now());
        }
    }

    /**
     * UnionPay's result notice for a plug-in order (order_type 1) the plug-in approved: {orderId,
     * txnAmt (12 digits), accNo}; the app itself reports only failures (updateTradesStatus).
     */
    private Object unionNotice(StandInServer.Call c) {
        JSONObject o = orders.stream().filter(x -> x.getString("orderId").equals(c.str("orderId"))
                && x.getIntValue("order_type") == 1).findFirst().orElseThrow(() -> new StandInServer.Fail("订单不存在"));
        if (c.str("txnAmt").isEmpty() || Long.parseLong(c.str("txnAmt")) != o.getLongValue("txnAmt")) {
            throw new StandInServer.Fail("金额不符");
        }
        if (!"00".equals(o.getString("respCode"))) {
            approve(o, c.need("accNo", "缺少卡号"));
            o.put("respCode", "00");
            o.put("respMsg", "交易成功");
        }
        return null;
    }

    /** The PIN as the app sends it (URL-encoded Base64 of AES/ECB/PKCS5 with the key text) opens to 6 digits. */
    private static boolean pinOk(String pin, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(URLDecoder.decode(pin, "UTF-8")));
            return new String(plain, StandardCharsets.UTF_8).matches("[0-9]{6}");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A failure the app reports from the plug-in; an approved order keeps its state. The plug-in's
     * 200003 (处理中) and 200005 (结果未知) leave the order in progress (99) until UnionPay's notice.
     */
    private Object updateStatus(StandInServer.Call c) {
        JSONObject o = own(c, c.need("id", "缺少订单号"));
        if (!"00".equals(o.getString("respCode"))) {
            String code = c.need("respCode", "缺少状态码");
            o.put("respCode", code.equals("200003") || code.equals("200005") ? "99" : code);
            o.put("respMsg", c.str("respMsg"));
        }
        return null;
    }

    /** A held payment (paidStatus 2) becomes successful once the card holder's SMS code and identity check out. */
    private Object authorize(StandInServer.Call c) {
        JSONObject o = own(c, c.need("order_id", "缺少订单号"));
        if (!"00".equals(o.getString("respCode")) || o.getIntValue("paidStatus") != 2) {
            throw new StandInServer.Fail("该交易无需授权");
        }
        if (!c.str("accNo").equals(o.getString("accNo"))) {
            throw new StandInServer.Fail("银行卡号与交易不符");
        }
        c.need("name", "缺少持卡人姓名");
        if (!Merchants.validId(c.str("id_number"))) {
            throw new StandInServer.Fail("身份证号码无效");
        }
        server.accounts.useCode(c.str("message_id"), c.str("code"), c.str("telephone"));
        o.put("paidStatus", 1);
        o.put("paidTime", StandInServer.now());
        o.put("authorizedName", c.str("name"));
        return null;
    }

    /** Stores the Base64 signature picture, served back under the image URL. */
    private Object signed(StandInServer.Call c) {
        JSONObject o = own(c, c.need("id", "缺少订单号"));
        String data = c.need("userSigned", "缺少签名");
        byte[] png;
        try {
            png = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            throw new StandInServer.Fail("签名数据无效");
        }
        String path = "upload/sign/" + o.getString("orderId") + ".png";
        server.files.put(path, png);
        o.put("userSigned", path);
        return null;
    }

    /**
     * The merchant's orders with txnTime in [start, end] (blank = open), newest first. queryType:
     * "00" approved, "01" not approved, "02" waiting for authorization, anything else all.
     */
    private List<JSONObject> filter(StandInServer.Call c, String merchant, String start, String end, String type) {
        String merId = server.merchants.own(c, merchant).getString("merId");
        return orders.stream().filter(o -> o.getString("merId").equals(merId)
                && (start.isEmpty() || o.getString("txnTime").compareTo(start) >= 0)
                && (end.isEmpty() || o.getString("txnTime").compareTo(end) <= 0)
                && matches(o, type))
                .sorted((a, b) -> b.getString("txnTime").compareTo(a.getString("txnTime")))
                .collect(Collectors.toList());
    }

    private static boolean matches(JSONObject o, String type) {
        boolean ok = "00".equals(o.getString("respCode"));
        switch (type) {
            case "00":
                return ok;
            case "01":
                return !ok;
            case "02":
                return ok && o.getIntValue("paidStatus") == 2;
            default:
                return true;
        }
    }

    /** Sum of the approved amounts, in cents. */
    private static JSONObject summary(List<JSONObject> list) {
        long sum = list.stream().filter(o -> "00".equals(o.getString("respCode")))
                .mapToLong(o -> o.getLongValue("txnAmt")).sum();
        return new JSONObject().fluentPut("summary", String.valueOf(sum));
    }

    /** Approved amounts and counts by channel (card, qrcode) and kind (01 consume, 04 refund, 31 undo). */
    private Object statistics(StandInServer.Call c) {
        List<JSONObject> list = filter(c, c.str("merchant_id"), c.str("settleDateStart"), c.str("settleDateEnd"), "00");
        JSONObject out = new JSONObject();
        String[][] kinds = {{"01", "Consume"}, {"04", "Refund"}, {"31", "Undo"}};
        for (String channel : new String[]{"card", "qrcode"}) {
            for (String[] kind : kinds) {
                List<JSONObject> some = list.stream().filter(o -> kind[0].equals(o.getString("txnType"))
                        && (o.getIntValue("trade_type") == 1) == channel.equals("card")).collect(Collectors.toList());
                out.put(channel + kind[1] + "_amount", summary(some).getString("summary"));
                // The app's bean spells the card undo count "ccardUndo_count".
                out.put((channel.equals("card") && kind[1].equals("Undo") ? "ccard" : channel) + kind[1] + "_count",
                        String.valueOf(some.size()));
            }
        }
        return out;
    }

    /** type 0 all time, 1 today, 2 this week (from Monday), 3 this month. */
    private Object summaryAll(StandInServer.Call c) {
        LocalDate today = LocalDate.now();
        LocalDate from;
        switch (c.in.getIntValue("type")) {
            case 1:
                from = today;
                break;
            case 2:
                from = today.with(DayOfWeek.MONDAY);
                break;
            case 3:
                from = today.withDayOfMonth(1);
                break;
            default:
                from = null;
        }
        String start = from == null ? "" : from.atStartOfDay().format(StandInServer.TIME);
        return summary(filter(c, c.need("merId", "缺少商户号"), start, "", "00"));
    }
}
