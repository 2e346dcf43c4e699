package com.velreren.video.speaker.galroto.bean;

import java.io.Serializable;

/**
 * Rate
 */
public class Rate implements Serializable {

    /**
     * // 半秒 折算控制长度 1表示500ms，如果为-1则表示一直存在
     */
    public long len;

}
