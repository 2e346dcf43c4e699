// Stand-in for the native player core's movie parameter struct.
package com.norvabex.player.mctoplayer;

/**
 * What the player core should open: ids or a file, start time, stream setting and parameters.
 */
public class MctoPlayerMovieParams {
    public int type;
    public String tvid = "";
    public String vid = "";
    public String filename = "";
    public long start_time;
    public boolean is_charge;
    public boolean is_video_offline;
    public String cupid_vvid = "";
    public String vrs_param = "";
    public String vrs_vd_data = "";
    public String extend_info = "";
    public String subtitle_lang_setting = "";
    public MctoPlayerMovieSetting player_movie_setting;
}
