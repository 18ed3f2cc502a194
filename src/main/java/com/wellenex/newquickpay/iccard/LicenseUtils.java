/*
 * Holds one lazily built AipOcr client made from the app's credentials.
 */
package com.wellenex.newquickpay.iccard;

import com.baidu.aip.ocr.AipOcr;

/**
 * 百度文字识别客户端（营业执照、银行卡识别），全局一个实例。
 */
public class LicenseUtils {

    // 百度AI开放平台应用的凭证（不随源码提供）
    private static final String APP_ID = "YOUR_BAIDU_APP_ID";
    private static final String API_KEY = "YOUR_BAIDU_API_KEY";
    private static final String SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";

    private static AipOcr client;

    public static synchronized AipOcr getInstance() {
        // The method is synchronized, so concurrent first calls still create only one client.
        if (client == null) {
            client = new AipOcr(APP_ID, API_KEY, SECRET_KEY);
        }
        return client;
    }
}
