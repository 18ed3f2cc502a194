/*
 * Envelope bean whose Lombok accessors expose the signature, message and version.
 */
package com.sdk.interaction.interactionidentity.vo;

import lombok.Data;

/**
 * 请求包：msg为业务请求的JSON串，sign为对msg的签名
 */
@Data
public class BaseReq {
    private String sign;
    private String msg;
    private String version;
}
