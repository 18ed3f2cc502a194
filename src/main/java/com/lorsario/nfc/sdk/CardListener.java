/*
 * Receives each card-read outcome, either an error or a result with data.
 */
package com.lorsario.nfc.sdk;

import java.util.Map;

/**
 * 刷卡结果监听
 */
public interface CardListener {

    void onError(ErrorCode code,String msg);

    void onSuccess(ResultCode code,Map<String, Object> data);

}
