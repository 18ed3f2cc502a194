/*
 * Two APDU exchange hooks, one each for Type A and Type B.
 */
package com.veltefen.idocr.sdk;

/**
 * 读卡回调：由调用方完成与身份证的APDU交互，返回卡片应答
 */
public interface VelteFenReadCardCallBack {

    byte[] transceiveTypeA(byte[] apdu);

    byte[] transceiveTypeB(byte[] apdu);
}
