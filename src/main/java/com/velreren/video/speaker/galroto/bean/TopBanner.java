package com.velreren.video.speaker.galroto.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 固定位置卡片的定义
 */
public class TopBanner extends Banner {
    /**
     * leftBlockList
     */
    @SerializedName("l_blocks")
    public List<Block> leftBlockList;
    /**
     * rightBlockList
     */
    @SerializedName("r_blocks")
    public List<Block> rightBlockList;
    /**
     * middleBlockList
     */
    @SerializedName("m_blocks")
    public List<Block> middleBlockList;

}
