/*
 * Holds the endpoint addresses as public static, non-final strings that any code can reassign. URL
 * and URL_IMAGE come from the system properties pos.api.url and pos.image.url, with built-in
 * defaults. Most other entries are URL plus a fixed path, computed once when the class
 * initializes, while the two OCR-related entries are absolute. Nothing here validates the property
 * values, so a malformed setting flows straight into every derived address.
 */
package com.wellenex.newquickpay.http.base;

public class Urls {

    /**
     * Setting pos.api.url to some base B before this class loads makes, for example, Url_login
     * equal B + "/api/UserLogin".
     */
    public static String URL = System.getProperty("pos.api.url", "https://www.paygate.example/sjpos/api");
    /**
     * No endpoint in this class is built from URL_IMAGE; only its own property and default decide
     * its value.
     */
    public static String URL_IMAGE = System.getProperty("pos.image.url", "https://www.paygate.example/sjpos/");

    //百度识别接口
    public static String Url_check_license = "https://aip.baidubce.com/rest/2.0/ocr/v1/business_license";
    /**
     * Absolute addresses that do not change with pos.api.url.
     */
    public static String Url_get_baidu_token = "https://aip.baidubce.com/oauth/2.0/token";

    /**
     * Every entry from here on copies URL's value at class initialization, so reassigning URL or
     * setting pos.api.url afterwards leaves these strings unchanged.
     */
    public static String Url_get_verify_code = URL + "/api/sms";
    public static String Url_modify_password = URL + "/api/updatePassword";
    public static String Url_set_trade_pws = URL + "/api/TradeForgotPassword";
    public static String Url_forget_password = URL + "/api/UserFindPassword";
    public static String Url_register = URL + "/api/UserRegister";
    public static String Url_login = URL + "/api/UserLogin";
    /**
     * This entry, Url_get_app_url, Url_check_name and Url_upload_log sit under
     * /organizationApi/public rather than the /api prefix most entries use.
     */
    public static String Url_check_user = URL + "/organizationApi/public/check/telphone";
    /**
     * From here to Url_withdraw the paths sit under /users, except Url_query_all_bank, which sits
     * under /public.
     */
    public static String Url_query_bank_card = URL + "/users/query/bank/cards";
    public static String Url_query_all_bank = URL + "/public/query/dataBank/list";
    public static String Url_bind_bank_card = URL + "/users/bind/card";
    public static String Url_unbind_bank_card = URL + "/users/unbind/card";
    public static String Url_pre_order = URL + "/api/PreOrder";
    public static String Url_order = URL + "/users/transaction";
    public static String Url_query_order = URL + "/users/query/transactions";
    public static String Url_cancel_order = URL + "/users/revoke/order";
    public static String Url_recharge = URL + "/users/recharge";
    public static String Url_balance_detail = URL + "/users/query/info";
    public static String Url_query_history_knockdown = URL + "/users/query/transactions/time";
    public static String Url_withdraw = URL + "/users/cash";

    /**
     * Same /api prefix as most entries; the concatenation happens once, like every other derived
     * field.
     */
    public static String Url_get_iccard_token = URL + "/api/getAccessToken";

    public static String Url_get_iccard_challenge = URL + "/api/getChallenge";
    public static String Url_get_merchant_type = URL + "/api/getMerchantTypeName";
    public static String Url_get_merchant_type2 = URL + "/api/getMerchantTypeDetailPageList";
    public static String Url_get_hy_one_list = URL + "/api/getIndustryMasterPageList";
    public static String Url_get_hy_two_list = URL + "/api/getIndustryDetailPageList";
    public static String Url_get_bank_list = URL + "/api/getBankPageList";
    public static String Url_mer_open = URL + "/api/MerchantRegister";
    public static String Url_mer_modify = URL + "/api/MerchantInfoUpdate";
    public static String Url_query_bank_province = URL + "/api/getContactBankByProvincePageList";
    public static String Url_query_bank_city = URL + "/api/getContactBankByCityPageList";
    public static String Url_query_bank_payment = URL + "/api/getContactBankInfoPageList";

    public static String Url_query_mer_trade = URL + "/api/MerchantPayeeDetail";
    public static String Url_query_message_list = URL + "/api/NotifyMessages/getPageList";
    public static String Url_query_message_detail = URL + "/api/NotifyMessages/info"; //推送内容详情

    public static String Url_query_mer_trade_total = URL + "/api/SummaryAllExtend"; //累计交易
    public static String Url_query_add_by_levl = URL + "/api/getAreaByLevelPageList"; //获取地址
    public static String Url_query_add_by_parent_id = URL + "/api/getAreaByParentIdPageList"; //获取地址 二级
    public static String Url_query_merchant_detail = URL + "/api/QueryMerchantByCode"; //商户详情
    public static String Url_query_merchant_detail_by_user_id = URL + "/api/QueryMerchantByUserId"; //通过 用户ID 查商户详情

    public static String Url_union_no_card_trade = URL + "/api/pay"; //银联快捷交易


    public static String Url_get_access_key = URL + "/api/GetAccessKey"; //获取 AccessKey

    public static String Url_query_mer_tonji_detail = URL + "/api/MerchantPayeeSummary"; //统计详情


    public static String Url_query_user_info = URL + "/api/user/info";//查询用户详情


    public static String Url_modify_user_head = URL + "/api/uploadHead"; //修改头像

    public static String Url_update_user_info = URL + "/api/user/update";//更新用户信息

    public static String Url_query_statistics = URL + "/api/SummaryAll"; //总览

    public static String Url_mer_active = URL + "/api/ActiveMerchant";  //激活商户

    public static String Url_query_mcc = URL + "/api/GetMccList"; //查询MCC

    public static String Url_get_bank_name_by_no = URL + "/api/QueryCardInfo";

    public static String Url_query_order_by_id = URL + "/api/info"; //根据ID 查询订单详情
    public static String Url_author = URL + "/api/AuthorizePay";  //授权支付
    /**
     * Url_feedback and Url_upload_img use /feedback and /upload prefixes, outside /api.
     */
    public static String Url_feedback = URL + "/feedback/add"; //意见反馈
    public static String Url_upload_img = URL + "/upload/dfs"; //上传图片


    public static String Url_check_bank_info = URL + "/api/check/bank/info"; //查询银行卡信息


    public static String Url_get_bananer = URL + "/api/getAdPageList"; //广告
    public static String Url_get_app_url = URL + "/organizationApi/public/queryAppUrlConfig"; //跳转地址接口
    public static String Url_get_mer_type = URL + "/api/getMerTypePageList"; //商户类型
    public static String Url_check_name = URL + "/organizationApi/public/check/name"; //验证用户姓名
    public static String Url_order_sign = URL + "/api/trades/signed"; //交易签约
    public static String Url_mer_set_merno = URL + "/api/updateMerUat"; //设置商户编码
    public static String Url_update_trade_status = URL + "/api/updateTradesStatus"; //更新交易状态
    public static String Url_upload_log = URL + "/organizationApi/public/appLog";//APP日志上传

    /**
     * Last derived entry; like the rest, it is fixed at class initialization and stays
     * reassignable because it is not final.
     */
    public static String Url_query_amount_limit = URL + "/api/getQuota";//查询限额

}
