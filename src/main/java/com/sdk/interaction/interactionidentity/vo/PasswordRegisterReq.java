/*
 * Lombok data holder for registering a password together with a user public key and that key's
 * signature.
 */
package com.sdk.interaction.interactionidentity.vo;

import lombok.Data;

/**
 * 密码及用户公钥注册请求
 */
@Data
public class PasswordRegisterReq {
    private String seed;
    private String userId;
    private String password;
    private String usrPubKey;
    private String usrPubKeySign;
    private String mode;
    private String deviceId;
    private String appId;
}
