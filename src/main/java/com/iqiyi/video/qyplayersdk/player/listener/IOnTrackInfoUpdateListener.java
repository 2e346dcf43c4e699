package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import org.teldetix.video.mode.PlayerRate;

/**
 * Rate, audio track, subtitle and audio data changes of the playing video.
 */
public interface IOnTrackInfoUpdateListener {
    void onRateChange(boolean isSuccess, PlayerRate oldRate, PlayerRate currentRate);
    default void onRateChangeFail(int rate, PlayerRate oldRate, PlayerRate currentRate) {
}
    void onAudioTrackChange(boolean isSuccess, AudioTrack oldTrack, AudioTrack currentTrack);
    default void onAudioTrackChangeFail(int track, AudioTrack oldTrack, AudioTrack newTrack) {
}
    void onSubtitleChanged(Subtitle subtitle);
    default void onSubtitleParserError() {
}
    void onShowSubtitle(String subtitle);
    /** A subtitle with its show time; by default shown like a plain subtitle. */
    default void onShowSubtitle(String subtitle, Integer time) {
    onShowSubtitle(subtitle);
}
    void onGetAudioData(int type, byte[] data, int size, double decodePts, double clockPts);
    /** The long form the player hands on; by default passed to the short form. */
    default void onGetAudioData(int type, byte[] data, int size, int bitrate, int rotation, int scale, double decodePts, double clockPts) {
    onGetAudioData(type, data, size, decodePts, clockPts);
}
}
