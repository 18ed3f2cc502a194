// Stand-in for the UnionPay FastEid SDK (com.unionpay.fasteid.FastEidSDK): holds the callback that
// the card-reading and photo activities of this stand-in report their result to.
package com.unionpay.fasteid;

import com.unionpay.fasteid.vo.EquipmentInformation;

public class FastEidSDK {
    /** Result status of a successful read. */
    public static final String STATUS_OK = "0000";
    public static final String STATUS_FAIL = "0001";
    public static final String STATUS_CANCEL = "0002";

    public interface FastEidCallback {
        void onResult(String status, EquipmentInformation equipmentInformation);
    }

    private static final FastEidSDK instance = new FastEidSDK();

    public FastEidCallback eidCallback;

    public static FastEidSDK getInstance() {
        return instance;
    }

    public void setEidCallback(FastEidCallback callback) {
        this.eidCallback = callback;
    }

    /**
     * Hands one result to the callback set last; the callback is used once.
     */
    public void sendResult(String status, EquipmentInformation information) {
        FastEidCallback callback = eidCallback;
        eidCallback = null;
        if (callback != null) {
            callback.onResult(status, information);
        }
    }

    public void sendError(String status, String resMsg) {
        EquipmentInformation information = new EquipmentInformation();
        information.setResMsg(resMsg);
        sendResult(status, information);
    }
}
