// Stand-in for the native player core's stream setting struct.
package com.norvabex.player.mctoplayer;

/**
 * The video stream and audio track a movie plays with.
 */
public class MctoPlayerMovieSetting {
    public MctoPlayerVideostream bitstream;
    public MctoPlayerAudioTrackLanguage audiotrack_lang;
}
