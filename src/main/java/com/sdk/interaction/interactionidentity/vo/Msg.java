/*
 * Lombok data holder for status and message text, optionally tagged with the Activity that sent
 * it.
 */
package com.sdk.interaction.interactionidentity.vo;

import android.app.Activity;

import lombok.Data;

/**
 * 服务器响应及SDK内部消息：status为0000000表示成功
 */
@Data
public class Msg {
    private String status;
    private String msg;
    // 发出消息的页面（仅SDK内部传递，不序列化）
    private transient Activity activity;
}
