/*
 * Serializable request combining text to speak, a URL, a notification and a callback response.
 */
package com.baidu.duershow.zentafen.model.event;

import java.io.Serializable;

/**
 * 请求数据实体
 */

public class RequestEventData implements Serializable {
    public String speakText;
    public String url;
    public NotificationEventData notification;
    public CallResponseEventData callResponseEventData;
}
