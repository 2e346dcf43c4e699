/*
 * A banner that also carries its own list of blocks, read from "blocks".
 */
package com.velreren.video.speaker.galroto.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BottomBanner extends Banner {
    @SerializedName("blocks")
    public List<Block> blockList;
}
