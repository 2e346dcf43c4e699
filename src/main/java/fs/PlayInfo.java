package fs;

/**
 * Where a feed video was played from and how; sent with the play as album ext info (JSON).
 */
public class PlayInfo {
    public String albumId;
    public String feedId;
    public String playerType;
    public String plfType;
    public String plfSubType;
    public String clientType;
    public String isShortVideo;
    public String vvAuto;
    public int sptno;
    public String playModeFlag;
    public String houyiAb;
    public String rpage;
    public String block;
    public String rseat;
    public String rRank;
    public String ps2;
    public String ps3;
    public String ps4;
    public String pspos;
    public String cached;
}
