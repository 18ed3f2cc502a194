/*
 * Stand-in for the UnionPay mobile-POS plug-in service (package com.unionpay.mobileposservice,
 * component com.unionpay.mobilepos.UPPosService), the device host that PosAddon binds. It keeps the
 * plug-in's state in memory (initialised, registered merchants, the merchant this device is bound
 * to), decrypts PosAddon's 3DES parameters with the same key derivation and answers through
 * UnionPosServiceCallback with 3DES-encrypted results, on the main thread; as UnionPay's back end it
 * reports each approved trade to the acquirer's server (pos.api.url).
 */
package com.unionpay.mobilepos;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.unionpay.client.Encoder;
import com.unionpay.client.PayUtil;
import com.unionpay.client.TransCodes;
import com.unionpay.ipc.PosService;
import com.unionpay.ipc.UnionPosServiceCallback;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class UPPosService extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> merchants = new HashMap<>(); // userId -> merId
    private UnionPosServiceCallback callback;
    private boolean initialized;
    private String boundMerId;
    /** 挥卡所用的卡 */
    static final String CARD = "6217000000000000012";

    private final PosService.PosServiceStub binder = new PosService.PosServiceStub() {
        @Override
        public int registerCallback(UnionPosServiceCallback cb) {
            callback = cb;
            return 0;
        }

        @Override
        public int init() {
            initialized = true;
            return answer(TransCodes.INIT, null, "status=00");
        }

        @Override
        public int getInfo(String params) {
            Bundle p = open(TransCodes.GET_INFO, params, "userId");
            if (p == null) return -1;
            String merId = merchants.get(p.getString("userId"));
            return answer(TransCodes.GET_INFO, null, merId == null ? "status=00&userId=" + p.getString("userId") : "status=00&merId=" + merId);
        }

        @Override
        public int merchantRegister(String params) {
            Bundle p = open(TransCodes.MERCHANT_REGISTER, params, "userId", "merName", "certifId", "accNo", "phoneNo");
            if (p == null) return -1;
            String merId = merchants.get(p.getString("userId"));
            if (merId == null) {
                merId = String.format("898%012d", merchants.size() + 1);
                merchants.put(p.getString("userId"), merId);
            }
            return answer(TransCodes.MERCHANT_REGISTER, null, "status=00&merId=" + merId);
        }

        @Override
        public int ownerBinding(String params) {
            Bundle p = open(TransCodes.OWNER_BINDING, params, "merId");
            if (p == null) return -1;
            if (p.getString("merId").equals(boundMerId)) {
                return answer(TransCodes.OWNER_BINDING, "003010", "设备已绑定该商户");
            }
            boundMerId = p.getString("merId");
            return answer(TransCodes.OWNER_BINDING, null, "status=00&merId=" + boundMerId);
        }

        @Override
        public int qPbocConsume(String params) {
            Bundle p = open(TransCodes.QPBOC_CONSUME, params, "merId", "orderId", "txnAmt");
            if (p == null) return -1;
            if (!p.getString("merId").equals(boundMerId)) {
                return answer(TransCodes.QPBOC_CONSUME, "003011", "设备未绑定该商户");
            }
            String amt = p.getString("txnAmt");
            if (!amt.matches("\\d{12}") || Long.parseLong(amt) == 0) {
                return answer(TransCodes.QPBOC_CONSUME, "CA0001", "交易金额错误");
            }
            // 分位规则：…03 处理中（随后成功），…05 结果未知，…04 余额不足，其余成功
            if (amt.endsWith("05")) return answer(TransCodes.QPBOC_CONSUME, "200005", "交易结果未知");
            if (amt.endsWith("04")) return answer(TransCodes.QPBOC_CONSUME, "200004", "余额不足");
            final boolean pending = amt.endsWith("03");
            new Thread(() -> {
                if (pending) answer(TransCodes.QPBOC_CONSUME, "200003", "交易处理中");
                notice(p.getString("orderId"), amt);
                if (!pending) answer(TransCodes.QPBOC_CONSUME, null, "status=00&orderId=" + p.getString("orderId") + "&txnAmt=" + amt);
            }).start();
            return 0;
        }

        @Override
        public int deviceUnbind(String params) {
            Bundle p = open(TransCodes.DEVICE_UNBIND, params, "merId");
            if (p == null) return -1;
            if (!p.getString("merId").equals(boundMerId)) {
                return answer(TransCodes.DEVICE_UNBIND, "003011", "设备未绑定该商户");
            }
            boundMerId = null;
            return answer(TransCodes.DEVICE_UNBIND, null, "status=00&merId=" + p.getString("merId"));
        }
    };

    /**
     * 银联后台把成功的交易通知收单服务器（pos.api.url 已设置时：其下 unionpay/notify），卡号为在本设备上挥的卡
     */
    private void notice(String orderId, String txnAmt) {
        String api = System.getProperty("pos.api.url");
        if (api == null) return;
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(api + "/unionpay/notify").openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("content-type", "application/json");
            String body = new JSONObject().put("orderId", orderId).put("txnAmt", txnAmt).put("accNo", CARD).toString();
            http.getOutputStream().write(body.getBytes("UTF-8"));
            http.getResponseCode();
            http.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 校验已初始化并解密参数；不满足时回调错误（CA0333 未初始化，CA0001 参数错误）并返回null
     */
    private Bundle open(int callType, String params, String... required) {
        if (!initialized) {
            answer(callType, "CA0333", "控件未初始化");
            return null;
        }
        Bundle p = null;
        try {
            // k=v&k=v；空值（如未定位时的经纬度）保留为空串
            p = new Bundle();
            for (String pair : new String(crypt(PayUtil.hexToBytes(params), false)).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) p.putString(pair.substring(0, eq), pair.substring(eq + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            p = null;
        }
        for (String key : required) {
            if (p == null || TextUtils.isEmpty(p.getString(key)) || "null".equals(p.getString(key))) {
                answer(callType, "CA0001", "参数错误:" + key);
                return null;
            }
        }
        return p;
    }

    /**
     * errorCode为null时回调onResult(加密的text)，否则回调onError(errorCode, text)；在调用方的binder线程中加密，在主线程回调
     */
    private int answer(final int callType, final String errorCode, final String text) {
        final UnionPosServiceCallback cb = callback;
        if (cb == null) {
            return -1;
        }
        final String result;
        try {
            result = errorCode == null ? PayUtil.toHex(crypt(text.getBytes(), true)) : text;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (errorCode == null) {
                        cb.onResult(callType, result);
                    } else {
                        cb.onError(callType, errorCode, result);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        return 0;
    }

    /**
     * 与PosAddon相同的密钥：Encoder.encode(调用方包名) 异或 Encoder.encode(设备串) 的前48位
     */
    private byte[] crypt(byte[] content, boolean encrypt) throws Exception {
        String[] callers = getPackageManager().getPackagesForUid(Binder.getCallingUid());
        String appId = callers != null && callers.length > 0 ? callers[0] : getPackageName();
        String imei = "" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
        String key = PayUtil.xorHex(Encoder.encode(appId), Encoder.encode(imei)).substring(0, 48);
        Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(PayUtil.hexToBytes(key))));
        return cipher.doFinal(content);
    }
}
