/*
 * Sets each rate's length to the data size that PlayerInfoUtils.calculateVideoDataSize computes
 * for the given player info, and logs a warning and returns at once when the list is null or
 * empty.
 */
package com.velreren.video.speaker.aop;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import java.util.ConcurrentModificationException;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;

import app.playerlog.PlayerLogger;

public class PlayerRateUtils {
  private static final String TAG = "{PlayerRateUtils}";

  public static void updateVideoDataSize2PlayRate(PlayerInfo playerInfo, List<PlayerRate> rates) {
    if (rates == null || rates.isEmpty()) {
      PlayerLogger.warnArgs("PLAY_SDK_CORE", TAG, "; can not update video data size to PlayRate, becase rates is empty.");
      return;
    }
    // A change to the list during the loop ends it with ConcurrentModificationException: debug
    // builds rethrow it as RuntimeException, while other builds ignore it and leave later rates
    // untouched. A NullPointerException is printed and the rates are traced.
    try{
      for (PlayerRate rate : rates) {
        rate.setLength(PlayerInfoUtils.calculateVideoDataSize(playerInfo, rate));
      }
    } catch (ConcurrentModificationException e) {
      if (PlayerLogger.isDebugBuild()) {
        throw new RuntimeException("updateVideoDataSize2PlayRate error!");
      }
    } catch (NullPointerException e) {
      e.printStackTrace();
      PlayerLogger.traceArgs("PLAY_SDK_CORE", TAG, "; after update video size; rates=", rates);
    }
  }
}
