package com.baidu.duershow.zentafen.model.payload;

import java.io.Serializable;

/**
 * 播放器相关事件Payload
 */
public class PlayerPayload extends BaseZentaFenPayload implements Serializable {

    /**
     * 播放器快进/快退到指定时间
     */
    public long millions;

    /**
     * 多集剧集播放第x集
     */
    public int order;

    /**
     * 切换分辨率
     */
    public String resolutionMode;

    /**
     * 倍速切换
     */
    public float speed;

}
