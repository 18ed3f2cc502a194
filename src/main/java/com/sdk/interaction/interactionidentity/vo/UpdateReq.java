/*
 * Lombok data holder for updating a user, combining the image, password and public-key fields with
 * a command string and the usual seed and identifiers.
 */
package com.sdk.interaction.interactionidentity.vo;

import lombok.Data;

/**
 * 更新用户数据请求
 */
@Data
public class UpdateReq {
    private String seed;
    private String userId;
    private String facePic;
    private String idFront;
    private String idBack;
    private String password;
    private String usrPubKey;
    private String usrPubKeySign;
    private String reqId;
    private String deviceId;
    private String appId;
    private String mode;
    private String threshold;
    private String command;
}
