/*
 * Lombok data holder for the fields of a comparison or liveness request, from seed through mode.
 */
package com.sdk.interaction.interactionidentity.vo;

import lombok.Data;

/**
 * 人证比对 / 活体检测请求
 */
@Data
public class CompareReq {
    private String seed;
    private String facePic;
    private String idFront;
    private String idBack;
    private String reqId;
    private String deviceId;
    private String threshold;
    private String mode;
}
