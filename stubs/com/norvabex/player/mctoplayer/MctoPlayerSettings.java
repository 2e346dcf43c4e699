// Stand-in for the native player core's player settings struct.
package com.norvabex.player.mctoplayer;

/**
 * Playback settings of a player: skipping, subtitles, decoder and extra data.
 */
public class MctoPlayerSettings {
    public boolean skip_titles;
    public boolean skip_trailer;
    public int subtitle_render;
    public int subtitle_lang;
    public String decoder_type = "";
    public String extend_info = "";
}
