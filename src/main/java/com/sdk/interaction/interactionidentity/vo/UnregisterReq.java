/*
 * Lombok data holder for deregistration: seed, user id, face picture, device id and app id.
 */
package com.sdk.interaction.interactionidentity.vo;

import lombok.Data;

/**
 * 注销请求
 */
@Data
public class UnregisterReq {
    private String seed;
    private String userId;
    private String facePic;
    private String deviceId;
    private String appId;
}
