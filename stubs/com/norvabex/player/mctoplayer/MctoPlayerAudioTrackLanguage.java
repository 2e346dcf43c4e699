// Stand-in for the native player core's audio track struct.
package com.norvabex.player.mctoplayer;

/**
 * An audio track as the player core names it: language, type, channel type and extra data.
 */
public class MctoPlayerAudioTrackLanguage {
    public int lang;
    public int type;
    public int channel_type;
    public String extend_info = "";

    public MctoPlayerAudioTrackLanguage() {
    }

    public MctoPlayerAudioTrackLanguage(int lang, int type, int channelType, String extendInfo) {
        this.lang = lang;
        this.type = type;
        this.channel_type = channelType;
        this.extend_info = extendInfo;
    }
}
