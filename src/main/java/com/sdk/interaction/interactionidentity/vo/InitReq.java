/*
 * Lombok data holder for initialization: seed, device public key and model, device, app and branch
 * ids, and ivParam.
 */
package com.sdk.interaction.interactionidentity.vo;

import lombok.Data;

/**
 * 初始化请求：上送设备公钥
 */
@Data
public class InitReq {
    private String seed;
    private String devicePubKey;
    private String deviceId;
    private String deviceModel;
    private String appId;
    private String brhId;
    private String ivParam;
}
