/*
 * A read-only view of a player's current playback state: readiness, position, duration, buffer,
 * audio track, ids and info objects, rate, play mode and live flag. Implementations supply every
 * value.
 */
package app.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import app.player.stats.PlayerEventRecorder;

import org.teldetix.video.mode.PlayerRate;

public interface PlayerState {
    boolean isPrepared();

    int getPosition();

    int getDuration();

    AudioTrack getAudioTrack();

    PlayerEventRecorder getPlayerCore();

    String getVideoId();

    QYVideoInfo getVideoInfo();

    int getBufferLength();

    PlayerInfo getPlayerInfo();

    int getPlayMode();

    PlayerRate getRate();

    boolean isLive();
}
