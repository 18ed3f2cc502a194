/*
 * Lombok data holder sending the app id, token and device id.
 */
package com.sdk.interaction.interactionidentity.vo;

import lombok.Data;

/**
 * token校验请求（明文）
 */
@Data
public class TokenVerifyReq {
    private String appId;
    private String token;
    private String deviceId;
}
