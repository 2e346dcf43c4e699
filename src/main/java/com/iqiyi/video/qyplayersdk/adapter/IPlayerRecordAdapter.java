package com.iqiyi.video.qyplayersdk.adapter;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import org.teldetix.video.mode.PlayData;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * Play record rules and storage for the player.
 */
public interface IPlayerRecordAdapter {
    RC retrievePlayerRecord(PlayData playData);
    boolean isSaveRC(PlayerInfo playerInfo, long playedMillis, String rpt, int duration, QYPlayerRecordConfig recordConfig, int showType, boolean isHangup, boolean ignoreRpt);
    void savePlayerRecord(boolean isLocal, String pc, PlayerInfo playerInfo, long playedMillis, QYVideoInfo qyVideoInfo, String nextTvId, int langInfo, String stype, int uvt, boolean isLiveFlag);
    int getPlayTimeForSaveRC(PlayerInfo playerInfo);
    boolean isSaveRC(PlayerInfo playerInfo, long playedMillis, String rpt, int duration);
    boolean isSaveRC(PlayerInfo playerInfo, long playedMillis, String rpt, int duration, QYPlayerRecordConfig recordConfig, int showType, boolean isHangup);
    void savePlayerRecord(String pc, PlayerInfo playerInfo, long playedMillis, QYVideoInfo qyVideoInfo, String nextTvId, int langInfo, String stype);
}
