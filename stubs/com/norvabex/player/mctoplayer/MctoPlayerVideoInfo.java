// Stand-in for the native player core's movie description struct (the engine itself is not part of this app).
package com.norvabex.player.mctoplayer;

/**
 * Description of the movie the player core has opened, as the core reports it.
 */
public class MctoPlayerVideoInfo {
    public int width;
    public int height;
    /** 1 for a flat video, above 1 for a panorama. */
    public int pano_type = 1;
    /** 1 for 2D, above 1 for 3D. */
    public int dimension_type = 1;
    public int hdr_type;
    public long audio_size;
    public int play_src_type;
    public int file_container;
    public boolean is_online;
    public boolean is_dolby_vision;
    public boolean is_hdr10;
    public boolean is_widevine;
    public String extend_info = "";
}
