/*
 * Wraps one player's QYVideoView, kept in a static map under an int key. It reads buy info, bit
 * rates, subtitles, audio tracks, Dolby support and the vv id from that view. Every read returns a
 * default (null, -1, 0 or PlayerRate(0)) while no view is set. Subtitle and audio-track info are
 * fetched on first use and cached until a clear method runs, while bit rates and player info are
 * read fresh on each call. setQYVideoView leaves the caches in place, so data cached from an
 * earlier view survives until cleared.
 */
package org.teldetix.video.data.repository;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.corejar.model.BuyInfo;

public class QYVideoViewHolder {
    private static final Map<Integer, QYVideoViewHolder> EXTRA_MAP = new HashMap<>();
    /**
     * Set only through setQYVideoView; null until then.
     */
    private QYVideoView mQYVideoView;
    // Subtitle data cache
    private SubtitleInfo mSubtitleInfo;
    // Audio track cache
    private AudioTrackInfo mAudioTrackInfo;

    private QYVideoViewHolder() {}

    public static synchronized QYVideoViewHolder getInstance(int hashCode) {
        if (EXTRA_MAP.get(hashCode) == null) {
            EXTRA_MAP.put(hashCode, new QYVideoViewHolder());
        }
        return EXTRA_MAP.get(hashCode);
    }

    /**
     * Empties both caches, so the next subtitle or audio read fetches again from the view.
     */
    public void clearAllData(){
        clearSubtitle();
        clearAudioTrack();
    }

    public void clearAudioTrack() {
        mAudioTrackInfo = null;
    }

    public void clearSubtitle() {
        mSubtitleInfo = null;
    }

    public BuyInfo getBuyinfo() {
        BuyInfo buyInfo = null;
        if (mQYVideoView != null) {
            buyInfo = mQYVideoView.getBuyInfo();
        }
        return buyInfo;
    }

    public List<PlayerRate> getCurrentCodeRates() {
        if (mQYVideoView == null) {
            return null;
        }
        BitRateInfo bitRateInfo = mQYVideoView.getCurrentCodeRates();

        return bitRateInfo == null ? null : bitRateInfo.getAllBitRates();
    }

    public AudioTrack getCurrentLanguage() {
        if (mQYVideoView == null) {
            return null;
        }
        if (mAudioTrackInfo == null) {
            // A null result is not cached, so the view is asked again on each call until it
            // returns track info.
            mAudioTrackInfo = mQYVideoView.getAudioTruckInfo();
        }
        return mAudioTrackInfo == null ? null : mAudioTrackInfo.getCurrentAudioTrack();
    }

    public PlayerRate getCurrentPlayCodeRate() {
        if (mQYVideoView == null) {
            // Returns a new PlayerRate(0) instead of null, unlike getCurrentCodeRates.
            return new PlayerRate(0);
        }
        BitRateInfo currentCodeRatesCache = mQYVideoView.getCurrentCodeRates();
        return currentCodeRatesCache == null ? new PlayerRate(0) : currentCodeRatesCache.getCurrentBitRate();
    }

    public PlayerInfo getCurrentPlayerInfo() {
        if (mQYVideoView == null) {
            return null;
        }

        return mQYVideoView.getNullablePlayerInfo();
    }

    /**
     * Returns -1 when there is no view, no subtitle info or no current subtitle; otherwise it
     * returns the current subtitle's type.
     */
    public int getCurrentSubtitle() {
        if (mQYVideoView == null) {
            return -1;
        }
        if(mSubtitleInfo == null){
            mSubtitleInfo = mQYVideoView.getNullableSubtitleInfo();
        }
        if(mSubtitleInfo == null){
            return -1;
        }
        Subtitle currentSubtitle = mSubtitleInfo.getCurrentSubtitle();
        if(currentSubtitle == null){
            return -1;
        }
        return currentSubtitle.getType();
    }

    public int getCurrentVvId() {
        if (mQYVideoView != null) {
            return mQYVideoView.getCurrentVvId();
        }
        return 0;
    }

    public List<AudioTrack> getLanguages() {
        if (mQYVideoView == null) {
            return null;
        }
        if(mAudioTrackInfo == null){
            mAudioTrackInfo = mQYVideoView.getAudioTruckInfo();
        }
        return mAudioTrackInfo == null ? null : mAudioTrackInfo.getAllAudioTracks();
    }

    public int [] getSubtitleList() {
        if (mQYVideoView == null) {
            return null;
        }
        if(mSubtitleInfo == null){
            mSubtitleInfo = mQYVideoView.getNullableSubtitleInfo();
        }
        if(mSubtitleInfo == null){
            return null;
        }
        List<Subtitle> allSubtitles = mSubtitleInfo.getAllSubtitles();
        // The array holds the types in the order of getAllSubtitles; an empty subtitle list gives
        // an empty array.
        int [] types = new int[allSubtitles.size()];
        for (int i = 0; i < allSubtitles.size(); i++) {
            types[i] = allSubtitles.get(i).getType();
        }
        return types;
    }

    public boolean isSupportDolby() {
        boolean support = false;
        if (mQYVideoView != null) {
            if(mAudioTrackInfo == null){
                mAudioTrackInfo = mQYVideoView.getAudioTruckInfo();
            }
            // The cached track info may still be null here; support is true only when the status
            // is exactly 1.
            support = AudioTrackUtils.getSupportDolbyStatus(mAudioTrackInfo) == 1;
        }
        return support;
    }

    /**
     * Removes the map entry only; the view and both caches remain on this object.
     */
    public void onDestroy() {
        if (!StringUtils.isEmptyMap(EXTRA_MAP)) {
            EXTRA_MAP.values().remove(this);
        }
    }

    public void setQYVideoView(QYVideoView qyVideoView) {
        mQYVideoView = qyVideoView;
    }

    /**
     * Silently does nothing when no view is set.
     */
    public void updateAlbumInfoAndVideoInfo(PlayerAlbumInfo albumInfo, PlayerVideoInfo videoInfo) {
        if (mQYVideoView != null) {
            mQYVideoView.updateAlbumInfoAndVideoInfo(albumInfo, videoInfo);
        }
    }
}
