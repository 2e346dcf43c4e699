package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Asked to update the stored play time every five seconds and on pause or stop.
 */
public interface IPlayRecordTimeListener {
    void updatePlayTimeFiveSeconds(int type);
    void updatePlayTimeOnPauseOrStop();
}
