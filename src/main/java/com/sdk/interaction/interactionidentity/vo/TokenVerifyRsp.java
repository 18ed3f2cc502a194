/*
 * Lombok data holder for the response code and message.
 */
package com.sdk.interaction.interactionidentity.vo;

import lombok.Data;

/**
 * token校验响应，respCode为10000表示通过
 */
@Data
public class TokenVerifyRsp {
    private String respCode;
    private String respMsg;
}
