/*
 * A thin request layer for the app's backend: each method packs its arguments into a JSON body or
 * a query string, sends it through one shared OkGoClient, and returns the response text. Most
 * methods call client.post with a fastjson string. A few use get, get_, post_ with headers, or the
 * file-upload overload. Three paged queries parse the response themselves, reading "total" and
 * "records" into Data2/Data3 holders. Several requests add the app id from AppKeys, and
 * modifyLoginPassword reads the stored user from PosApplication.
 */
package com.wellenex.newquickpay.http.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.shizhefei.mvc.data.Data2;
import com.shizhefei.mvc.data.Data3;
import com.wellenex.newquickpay.PosApplication;
import com.wellenex.newquickpay.config.AppKeys;
import com.wellenex.newquickpay.bean.BankNumBean;
import com.wellenex.newquickpay.bean.MerchantBean;
import com.wellenex.newquickpay.bean.MessageBean;
import com.wellenex.newquickpay.bean.TradeBean;
import com.wellenex.newquickpay.bean.minbean.AuthorBean;
import com.wellenex.newquickpay.bean.minbean.HomeData;
import com.wellenex.newquickpay.bean.reqbean.FaceBookBean;
import com.wellenex.newquickpay.bean.reqbean.MerOpenBean;
import com.wellenex.newquickpay.bean.reqbean.ReqNoKPayBean;
import com.wellenex.newquickpay.bean.reqbean.TakeOrderBean;
import com.wellenex.newquickpay.util.ImageUtils;
import com.wellenex.newquickpay.util.StringUtils;
import com.wellenex.newquickpay.http.requestbean.RequestRegisterBean;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HttpRequest {

    /**
     * The only field; every request below goes through this client, so swapping transport
     * behaviour is done in OkGoClient, not here.
     */
    private OkGoClient client;

    public HttpRequest(Context context) {
        // The client comes from OkGoClient.getInstance, which receives the context passed to this
        // constructor.
        client = OkGoClient.getInstance(context);
    }

    /**
     * Uses get_ rather than get and declares Exception; keywords=中国 with subdistrict=2 asks for
     * the country plus two administrative levels beneath it.
     */
    public String getRegion() throws Exception {
        return client.get_("https://restapi.amap.com/v3/config/district?keywords=中国&subdistrict=2&key=YOUR_AMAP_KEY");
    }

    /**
     * The whole bean is serialized by fastjson, so the bean's property names become the JSON keys
     * the endpoint receives.
     */
    public String register(RequestRegisterBean requestRegisterBean) {
        return client.post(Urls.Url_register, JSON.toJSONString(requestRegisterBean));
    }

    public String getVerifyCode(String phone) {

        JSONObject params = new JSONObject();
        params.put("telephone", phone);
        return client.post(Urls.Url_get_verify_code, params.toJSONString());
    }

    /**
     * The same username is sent as both "phone" and "username", and the SMS code travels with its
     * message_id so the two are checked as a pair.
     */
    public String login(String username, String password, String smsId, String verifyCode) {
        JSONObject params = new JSONObject();
        params.put("phone", username);
        params.put("password", password);
        params.put("message_id", smsId);
        params.put("code", verifyCode);
        params.put("username", username);
        return client.post(Urls.Url_login, params.toJSONString());
    }

    /**
     * Password-only variant on the same endpoint: no SMS fields, but it adds orgAppId, which the
     * four-argument overload does not send.
     */
    public String login(String username, String password) {
        JSONObject params = new JSONObject();
        params.put("phone", username);
        params.put("password", password);
        params.put("username", username);
        params.put("orgAppId", AppKeys.getAppId());
        return client.post(Urls.Url_login, params.toJSONString());
    }

    public String checkUser(String username) {
        // Parameters ride in the query string with an empty body; type is fixed at 1 and the app
        // id is appended from AppKeys.
        return client.post(Urls.Url_check_user + "?phone=" + username + "&type=1&orgAppId=" + AppKeys.getAppId(), "");
    }

    public String modifyLoginPassword(String oldPassword, String newPassword) {
        JSONObject params = new JSONObject();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        // confirmPassword is filled from newPassword, so the confirmation the endpoint receives
        // always matches.
        params.put("confirmPassword", newPassword);
        // Needs a user already stored in PosApplication; the id is read at call time, not passed
        // by the caller.
        params.put("userId", PosApplication.getUser(PosApplication.getAppContext()).getId());
        return client.post(Urls.Url_modify_password, params.toJSONString());
    }

    /**
     * The merchant id, phone and SMS message_id/code pair go in one body alongside the new trade
     * password.
     */
    public String modifyTradePsw(String code, String merchantId, String messageId, String tradePsw, String phone) {

        JSONObject params = new JSONObject();
        params.put("code", code);
        params.put("merchant_id", merchantId);
        params.put("message_id", messageId);
        params.put("password", tradePsw);
        params.put("phone", phone);
        return client.post(Urls.Url_set_trade_pws, params.toJSONString());
    }

    public String forgetPassword(String username, String messageId, String code, String newPassword) {

        JSONObject params = new JSONObject();
        params.put("code", code);
        params.put("message_id", messageId);
        params.put("password", newPassword);
        params.put("phone", username);
        // As in login, the username fills both "phone" and "username".
        params.put("username", username);

        return client.post(Urls.Url_forget_password, params.toJSONString());
    }

    /**
     * Asks for page 1 with up to 20 entries, filtered to enabled ones ("1") for this app id.
     */
    public String getBanner() {
        JSONObject params = new JSONObject();
        params.put("current", 1);
        params.put("size", 20);
        params.put("enabled", "1");
        params.put("orgAppId", AppKeys.getAppId());
        return client.post(Urls.Url_get_bananer, params.toJSONString());
    }

    public String getAccToken(String appSn) {

        JSONObject params = new JSONObject();
        // brhID and appID are fixed values; only appSN varies per call.
        params.put("brhID", "a100108");
        params.put("appID", "com.wellenex.newquickpay");
        params.put("appSN", appSn);
        return client.post(Urls.Url_get_iccard_token, params.toJSONString());
    }

    /**
     * Sends only the token the caller supplies.
     */
    public String getChallenge(String token) {
        JSONObject params = new JSONObject();
        params.put("token", token);
        return client.post(Urls.Url_get_iccard_challenge, params.toJSONString());
    }

    public String getMerTypeList() {
        JSONObject params = new JSONObject();
        params.put("current", 1);
        // A single page of 999 rows; any types beyond the first 999 are not requested.
        params.put("size", 999);
        return client.post(Urls.Url_get_merchant_type, params.toJSONString());
    }

    /**
     * Same paging as getMerTypeList, narrowed by the "name" field on a second endpoint.
     */
    public String getMerTypeList2(String code) {
        JSONObject params = new JSONObject();
        params.put("current", 1);
        params.put("name", code);
        params.put("size", 999);
        return client.post(Urls.Url_get_merchant_type2, params.toJSONString());
    }

    public String getMCCList() {
        JSONObject params = new JSONObject();
        params.put("current", 1);
        params.put("size", 999);
        return client.post(Urls.Url_get_hy_one_list, params.toJSONString());
    }

    /**
     * parentid selects the children of one first-level entry from getMCCList.
     */
    public String getHyTypeList2(String parentId) {
        JSONObject params = new JSONObject();
        params.put("current", 1);
        params.put("parentid", parentId);
        params.put("size", 999);
        return client.post(Urls.Url_get_hy_two_list, params.toJSONString());
    }

    public String getBankList() {
        JSONObject params = new JSONObject();
        params.put("current", 1);
        params.put("size", 999);
        return client.post(Urls.Url_get_bank_list, params.toJSONString());
    }

    public String merOpenRegister(MerOpenBean merOpenBean) {
        // Registration and modification send the same MerOpenBean serialization to two different
        // endpoints.
        String jsonString = JSON.toJSONString(merOpenBean);
        return client.post(Urls.Url_mer_open, jsonString);
    }

    public String merModify(MerOpenBean merOpenBean) {
        String jsonString = JSON.toJSONString(merOpenBean);
        return client.post(Urls.Url_mer_modify, jsonString);
    }

    public String queryBankProvince() {
        JSONObject params = new JSONObject();
        params.put("current", 1);
        // Size 9999 fetches the list in one request rather than paging.
        params.put("size", 9999);
        return client.post(Urls.Url_query_bank_province, params.toJSONString());
    }

    public String queryBankCity(String province) {
        JSONObject params = new JSONObject();
        params.put("current", 1);
        params.put("size", 9999);
        // Same paging as queryBankProvince, filtered to one province.
        params.put("province", province);
        return client.post(Urls.Url_query_bank_city, params.toJSONString());
    }

    /**
     * Paged lookup that parses the reply itself: value1 is the server's "total", value2 the beans
     * from "records". E.g. size 10 and a reply {"total":35,"records":[10 items]} gives 35 and 10
     * beans.
     */
    public Data2<Integer, List<BankNumBean>> queryBankPayment(String bankName, String city, int current, int size) {
        JSONObject params = new JSONObject();
        params.put("current", current);
        params.put("size", size);
        params.put("bankName", bankName);
        params.put("city", city);
        String data = client.post(Urls.Url_query_bank_payment, params.toJSONString());
        Data2<Integer, List<BankNumBean>> pagelist = new Data2<>();
        JSONObject jsonObject = JSON.parseObject(data);
        // getInteger returns Integer; unboxing into int throws NullPointerException when the reply
        // has no "total".
        int total = jsonObject.getInteger("total");
        // Stays an empty list when "records" is absent, so callers get an empty page rather than
        // null in that case.
        List<BankNumBean> list = new ArrayList<>();
        if (jsonObject.containsKey("records")) {
            String records = jsonObject.getString("records");
            list = JSON.parseArray(records, BankNumBean.class);
        }
        pagelist.setValue1(total);
        pagelist.setValue2(list);
        return pagelist;
    }

    //查询商戶流水
    public Data3<Integer, List<TradeBean>, String> queryMerTradeList(String merId, String tradeType, String begin, String end, int current, int size) {
        // Makes two requests with one params object: the list with the caller's queryType, then
        // the totals with queryType forced to "00".
        JSONObject params = new JSONObject();
        params.put("current", current);
        params.put("consumeDateStart", begin);
        params.put("consumeDateEnd", end);
        params.put("size", size);
        params.put("merchant_id", merId);
        params.put("queryType", tradeType);
        String data = client.post(Urls.Url_query_mer_trade, params.toJSONString());
        // The overwrite happens after the first post has already serialized params, so only the
        // totals request sees "00"; moving this line up would change the list query too.
        params.put("queryType", "00");
        String result = client.post(Urls.Url_query_mer_trade_total, params.toJSONString());
        Data3<Integer, List<TradeBean>, String> pageData = new Data3<>();
        JSONObject jsonObject = JSON.parseObject(data);
        int total = jsonObject.getInteger("total");
        List<TradeBean> list = new ArrayList<>();
        if (jsonObject.containsKey("records")) {
            String records = jsonObject.getString("records");
            list = JSON.parseArray(records, TradeBean.class);
        }
        pageData.setValue1(total);
        pageData.setValue2(list);
        // value3 is the unparsed totals response; callers parse it themselves.
        pageData.setValue3(result);
        return pageData;
    }

    public Data2<Integer, List<MessageBean>> queryMessageList(int current, int size) {

        JSONObject params = new JSONObject();

        params.put("current", current);
        params.put("size", size);
        // Same total/records parsing as queryBankPayment, but without orgAppId, unlike
        // queryOneMessage on the same endpoint.
        String data = client.post(Urls.Url_query_message_list, params.toJSONString());
        Data2<Integer, List<MessageBean>> pagelist = new Data2<>();
        JSONObject jsonObject = JSON.parseObject(data);
        int total = jsonObject.getInteger("total");
        List<MessageBean> list = new ArrayList<>();
        if (jsonObject.containsKey("records")) {
            String records = jsonObject.getString("records");
            list = JSON.parseArray(records, MessageBean.class);
        }
        pagelist.setValue1(total);
        pagelist.setValue2(list);
        return pagelist;
    }

    /**
     * Hits the message-list endpoint with size 1 and returns the raw text, giving just the newest
     * page entry for this app id.
     */
    public String queryOneMessage() {

        JSONObject params = new JSONObject();

        params.put("current", 1);
        params.put("size", 1);
        params.put("orgAppId", AppKeys.getAppId());
        return client.post(Urls.Url_query_message_list, params.toJSONString());
    }

    public String queryMessageDetail(String id) {
        // GET with the id appended as a path segment.
        return client.get(Urls.Url_query_message_detail + "/" + id);
    }

    public String queryAddByLevel(int level) {
        JSONObject params = new JSONObject();
        params.put("current", 1);
        params.put("size", 9999);
        // level picks a tier of the address tree; queryAddByParent then walks down by parent id.
        params.put("level", level);
        return client.post(Urls.Url_query_add_by_levl, params.toJSONString());
    }

    public String queryAddByParent(String parentId) {
        JSONObject params = new JSONObject();
        params.put("current", 1);
        params.put("size", 9999);
        params.put("parentid", parentId);
        return client.post(Urls.Url_query_add_by_parent_id, params.toJSONString());
    }

    /**
     * Sends the same "user_id" body as queryMerchantDetailByUserId; the two differ only in
     * endpoint.
     */
    public String queryMerchantDetailById(String userId) {

        JSONObject params = new JSONObject();
        params.put("user_id", userId);
        return client.post(Urls.Url_query_merchant_detail, params.toJSONString());
    }

    public String queryMerchantDetailByUserId(String userId) {
        JSONObject params = new JSONObject();
        params.put("user_id", userId);
        return client.post(Urls.Url_query_merchant_detail_by_user_id, params.toJSONString());
    }

    /**
     * Card-present payment built field by field from the bean rather than serializing it whole.
     */
    public String noKPay(ReqNoKPayBean reqNoKPayBean) {
        JSONObject params = new JSONObject();
        params.put("accNo", reqNoKPayBean.getAccNo());
        params.put("iccardData", reqNoKPayBean.getIccardData());
        params.put("iccardSeqNumber", reqNoKPayBean.getIccardSeqNumber());
        params.put("orderId", reqNoKPayBean.getOrderId());
        // "pin" is left out entirely when blank, so the key is absent rather than empty for no-PIN
        // cards.
        if (!StringUtils.isBlank(reqNoKPayBean.getPin())) {
            params.put("pin", reqNoKPayBean.getPin());
        }
        params.put("track2Data", reqNoKPayBean.getTrack2Data());
        // pin_id carries the bean's serial number.
        params.put("pin_id", reqNoKPayBean.getSerialNo());
        return client.post(Urls.Url_union_no_card_trade, params.toJSONString());
    }

    //预下单
    public String preOrder(TakeOrderBean takeOrderBean) {
        // Serializes the whole order bean, so its property names define the request keys.
        return client.post(Urls.Url_pre_order, JSON.toJSONString(takeOrderBean));

    }

    //获取access key
    public String getAccessKy(String merId) {
        JSONObject params = new JSONObject();
        // The merchant id is sent under the key "merId".
        params.put("merId", merId);
        return client.post(Urls.Url_get_access_key, params.toJSONString());
    }

    //获取百度token
    public String getBaiDuToken() throws Exception {
        // A client_credentials grant sent as query parameters over get_, so the token comes back
        // in the response text.
        String url = Urls.Url_get_baidu_token + "?grant_type=client_credentials&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
        return client.get_(url);
    }

    //营业执照识别
    public String checkLicense(Uri imageUri, String access_token) throws Exception {

        // Pipeline: load the image at imageUri as a Bitmap, Base64 it, URL-encode it, then post. A
        // Uri that cannot be read makes getBitmap throw before any request is sent.
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(PosApplication.getAppContext().getContentResolver(), imageUri);
        String strBase64 = StringUtils.bitmapToBase64(bitmap);
        String imagescr = URLEncoder.encode(strBase64, "UTF-8");
        JSONObject params = new JSONObject();
        params.put("image", imagescr);
        params.put("detect_direction", "true");//是否检测图像朝向
        params.put("accuracy", "normal");
        com.lzy.okgo.model.HttpHeaders headers = new com.lzy.okgo.model.HttpHeaders();
        // This endpoint gets an explicit form-urlencoded Content-Type via post_, and the access
        // token is appended to the URL rather than the body.
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return client.post_(Urls.Url_check_license + "?access_token=" + access_token, params.toJSONString(), headers);
    }


    //交易统计
    public String queryMerStatistics(String merchantId, String settleDateStart, String settleDateEnd) {

        // Settlement date range and merchant id in one body; the dates are passed through as
        // given.
        JSONObject params = new JSONObject();
        params.put("merchant_id", merchantId);
        params.put("settleDateEnd", settleDateEnd);
        params.put("settleDateStart", settleDateStart);
        return client.post(Urls.Url_query_mer_tonji_detail, params.toJSONString());
    }


    //查询用户信息
    public String queryUserInfo(String userId) {
        // GET with the user id as a path segment, as in queryMessageDetail.
        return client.get(Urls.Url_query_user_info + "/" + userId);
    }


    //更改用户头像
    public String uploadUserHead(String userId, String fileUrl) throws UnsupportedEncodingException {
        // The data-URI prefix is chosen by whether the path contains ".png" anywhere:
        // "/sdcard/a.png" gets image/png, "/sdcard/a.jpg" keeps image/jpeg.
        String head = "data:image/jpeg;base64,";
        if (fileUrl.contains(".png")) {
            head = "data:image/png;base64,";
        }
        fileUrl = head + ImageUtils.encodeFileToBase64(new File(fileUrl).getPath());
        String base64Str = StringUtils.toSafeString(fileUrl);
        // Newlines are stripped from the Base64 text before URL-encoding, so the value is one
        // unbroken line.
        base64Str = base64Str.replace("\n", "");
        JSONObject params = new JSONObject();

        params.put("base64Str", URLEncoder.encode(base64Str, "utf-8"));
        // userId must be numeric; Long.valueOf throws NumberFormatException otherwise, before any
        // request is made.
        params.put("user_id", Long.valueOf(userId));
        return client.post(Urls.Url_modify_user_head, params.toJSONString());

    }


    //更新用户信息
    public String updateUserInfo(HomeData.UserVo userVo) {

        // The whole UserVo is serialized as the body, so every property it exposes is sent.
        String data = JSON.toJSONString(userVo);
        return client.post(Urls.Url_update_user_info, data);
    }


    //统计数据
    public String queryStatistics(String merId, int type) {

        JSONObject params = new JSONObject();
        params.put("merId", merId);
        // type is sent as a number, not a string.
        params.put("type", type);
        return client.post(Urls.Url_query_statistics, params.toJSONString());

    }


    //商户激活
    public String merActive(String merchant, String activationCode) {

        JSONObject params = new JSONObject();
        // The merchant parameter is sent under "merId", beside the activation code.
        params.put("merId", merchant);
        params.put("activation_code", activationCode);
        return client.post(Urls.Url_mer_active, params.toJSONString());
    }


    //根据银行卡号查询开户行
    public String queryBankNameByNo(String cardNumber, String province, String city) {

        JSONObject params = new JSONObject();
        // Card number plus province and city go together in a single request.
        params.put("cardno", cardNumber);
        params.put("province", province);
        params.put("city", city);
        return client.post(Urls.Url_get_bank_name_by_no, params.toJSONString());
    }

    //根据id查询订单状况
    public String queryOrderById(String orderId) {
        // GET with the order id as a path segment; the response is returned unparsed.
        return client.get(Urls.Url_query_order_by_id + "/" + orderId);
    }

    //鉴权接口
    public String authorNoName(AuthorBean authorBean) {

        // The bean is serialized whole, so its property names set the request keys.
        String data = JSON.toJSONString(authorBean);
        return client.post(Urls.Url_author, data);
    }

    //提交意见反馈
    public String summitFaceBook(FaceBookBean faceBookBean) {

        // Same whole-bean serialization as authorNoName, to the feedback endpoint.
        String data = JSON.toJSONString(faceBookBean);
        return client.post(Urls.Url_feedback, data);
    }

    //上传图片
    public String uploadImg(String url) throws Exception {

        // Wraps the path in a File and uses the client's file-upload overload with an empty third
        // argument.
        File file = new File(url);
        return client.post(Urls.Url_upload_img, file, "");
    }

    //查询银行信息
    public String checkBankInfo(String idNo, String name, String bankNo, String phone) {
        // All four values are concatenated into the query string with an empty body; note the key
        // spelled "AccountName".
        return client.post(Urls.Url_check_bank_info + "?idNumber=" + idNo +
                "&AccountName=" + name +
                "&accountNo=" + bankNo +
                "&phone=" + phone, "");
    }


    //获取app 最新下载地址
    public String getAppDownUrl() {
        // Fixed filters (appType, status, urlType, userType all set) plus the app id select one
        // download entry.
        return client.post(Urls.Url_get_app_url + "?appType=1&status=1&urlType=3&userType=1&orgAppId=" + AppKeys.getAppId(), "");
    }


    //检查用户名
    public String checkName(String name) {
        // Name check via query string with type fixed at 1, same style as checkUser.
        return client.post(Urls.Url_check_name + "?name=" + name + "&type=1", "");
    }


    //商户所属业务
    public String getMerchantTypeList() {

        JSONObject params = new JSONObject();
        params.put("current", 1);
        params.put("size", 9999);
        // Builds orders = [{"asc":true,"column":"id"}], asking for the list sorted by id
        // ascending.
        JSONArray orders = new JSONArray();
        JSONObject order = new JSONObject();
        order.put("asc", true);
        order.put("column", "id");
        orders.add(order);
        params.put("orders", orders);
        // Size 9999 gets it in one page, as with the other lookup lists.
        return client.post(Urls.Url_get_mer_type, params.toJSONString());
    }


    //上传电子签名
    public String uploadSignImg(String base64, String id) {

        JSONObject params = new JSONObject();
        params.put("id", id);
        // The Base64 text is sent as received, with no prefix or encoding, unlike uploadUserHead.
        params.put("userSigned", base64);
        return client.post(Urls.Url_order_sign, params.toJSONString());
    }


    //商户资料补全
    public String merSetMerNo(MerchantBean merchant) {

        // The whole MerchantBean is serialized as the body.
        return client.post(Urls.Url_mer_set_merno, JSON.toJSONString(merchant));
    }


    //刷新下单状态
    public String updateTradeStatus(String orderId, String respCode, String respMsg) {

        // The order id is sent as "id", together with the response code and message the caller
        // received.
        JSONObject params = new JSONObject();
        params.put("id", orderId);
        params.put("respCode", respCode);
        params.put("respMsg", respMsg);
        return client.post(Urls.Url_update_trade_status, params.toJSONString());
    }


    //查询商户限额
    public String queryAmountLimit() {
        // Posts an empty body; no merchant id or other parameter is sent.
        return client.post(Urls.Url_query_amount_limit, "");
    }

    //上传日志
    public String uploadLog(String info) throws UnsupportedEncodingException {

        // The log text is URL-encoded into the query string with an empty body; encoding failure
        // surfaces as UnsupportedEncodingException.
        return client.post(Urls.Url_upload_log + "?logContent=" + URLEncoder.encode(info, "UTF-8"), "");
    }


}
