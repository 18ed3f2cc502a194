/*
 * Lombok data holder carrying the seed, user id, user public key, device id and app id.
 */
package com.sdk.interaction.interactionidentity.vo;

import lombok.Data;

/**
 * 查询用户信息请求（明文包）
 */
@Data
public class GetInfoReq {
    private String seed;
    private String userId;
    private String userPubKey;
    private String deviceId;
    private String appId;
}
