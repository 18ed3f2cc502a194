/*
 * Lombok-generated accessors make this a plain holder for authentication fields, from seed and
 * user id through images, password and threshold.
 */
package com.sdk.interaction.interactionidentity.vo;

import lombok.Data;

/**
 * 鉴权请求
 */
@Data
public class AuthReq {
    private String seed;
    private String userId;
    private String facePic;
    private String idFront;
    private String idBack;
    private String reqId;
    private String password;
    private String deviceId;
    private String appId;
    private String mode;
    private String threshold;
}
