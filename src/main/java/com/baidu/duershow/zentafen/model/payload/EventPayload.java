/*
 * Serializable event payload grouping the notification, token-result, child-mode and
 * float-visibility payloads with a status code; originJson comes from BaseZentaFenPayload.
 */
package com.baidu.duershow.zentafen.model.payload;

import java.io.Serializable;

/**
 * 弹窗相关事件Payload
 */
public class EventPayload extends BaseZentaFenPayload implements Serializable {

    /**
     * 通知相关的payload
     */
    public NotificationPayload notificationPayload;

    /**
     * Result of a token request: error code, reason and the token itself.
     */
    public TokenResult tokenResult;

    /**
     * 是否是儿童模式
     */
    public ChildModePayload childModePayload;

    /**
     * 浮层的显示/隐藏
     */
    public FloatChangedPayload floatChangedPayload;

    /**
     * 返回状态码
     */
    public int status;
}
