/*
 * Success kinds passed to CardListener.onSuccess, numbered 8193 to 8195; the contents of the
 * accompanying data map depend on which one is sent.
 */
package com.lorsario.nfc.sdk;

public enum ResultCode {

    /**
     * 校验卡数据成功
     */
    SUCCESS_VERIFY_CARD(8193, "校验卡数据成功"),

    /**
     * 构建数据成功
     */
    SUCCESS_BUILD_PARAMS(8194, "构建数据成功"),

    /**
     * 构建流水号成功
     */
    SUCCESS_BUILD_WATER(8195, "构建流水号成功");

    private int code;

    private String message;

    ResultCode(int code, String msg) {
        this.code = code;
        this.message = msg;
    }
}
