package com.baidu.duershow.zentafen.model.payload;

import java.io.Serializable;

/**
 * 通知开启权限/关闭权限
 * 参数为android系统的Notification id和status
 */
public class NotificationPayload implements Serializable {
    /**
     * Does not extend BaseZentaFenPayload, so it has no originJson.
     */
    public int id;
    public int status;
}
