package com.sdk.interaction.interactionidentity.sdk;

/**
 * SDK业务结果回调（主线程）
 */
public interface IUPCallback {
    /**
     * @param result 业务结果（JSON串）
     */
    void onSuccess(String result);

    /**
     * @param status 错误码
     * @param msg    错误提示
     */
    void onError(String status, String msg);
}
