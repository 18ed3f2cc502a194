/*
 * Supplies the values picked by server address and the app's public key: getAppId compares
 * Urls.URL against two known addresses and returns one of three fixed app ids, and getPublicKey
 * assembles the key from three pieces.
 */
package com.wellenex.newquickpay.config;

import android.content.Context;

import com.wellenex.newquickpay.R;
import com.wellenex.newquickpay.http.base.Urls;
import com.wellenex.newquickpay.jnindk.JniUtil;

public class AppKeys {


    /**
     * 根据当前服务器地址返回对应的appid
     */
    public static String getAppId() {
        // Exact string equality, so any address not matching either literal falls through to the
        // last branch.
        if(Urls.URL.equals("http://203.0.113.95:8890")){
            return "YOUR_LOCAL_APP_ID";
        }else if( Urls.URL.equals("http://test.example:8890")){
            return "YOUR_TEST_APP_ID";
        }else {
            return "YOUR_APP_ID";
        }
    }

    /**
     * 我的公钥    public_key
     * 由固定前缀、资源中的片段和JniUtil提供的片段拼接而成
     *
     * @return
     */
    public static String getPublicKey(Context context) {
        // Joined in a fixed order (literal prefix, the publicKey string resource, then JniUtil's
        // key), so changing any piece or its order changes the key.
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDAF3ns/CMR8tu3sAiZSlQfT9AMXdLIQZtr3/" + context.getResources().getString(R.string.publicKey) + new JniUtil().getKey();
        return publicKey;
    }

}
