/*
 * Lombok data holder pairing a user id and password with the seed, device id and app id.
 */
package com.sdk.interaction.interactionidentity.vo;

import lombok.Data;

/**
 * 验密请求（明文包）
 */
@Data
public class PasswordVerifyReq {
    private String seed;
    private String userId;
    private String password;
    private String deviceId;
    private String appId;
}
