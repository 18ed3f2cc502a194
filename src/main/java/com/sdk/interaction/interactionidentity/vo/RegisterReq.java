/*
 * Lombok data holder for enrollment: user id, face and idFront/idBack images, request id,
 * threshold, mode and identifiers.
 */
package com.sdk.interaction.interactionidentity.vo;

import lombok.Data;

/**
 * 注册请求
 */
@Data
public class RegisterReq {
    private String seed;
    private String userId;
    private String facePic;
    private String idFront;
    private String idBack;
    private String deviceId;
    private String reqId;
    private String threshold;
    private String mode;
    private String appId;
}
