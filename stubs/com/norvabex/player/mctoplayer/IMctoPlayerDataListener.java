// Stand-in for the native player core's decoded-data callback interface.
package com.norvabex.player.mctoplayer;

/**
 * Decoded audio, user data and pictures a player core hands out.
 */
public interface IMctoPlayerDataListener {
    void OnGotAudioData(MctoPlayerAudioFormat format, MctoPlayerAudioMeta meta);

    void OnGotCommonUserData(int type, byte[] data, int size, String source);

    void OnGotVideoPicture(MctoPlayerVideoPicture picture);
}
