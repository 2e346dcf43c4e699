/*
 * Serializable player event combining an error code and message, a has-next flag and the current
 * ZentaFenPlayerInfo snapshot.
 */
package com.baidu.duershow.zentafen.model.event;

import com.baidu.duershow.zentafen.model.ZentaFenPlayerInfo;

import java.io.Serializable;

/**
 * 播放器数据实体
 */
public class PlayerEventData implements Serializable {
    public int errorCode;
    public String errorMsg;

    public boolean hasNext;
    public ZentaFenPlayerInfo info;
}
