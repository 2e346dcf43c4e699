/*
 * Filters the list of playable bit rates. getAllBitRates takes the list from
 * AdListenerBridge.invokeOrigin and returns it unchanged when the top activity is a
 * BasePlayerActivity whose album ctype is 3. Otherwise it keeps only rates 512, 16 and 8, plus at
 * most one of the 2048 entries, chosen by filter4K. filter4K uses hasDV and hasHighFrame on the
 * whole 2048 list to decide which ranking applies, then ranks candidates by HDR type with
 * getHighFrameLevel or getNormalFrameLevel.
 */
package com.velreren.video.speaker.aop;

import android.app.Activity;
import android.util.Log;

import bridge.AdListenerBridge;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.velreren.speaker.activity.BasePlayerActivity;
import org.velreren.speaker.util.ActivityUtils;

import player.module.RateHelper;
import player.module.SpeakerPlayerDataCenter;

public class BitRateInfo {
  public static final String TAG = "BitRateInfo";

  /**
   * HDR type codes compared against PlayerRate.getHdrType; the two level tables below rank only
   * some of them, and every other type scores 0 there.
   */
  public static final int HDR_TYPE_DV = 1;
  public static final int HDR_TYPE_HDR10 = 2;
  public static final int HDR_TYPE_SDRPLUS = 3;
  public static final int HDR_TYPE_EDR = 4;
  public static final int HDR_TYPE_EDR_10 = 8;
  public static final int HDR_TYPE_CUVAHDR10 = 100;
  public static final int HDR_TYPE_CUVASDR = 101;
  public static final int HDR_TYPE_CUVAEDR = 102;
  public static final int HDR_TYPE_SDR = -1;

  @SuppressWarnings("unchecked")
  public List<PlayerRate> getAllBitRates() {
    List<PlayerRate> list = (List<PlayerRate>) AdListenerBridge.invokeOrigin();
    // The scan below works on this copy; the list from invokeOrigin is returned as is only in the
    // ctype 3 case.
    List<PlayerRate> current = new ArrayList<>();
    current.addAll(list);
    Log.e(TAG, hashCode() + " current:" + list);

    Activity activity = ActivityUtils.getTopActivity();
    if (activity instanceof BasePlayerActivity) {
      BasePlayerActivity playerActivity = (BasePlayerActivity) activity;
      // When this video's data center has player info whose album ctype is 3, every rate is
      // returned without filtering.
      if (SpeakerPlayerDataCenter.getInstance(playerActivity.getVideoHashCode()).getPlayerInfo() != null
          && SpeakerPlayerDataCenter.getInstance(playerActivity.getVideoHashCode()).getPlayerInfo().getAlbumInfo().getCtype() == 3) {
        return list;
      }
    }

    // fatal collects the rates handed back to the caller; f4k collects the 2048 entries, which
    // filter4K reduces to at most one.
    List<PlayerRate> fatal = new ArrayList<>();
    Iterator<PlayerRate> iterator = current.iterator();
    List<PlayerRate> f4k = new ArrayList<>();
    synchronized (this) {
      while (iterator.hasNext()) {
        PlayerRate rate = iterator.next();
        Log.e(TAG, "current:" + rate.toString());
        // Rates 512, 16 and 8 are kept as they are, and any other value except 2048 is dropped;
        // for example, input rates 4, 8, 16 and 512 give back 8, 16 and 512.
        if (rate.getRate() == 512 || rate.getRate() == 16 || rate.getRate() == 8) {
          fatal.add(rate);
        }

        if (rate.getRate() == 2048) {
          f4k.add(rate);
        }
      }
    }

    if (!CollectionUtils.isCollectionEmpty(f4k)) {
      filter4K(fatal, f4k);
    }

    Log.e(TAG, "fatal:" + fatal);
    return fatal;
  }

  /**
   * Appends one 2048 rate to fatal, preferring highRate over normalRate, and appends nothing if
   * neither was set.
   */
  public static void filter4K(List<PlayerRate> fatal, List<PlayerRate> f4K) {
    PlayerRate highRate = null;
    PlayerRate normalRate = null;
    for(PlayerRate rate : f4K){
      // Rates that RateHelper.isDolbyVisionRate accepts and whose frame rate is not 60 never
      // compete for highRate and only feed the fallback normalRate; once normalRate has HDR type
      // CUVASDR, it is no longer replaced.
      if (RateHelper.isDolbyVisionRate(rate) && rate.getFrameRate() != 60) {
        if (normalRate == null || normalRate.getHdrType() != HDR_TYPE_CUVASDR) {
          normalRate = rate;
        }

        continue;
      }

      // The branch depends on the whole f4K list, not on the current rate: if any entry has HDR
      // type DV, only DV entries reaching this point qualify, and the last one seen wins.
      if (hasDV(f4K)) {
        if (rate.getHdrType() != HDR_TYPE_DV) {
          continue;
        }
        highRate = rate;
      } else if (hasHighFrame(f4K)) {
        if (!RateHelper.isHdrHighFrameRate(rate)) {
          continue;
        }

        if (getHighFrameLevel(rate.getHdrType()) == 0) {
          continue;
        }

        if (highRate == null) {
          highRate = rate;
        }

        if (getHighFrameLevel(rate.getHdrType()) > getHighFrameLevel(highRate.getHdrType())) {
          highRate = rate;
        }
      } else {
        // Otherwise the same contest uses the normal-frame ranking, where a type scoring 0 can
        // never be picked.
        if(getNormalFrameLevel(rate.getHdrType()) == 0){
          continue;
        }

        if (highRate == null) {
          highRate = rate;
        }
        if (getNormalFrameLevel(rate.getHdrType()) > getNormalFrameLevel(highRate.getHdrType())) {
          highRate = rate;
        }
      }
    }

    if(highRate != null){
      fatal.add(highRate);
      return;
    }

    if(normalRate != null){
      fatal.add(normalRate);
      return;
    }
  }

  /**
   * High-frame-rate ranking: EDR_10 4, CUVAHDR10 3, CUVAEDR 2, EDR 1, and 0 for any other type.
   */
  public static int getHighFrameLevel(int hdrType) {
    switch (hdrType){
      case HDR_TYPE_CUVAHDR10:
        return 3;
      case HDR_TYPE_CUVAEDR:
        return 2;
      case HDR_TYPE_EDR:
        return 1;
      case HDR_TYPE_EDR_10:
        return 4;
      default:
        return 0;
    }
  }

  /**
   * Normal-frame-rate ranking: EDR_10 5, HDR10 4, CUVAEDR 3, EDR 2, CUVAHDR10 1, and 0 for any
   * other type.
   */
  public static int getNormalFrameLevel(int hdrType) {
    switch (hdrType) {
      case HDR_TYPE_CUVAHDR10:
        return 1;
      case HDR_TYPE_CUVAEDR:
        return 3;
      case HDR_TYPE_EDR:
        return 2;
      case HDR_TYPE_EDR_10:
        return 5;
      case HDR_TYPE_HDR10:
        return 4;
      default:
        return 0;
    }
  }

  public static boolean hasDV(List<PlayerRate> rates) {
    for (PlayerRate rate : rates) {
      if (rate.getHdrType() == HDR_TYPE_DV) {
        return true;
      }
    }
    return false;
  }

  public static boolean hasHighFrame(List<PlayerRate> rates) {
    for (PlayerRate rate : rates) {
      if(RateHelper.isHdrHighFrameRate(rate)){
        return true;
      }
    }
    return false;
  }
}
