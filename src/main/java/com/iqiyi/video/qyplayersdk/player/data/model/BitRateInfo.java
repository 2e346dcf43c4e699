/*
 * Holds the playable bit rates of a video: the current rate, the full rate list, and a separate
 * live flag with its own rate list. Every read of the full list through getAllBitRates is routed
 * to the nested _lancet hook. Unless the top activity is a player whose album ctype is 3, that
 * hook returns a filtered new list. getPlayerRate reads the stored list directly, so it sees rates
 * the filter hides. The two live setters return this, so their calls can be chained.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import android.app.Activity;
import android.util.Log;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.velreren.speaker.activity.BasePlayerActivity;
import org.velreren.speaker.util.ActivityUtils;

import player.module.SpeakerPlayerDataCenter;

public final class BitRateInfo implements Serializable {
    private static final String TAG = "BitRateInfo";
    private static final long serialVersionUID = 3204262314263534346L;
    /**
     * Null after the no-arg constructor. The two-argument constructor stores the caller's list by
     * reference.
     */
    private List<PlayerRate> mAllBitRates;
    private PlayerRate mCurrentBitRate;
    private boolean mIsSupportDolbyForLive;
    private List<PlayerRate> mLiveDolbyRates;

    public BitRateInfo() {
    }

    public BitRateInfo(PlayerRate currentBitRate, List<PlayerRate> allBitRates) {
        this.mCurrentBitRate = currentBitRate;
        this.mAllBitRates = allBitRates;
    }

    public PlayerRate getCurrentBitRate() {
        return this.mCurrentBitRate;
    }

    /**
     * The result depends on which activity is on top at call time, so two calls on the same
     * instance can return different lists.
     */
    public List<PlayerRate> getAllBitRates() {
        return _lancet.com_velreren_video_speaker_aop_BitRateInfo_getAllBitRates(this);
    }

    /**
     * Raw access to the stored list; the hook is its only caller.
     */
    private List<PlayerRate> getAllBitRates$___twin___() {
        return this.mAllBitRates;
    }

    /**
     * Returns the first non-null entry whose getRate() equals bitRate, or null if none matches or
     * the list is null. Example: with rates [8, 512, 512], getPlayerRate(512) returns the entry at
     * index 1.
     */
    public PlayerRate getPlayerRate(int bitRate) {
        for (int i = 0; this.mAllBitRates != null && i < this.mAllBitRates.size(); i++) {
            PlayerRate playerRate = this.mAllBitRates.get(i);
            if (playerRate != null && playerRate.getRate() == bitRate) {
                return playerRate;
            }
        }
        return null;
    }

    public boolean checkHasSomeRate() {
        return false;
    }

    public BitRateInfo setSupportDolbyForLive(boolean supportDolbyForLive) {
        this.mIsSupportDolbyForLive = supportDolbyForLive;
        return this;
    }

    public boolean isSupportDolbyForLive() {
        return this.mIsSupportDolbyForLive;
    }

    public BitRateInfo setLiveDolbyRates(List<PlayerRate> liveDolbyRates) {
        this.mLiveDolbyRates = liveDolbyRates;
        return this;
    }

    public List<PlayerRate> getLiveDolbyRates() {
        return this.mLiveDolbyRates;
    }

    public static class _lancet {
        // Keeps only the rates 512, 16 and 8 (and filtered 2048 ones), unless the current album has ctype 3.
        static List com_velreren_video_speaker_aop_BitRateInfo_getAllBitRates(BitRateInfo info) {
            // mAllBitRates is null after the no-arg constructor; the copy then stays empty.
            List allRates = info.getAllBitRates$___twin___();
            List ratesCopy = new ArrayList<>();
            if (allRates != null) {
                ratesCopy.addAll(allRates);
            }
            Log.e("BitRateInfo", info.hashCode() + " current:" + allRates);
            Activity activity = ActivityUtils.getTopActivity();
            if (activity instanceof BasePlayerActivity) {
                BasePlayerActivity playerActivity = (BasePlayerActivity) activity;
                // For ctype 3 the stored list itself is returned: it may be null, and changes the
                // caller makes to it change this instance.
                if (SpeakerPlayerDataCenter.getInstance(playerActivity.getVideoHashCode()).getPlayerInfo() != null
                        && SpeakerPlayerDataCenter.getInstance(playerActivity.getVideoHashCode()).getPlayerInfo()
                                .getAlbumInfo().getCtype() == 3) {
                    return allRates;
                }
            }
            List filteredRates = new ArrayList<>();
            Iterator iterator = ratesCopy.iterator();
            List<PlayerRate> fourKRates = new ArrayList<>();
            // Holds the instance's monitor while walking the local copy made above.
            synchronized (info) {
                while (iterator.hasNext()) {
                    PlayerRate rate = (PlayerRate) iterator.next();
                    Log.e("BitRateInfo", "current:" + rate.toString());
                    // Example: rates [4, 8, 16, 512, 2048] give filteredRates [8, 16, 512] in
                    // their original order and fourKRates [2048]; the 4 is dropped.
                    if (rate.getRate() == 512 || rate.getRate() == 16 || rate.getRate() == 8) {
                        filteredRates.add(rate);
                    }
                    if (rate.getRate() == 2048) {
                        fourKRates.add(rate);
                    }
                }
            }
            // filter4K runs only when at least one rate is 2048, and it receives filteredRates to
            // act on.
            if (!CollectionUtils.isCollectionEmpty(fourKRates)) {
                com.velreren.video.speaker.aop.BitRateInfo.filter4K(filteredRates, fourKRates);
            }
            Log.e("BitRateInfo", "fatal:" + filteredRates);
            return filteredRates;
        }
    }
}
