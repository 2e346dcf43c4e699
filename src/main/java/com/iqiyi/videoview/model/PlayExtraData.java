/*
 * Serializable bag of public fields that describes how playback was started. It holds a play mode
 * taken from the PLAY_MODE_* constants, a start time, source and category ids, and several
 * reporting fields, each with its default set inline.
 */
package com.iqiyi.videoview.model;

import java.io.Serializable;

public class PlayExtraData implements Serializable {

    /**
     * Explicit, so deserialization does not depend on a UID computed from the shape of the class.
     */
    private static final long serialVersionUID = 1L;


    public static final int PLAY_MODE_INIT       = 1;
    public static final int PLAY_MODE_REPLAY     = 2;
    public static final int PLAY_MODE_PLAY_UP    = 3;
    public static final int PLAY_MODE_PLAY_DOWN  = 4;
    public static final int PLAY_MODE_ALBUM_SELECT  = 5;
    public static final int PLAY_MODE_PLAY_UP_AUTO = 6;
    /**
     * Expected to hold one of the PLAY_MODE_* values above; it starts as PLAY_MODE_INIT (1).
     */
    public int playMode = PLAY_MODE_INIT;
    public int startTime = -1;

    public String fromCategoryId = "";

    public int playSource = 60;

    public int rcCheckPolicy = 2;

    /**
     * 记录保存播放记录
     */
    public boolean isSaveRC = true;

    public String isshortv;
    public boolean isFirstEnter;
    public String rpage;
    public String block;
    public String rseat;
    public int r_rank;
    public String feed_id;
    public String player_type;
    public String card_info;
    public String houyi_ab;

    public String ps2 = "";
    public String ps3 = "";
    public String ps4 = "";

    /**
     * 从哪里进入的播放record定义的类型
     */
    public int from_type;

    /**
     * 从哪里进入的播放卡片定义的类型
     */
    public int from_subtype;

    public String vvauto;

    public String pspos;

    public int plf_type;

    public int plf_subtype;

    public int sptno = -1;
}
