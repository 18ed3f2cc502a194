/*
 * Wraps one PosAddon for the UnionPay plug-in service in a process-wide singleton. preload binds
 * the service. Once connected, it forwards the event to the stored serviceListener and inits the
 * plug-in with the stored posCallback. The other methods pack request fields into a Bundle and
 * pass each to one PosAddon call with the caller's callback.
 */
package com.wellenex.newquickpay.union;

import android.content.Context;
import android.os.Bundle;

import com.unionpay.client.PosAddon;
import com.wellenex.newquickpay.bean.reqbean.ReqTradeBean;

/**
 * 银联控件（UPPosService）读卡器管理：绑定控件、初始化、商户注册/查询、绑定设备、消费、解绑。
 */
public class CardReaderManager {
    private static CardReaderManager instance;
    private final PosAddon posAddon;
    private PosAddon.ServiceListener serviceListener;
    private PosAddon.PosCallback posCallback;

    /**
     * The application context is used so that the singleton does not hold on to an activity.
     */
    private CardReaderManager(Context context) {
        posAddon = PosAddon.getInstance(context.getApplicationContext());
    }

    /**
     * Only the first call's context is used; contexts passed later are ignored.
     */
    public static synchronized CardReaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new CardReaderManager(context);
        }
        return instance;
    }

    public void setServiceListener(PosAddon.ServiceListener listener) {
        this.serviceListener = listener;
    }

    public void setPosCallback(PosAddon.PosCallback callback) {
        this.posCallback = callback;
    }

    /**
     * 预加载：绑定控件，连接后通知serviceListener，并用posCallback初始化控件
     */
    public void preload() {
        // The listeners are read when the connection event arrives. So setServiceListener and
        // setPosCallback still take effect if called after preload, as long as that happens before
        // the event.
        bind(new PosAddon.ServiceListener() {
            @Override
            public void onConnected() {
                if (serviceListener != null) {
                    serviceListener.onConnected();
                }
                if (posCallback != null) {
                    // With no posCallback set, connecting does not init the plug-in, and init must
                    // then be called directly.
                    posAddon.init(posCallback);
                }
            }

            @Override
            public void onDisconnected() {
                if (serviceListener != null) {
                    serviceListener.onDisconnected();
                }
            }
        });
    }

    /**
     * Binding here skips preload's forwarding and its automatic init.
     */
    public void bind(PosAddon.ServiceListener listener) {
        posAddon.bind(listener);
    }

    public void init(PosAddon.PosCallback callback) {
        posAddon.init(callback);
    }

    // 小微商户注册，结果含merId
    public void register(Bundle params, PosAddon.PosCallback callback) {
        posAddon.merchantRegister(params, callback);
    }

    // 按userId查询银联商户，已注册时结果含merId
    public void queryMerchant(Bundle params, PosAddon.PosCallback callback) {
        posAddon.getInfo(params, callback);
    }

    // 绑定设备到商户
    public void bindDevice(ReqTradeBean req, PosAddon.PosCallback callback) {
        Bundle params = new Bundle();
        params.putString("merId", req.getMerId());
        params.putString("userId", req.getUserId());
        posAddon.ownerBinding(params, callback);
    }

    // qPBOC消费，txnAmt为12位分
    public void consume(ReqTradeBean req, PosAddon.PosCallback callback) {
        Bundle params = new Bundle();
        params.putString("merId", req.getMerId());
        params.putString("orderId", req.getOrderId());
        params.putString("txnTime", req.getTxnTime());
        // The amount is passed exactly as ReqTradeBean gives it; no conversion to the 12-digit
        // form happens here.
        params.putString("txnAmt", req.getTxnAmt());
        params.putString("currencyCode", req.getCurrencyCode());
        posAddon.qPbocConsume(params, callback);
    }

    // 解绑设备
    public void unbind(String merId, PosAddon.PosCallback callback) {
        Bundle params = new Bundle();
        params.putString("merId", merId);
        posAddon.deviceUnbind(params, callback);
    }
}
