/*
 * Decides whether a play record is saved, returning false at the first rule that rejects it. The
 * rules are ctype 3, records disabled in the config, a configured minimum not reached, zero real
 * play time, playback in the last minute of a trial, and autoplay under three seconds.
 */
package com.velreren.video.speaker.aop;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.velreren.baselib.utils.StringUtils2;

import player.module.SpeakerLog;

public class PlayerRecordAdapter {
  public boolean isSaveRC(PlayerInfo playerInfo, long playTime, String realPlayTime, int trailEndTime,
      QYPlayerRecordConfig recordConfig, int isAutoPlay) {
    SpeakerLog.debug("PlayerRecordAdapter", "isSaveRC");
    if (PlayerInfoUtils.getCtype(playerInfo) == 3) {
      return false;
    }

    if (!recordConfig.isSavePlayerRecord()) {
      return false;
    }

    int limittime = 0;
    if (playerInfo != null && playerInfo.getExtraInfo() != null) {
      // getSaveRcTime is scaled by 1000 to match realPlayTime; a save time of 10 gives 10000, so a
      // real play time of 8000 is rejected.
      limittime = playerInfo.getExtraInfo().getSaveRcTime() * 1000;

    }
    // A realPlayTime that toInt cannot parse falls back to 0 and is then rejected by the zero
    // check below.
    int lrealPlayTime = StringUtils2.toInt(realPlayTime, 0);
    if (limittime > 0 && lrealPlayTime < limittime) {
      return false;
    }

    if (lrealPlayTime == 0) {
      SpeakerLog.info("saveRc", "return false ,playtime:" + playTime + ",trailEndTime:" + trailEndTime + ",realPlayTime="
          + realPlayTime + ",tpc:" + (playerInfo != null ? playerInfo.getAlbumInfo().getTPc() : null));

      return false;
    }

    // With trailEndTime 300000, any playTime of 240000 or more counts as the end of the trial and
    // is not saved.
    if (trailEndTime > 0 && playTime >= trailEndTime - 60 * 1000) {
      return false;
    }
    // do not save rc info, if play less than 3 seconds automatiacaly
    if (lrealPlayTime < 3000 && isAutoPlay == 1) {
      SpeakerLog.debug("PlayerRecordAdapter", "do not save rc because auto play time < 3000");
      return false;
    }
    return true;
  }
}
