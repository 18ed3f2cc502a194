/*
 * Error kinds passed to CardListener.onError, each pairing a numeric code from 4096 to 4100 with a
 * short description; the message the listener gets is supplied separately by CardReader.
 */
package com.lorsario.nfc.sdk;

public enum ErrorCode {

    /**
     * 用户取消操作
     */
    ERROR_CANCEL(4096, "用户取消操作"),

    /**
     * 读卡失败
     */
    ERROR_READ_CARD(4097, "读卡失败"),

    /**
     * 卡数据错误
     */
    ERROR_CARD_DATA(4098, "卡数据错误"),

    /**
     * 操作顺序错误
     */
    ERROR_ORDER(4099, "操作顺序错误"),

    /**
     * 数据异常
     */
    ERROR_GENERAL(4100,"数据异常");

    ErrorCode(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    private int code;

    private String message;

}
