// Stand-in server part: merchant registration, activation codes and rates, checks, reference lists
// (merchant types, areas, banks, branches from stubs/server/data) and identity-SDK tokens.
package posserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Merchants {

    /** Fields a merchant's owner may not set through registration or update. */
    private static final Set<String> FIXED = Set.of("id", "merId", "userId", "userName", "orgAppId",
            "activationNumber", "uatMerId", "tradingRates", "tradingSurcharge", "tradingSmallRates",
            "tradingSmallSurcharge", "tradingRates1", "tradingSurcharge1", "tradingSmallRates1",
            "tradingSmallSurcharge1");

    private final StandInServer server;
    private final List<JSONObject> merchants = new ArrayList<>();
    private final Map<String, JSONObject> codes = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, String> tradePasswords = new HashMap<>();
    /** Identity-SDK tokens handed out by getAccessToken, with the device serial each was given to. */
    final Map<String, String> identityTokens = new HashMap<>();
    private final JSONArray merTypes, areas, banks, branches;
    private int nextId = 2001;

    Merchants(StandInServer server) throws IOException {
        this.server = server;
        for (Object o : JSON.parseArray(server.read("activation_codes.json"))) {
            codes.put(((JSONObject) o).getString("code"), (JSONObject) o);
        }
        merTypes = JSON.parseArray(server.read("mer_types.json"));
        areas = JSON.parseArray(server.read("areas.json"));
        banks = JSON.parseArray(server.read("banks.json"));
        branches = JSON.parseArray(server.read("branches.json"));
    }

    void routes(Map<String, StandInServer.Api> r) {
        r.put("api/MerchantRegister", this::register);
        r.put("api/MerchantInfoUpdate", this::update);
        r.put("api/updateMerUat", c -> {
            own(c, c.str("merId")).put("uatMerId", c.need("uatMerId", "缺少UAT商户号"));
            return null;
        });
        r.put("api/QueryMerchantByUserId", this::query);
        r.put("api/ActiveMerchant", this::activate);
        r.put("api/TradeForgotPassword", this::tradePassword);
        r.put("organizationApi/public/check/name", c -> nameTaken(c.str("name"), null) ? 1 : 0);
        r.put("api/check/bank/info", this::checkBank);
        r.put("api/QueryCardInfo", this::cardInfo);
        r.put("api/getBankPageList", c -> StandInServer.page(banks, c));
        r.put("api/getMerTypePageList", c -> StandInServer.page(merTypes, c));
        // MulItemSelectActivity: the types of mer_types.json and their merchant categories, and the same
        // two levels as industries (code = the type's place in the list) and their categories.
        List<String> types = merTypes.stream().map(t -> ((JSONObject) t).getString("type")).distinct().collect(Collectors.toList());
        r.put("api/getMerchantTypeName", c -> StandInServer.page(types.stream()
                .map(t -> new JSONObject().fluentPut("type", t)).collect(Collectors.toList()), c));
        r.put("api/getMerchantTypeDetailPageList", c -> StandInServer.page(
                select(merTypes, t -> t.getString("type").equals(c.str("name"))), c));
        r.put("api/getIndustryMasterPageList", c -> StandInServer.page(types.stream().map(t -> new JSONObject()
                .fluentPut("industryName", t).fluentPut("industryCode", String.valueOf(types.indexOf(t) + 1)))
                .collect(Collectors.toList()), c));
        r.put("api/getIndustryDetailPageList", c -> StandInServer.page(select(merTypes,
                t -> String.valueOf(types.indexOf(t.getString("type")) + 1).equals(c.str("parentid"))).stream()
                .map(t -> new JSONObject().fluentPut("industryName", t.getString("name")).fluentPut("industryCode", t.getString("code")))
                .collect(Collectors.toList()), c));
        r.put("api/getAreaByLevelPageList", c -> StandInServer.page(
                select(areas, a -> a.getIntValue("level") == c.in.getIntValue("level")), c));
        r.put("api/getAreaByParentIdPageList", c -> StandInServer.page(
                select(areas, a -> a.getString("parentId").equals(c.str("parentid"))), c));
        r.put("api/getContactBankByProvincePageList", c -> StandInServer.page(names(branches, "province", b -> true), c));
        r.put("api/getContactBankByCityPageList", c -> StandInServer.page(
                names(branches, "city", b -> b.getString("province").equals(c.str("province"))), c));
        r.put("api/getContactBankInfoPageList", c -> StandInServer.page(select(branches,
                b -> b.getString("bankFullName").contains(c.str("bankName"))
                        && (c.str("city").isEmpty() || b.getString("city").equals(c.str("city")))), c));
        r.put("api/getAccessToken", c -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            identityTokens.put(token, c.need("appSN", "缺少设备号"));
            return new JSONObject().fluentPut("token", token);
        });
    }

    /** The merchant whose id or merchant number is key. */
    JSONObject find(String key) {
        for (JSONObject m : merchants) {
            if (m.getString("id").equals(key) || m.getString("merId").equals(key)) {
                return m;
            }
        }
        return null;
    }

    /** The caller's own merchant named by key (its id or its merchant number). */
    JSONObject own(StandInServer.Call c, String key) {
        JSONObject m = find(key);
        if (m == null) {
            throw new StandInServer.Fail("商户不存在");
        }
        if (!m.getString("userId").equals(c.user.id)) {
            throw new StandInServer.Fail("无权操作该商户");
        }
        return m;
    }

    String merIdOf(String userId) {
        JSONObject m = ofUser(userId);
        return m == null ? "" : m.getString("merId");
    }

    private JSONObject ofUser(String userId) {
        for (JSONObject m : merchants) {
            if (m.getString("userId").equals(userId)) {
                return m;
            }
        }
        return null;
    }

    private boolean nameTaken(String name, JSONObject except) {
        for (JSONObject m : merchants) {
            if (m != except && (name.equals(m.getString("merName")) || name.equals(m.getString("accountName")))) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> select(JSONArray list, Predicate<JSONObject> keep) {
        return list.stream().map(o -> (JSONObject) o).filter(keep).collect(Collectors.toList());
    }

    /** The distinct values of one field as [{id, name}]. */
    private static List<JSONObject> names(JSONArray list, String field, Predicate<JSONObject> keep) {
        Set<String> seen = new LinkedHashSet<>();
        select(list, keep).forEach(b -> seen.add(b.getString(field)));
        return seen.stream().map(n -> new JSONObject().fluentPut("id", n).fluentPut("name", n))
                .collect(Collectors.toList());
    }

    /** mchnttypeName: the type (mer_types.json) of the merchant's category code mchntType. */
    private void nameType(JSONObject m) {
        select(merTypes, t -> t.getString("code").equals(m.getString("mchntType"))).forEach(t -> m.put("mchnttypeName", t.getString("type")));
    }

    private Object register(StandInServer.Call c) {
        if (ofUser(c.user.id) != null) {
            throw new StandInServer.Fail("该用户已注册商户");
        }
        String name = c.need("merName", "请填写商户名称");
        c.need("customerNm", "缺少法人姓名");
        if (!validId(c.str("certifId"))) {
            throw new StandInServer.Fail("证件号码无效");
        }
        c.need("accNo", "请填写结算卡号");
        c.need("bankTel", "请填写预留手机号");
        if (nameTaken(name, null)) {
            throw new StandInServer.Fail("商户名称已被注册");
        }
        JSONObject m = new JSONObject();
        c.in.forEach((k, v) -> {
            if (!FIXED.contains(k)) {
                m.put(k, v);
            }
        });
        m.put("id", String.valueOf(nextId));
        m.put("merId", String.format("89833%010d", nextId++));
        m.put("userId", c.user.id);
        m.put("userName", c.user.username);
        m.put("activationNumber", "");
        m.put("createTime", StandInServer.now());
        m.putAll(server.config.getJSONObject("rates"));
        nameType(m);
        merchants.add(m);
        return m;
    }

    private Object update(StandInServer.Call c) {
        JSONObject m = ofUser(c.user.id);
        if (m == null) {
            throw new StandInServer.Fail("商户未入网");
        }
        if (nameTaken(c.str("merName"), m)) {
            throw new StandInServer.Fail("商户名称已被注册");
        }
        c.in.forEach((k, v) -> {
            if (!FIXED.contains(k) && v != null) {
                m.put(k, v);
            }
        });
        nameType(m);
        return null;
    }

    private Object query(StandInServer.Call c) {
        if (!c.user.id.equals(c.str("user_id"))) {
            throw new StandInServer.Fail("无权查看该用户的商户");
        }
        JSONObject m = ofUser(c.user.id);
        if (m == null) {
            throw new StandInServer.Fail("商户未入网");
        }
        return m;
    }

    /** An unused activation code gives the merchant that code's rates. */
    private Object activate(StandInServer.Call c) {
        JSONObject m = own(c, c.need("merId", "缺少商户号"));
        String code = c.need("activation_code", "请输入激活码");
        if (!m.getString("activationNumber").isEmpty()) {
            throw new StandInServer.Fail("商户已激活");
        }
        JSONObject rates = codes.get(code);
        if (rates == null) {
            throw new StandInServer.Fail("激活码无效");
        }
        if (!usedCodes.add(code)) {
            throw new StandInServer.Fail("激活码已被使用");
        }
        rates.forEach((k, v) -> {
            if (!k.equals("code")) {
                m.put(k, v);
            }
        });
        m.put("activationNumber", code);
        return m;
    }

    private Object tradePassword(StandInServer.Call c) {
        JSONObject m = own(c, c.str("merchant_id"));
        String password = c.str("password");
        if (!password.matches("[0-9]{6}")) {
            throw new StandInServer.Fail("交易密码须为6位数字");
        }
        if (!c.str("phone").equals(c.user.phone)) {
            throw new StandInServer.Fail("手机号与登录账号不符");
        }
        server.accounts.useCode(c.str("message_id"), c.str("code"), c.user.phone);
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((m.getString("merId") + password).getBytes(StandardCharsets.UTF_8));
            tradePasswords.put(m.getString("merId"), String.format("%064x", new BigInteger(1, d)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** Four-element check: "0002" bad ID number, "0001" bad card number/name/phone, "b999" unknown bank, else "0000". */
    private Object checkBank(StandInServer.Call c) {
        String card = c.str("accountNo");
        if (!validId(c.str("idNumber"))) {
            return "0002";
        }
        if (c.str("AccountName").isEmpty() || !Accounts.isPhone(c.str("phone")) || !luhn(card)) {
            return "0001";
        }
        return bankOf(card) == null ? "b999" : "0000";
    }

    /** The issuing bank (by the card's leading digits) and its branch line number, nearest to city/province first. */
    private Object cardInfo(StandInServer.Call c) {
        JSONObject bank = bankOf(c.need("cardno", "请输入卡号"));
        if (bank == null) {
            throw new StandInServer.Fail("未找到发卡行");
        }
        List<JSONObject> same = select(branches, b -> b.getString("bankName").equals(bank.getString("name")));
        JSONObject pick = same.stream().filter(b -> b.getString("city").equals(c.str("city"))).findFirst()
                .orElse(same.stream().filter(b -> b.getString("province").equals(c.str("province"))).findFirst()
                        .orElse(same.isEmpty() ? null : same.get(0)));
        if (pick == null) {
            throw new StandInServer.Fail("未找到开户行");
        }
        return new JSONObject().fluentPut("bankName", bank.getString("name"))
                .fluentPut("contactNo", pick.getString("lhhno")).fluentPut("bankFullName", pick.getString("bankFullName"));
    }

    private JSONObject bankOf(String card) {
        for (Object o : banks) {
            for (Object bin : ((JSONObject) o).getJSONArray("bins")) {
                if (card.startsWith((String) bin)) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    /** 18-character resident ID number with its check character (GB 11643). */
    static boolean validId(String id) {
        if (!id.matches("[0-9]{17}[0-9Xx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** 12 to 19 digits passing the Luhn check. */
    static boolean luhn(String card) {
        if (!card.matches("[0-9]{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < card.length(); i++) {
            int d = card.charAt(card.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
