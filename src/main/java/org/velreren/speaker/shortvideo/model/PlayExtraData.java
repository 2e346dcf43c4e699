/*
 * Carries play context as public mutable fields that callers read and write directly.
 */
package org.velreren.speaker.shortvideo.model;

import java.io.Serializable;

public class PlayExtraData implements Serializable {
    /**
     * playMode holds one of these PLAY_MODE values; its default of 1 equals PLAY_MODE_INIT.
     */
    public static final int PLAY_MODE_ALBUM_SELECT = 5;
    public static final int PLAY_MODE_INIT = 1;
    public static final int PLAY_MODE_PLAY_DOWN = 4;
    public static final int PLAY_MODE_PLAY_UP = 3;
    public static final int PLAY_MODE_PLAY_UP_AUTO = 6;
    public static final int PLAY_MODE_REPLAY = 2;
    /**
     * A fixed id stops Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = 1;
    public String block;
    public String card_info;
    public String feed_id;
    public int from_subtype;
    public int from_type;
    public String fromCategoryId = "";
    public String houyi_ab;
    public String isshortv;
    public boolean isFirstEnter;
    public int playMode = 1;
    public int playSource = 60;
    public String player_type;
    public int plf_subtype;
    public int plf_type;
    /**
     * Not every default is zero: sptno and startTime start at -1, playSource at 60, rcCheckPolicy
     * at 2 and isSaveRC at true.
     */
    public int sptno = -1;
    public String ps2 = "";
    public String ps3 = "";
    public String ps4 = "";
    public String pspos = "";
    public int r_rank;
    public int rcCheckPolicy = 2;
    public String rpage;
    public String rseat;
    public boolean isSaveRC = true;
    public int startTime = -1;
    public String vvauto;
}
