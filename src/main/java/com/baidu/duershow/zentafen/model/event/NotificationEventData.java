/*
 * Serializable notification description: title, text, a connect flag, a numeric notification id
 * and a type string.
 */
package com.baidu.duershow.zentafen.model.event;

import java.io.Serializable;

/**
 * 通知数据实体
 */
public class NotificationEventData implements Serializable {
    public String title;
    public String content;

    public boolean connect;
    public int notificationId;
    public String type;

}
