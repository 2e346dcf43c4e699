/*
 * Shared state and helpers for preloading the next video. It holds the player core, the next-video
 * provider, a session id, the PlayData picked next and the PlayerInfo built for it. Subclasses
 * implement preloadNext and override preload and reFetchVPlay, which do nothing here. applyRecord
 * folds a stored playback record into PlayData according to its RC check policy. markCancelled
 * sets a flag that nothing in this class clears, and reset does not clear it.
 */
package player.preload;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlayerInfoHolder;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import java.util.Date;

import app.player.bridge.DownloadAdapterHelper;

import playback2.VPlayInterceptor;

import org.teldetix.video.mode.PlayData;

abstract class BasePreloader {
    protected boolean preloading;
    protected boolean cancelled;
    protected PlayerInfoHolder playerCore;
    protected NextVideoProvider playerHelper;
    protected String sessionId;
    protected PlayData nextPlayData;
    protected PlayerInfo currentPlayerInfo;
    protected final IPassportAdapter passportAdapter;

    protected Date lastPreloadTime;
    protected PlayerRecordAdapter recordAdapter;
    protected QYPlayerConfig playerConfig = QYPlayerConfig.DEFAULT;
    protected String tag;

    BasePreloader(PlayerInfoHolder playerCore, IPassportAdapter passport, VPlayInterceptor
                  callback) {
        this.playerCore = playerCore;
        this.passportAdapter = passport;
    }

    public void markCancelled() {
        cancelled = true;
    }

    public PlayData applyRecord(PlayData videoInfo) {
        if (videoInfo == null)
            return videoInfo;
        int rcPolicy = videoInfo.getRCCheckPolicy();
        // The record adapter is created on first use and then reused.
        if (recordAdapter == null)
            recordAdapter = new PlayerRecordAdapter();
        // The condition reduces to policy 0 or 1. For example, policy 1 merges the retrieved
        // record; policy 2 or any other value returns the input unchanged.
        if (rcPolicy != 2 && (rcPolicy == 1 || rcPolicy == 0))
            return PlayDataUtils.updateRC2PlayData(videoInfo, recordAdapter.retrievePlayerRecord(videoInfo));
        return videoInfo;
    }

    protected boolean isCurrentTvId(String tvId) {
        // An empty tvId never counts as current, even if the current PlayerInfo also has no id.
        return !TextUtils.isEmpty(tvId) && TextUtils.equals(tvId, PlayerInfoUtils.getTvId(currentPlayerInfo));
    }

    public void clearPlayerInfo() {
        currentPlayerInfo = null;
    }

    public void clearSession() {
        sessionId = null;
    }



    public void preload(PlayData videoInfo, QYPlayerConfig config, IVPlay.IVPlayCallback callback) {

    }

    public String getSessionId() {
        return sessionId;
    }

    abstract void preloadNext();

    public String getNextTvId() {
        // Returns "" when no provider has been set.
        if (playerHelper != null)
            return playerHelper.fetchNextTvId();
        return "";
    }

    public PlayData getNextPlayData() {
        return nextPlayData;
    }

    public QYPlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    public PlayerInfo getCurrentPlayerInfo() {
        return currentPlayerInfo;
    }

    protected boolean isLocalVideo(String albumId, String tvId) {
        return DownloadAdapterHelper.hasDownloadFinished(albumId, tvId);
    }

    public void reFetchVPlay(PlayerInfo playerInfo, IVPlay.IVPlayCallback callback) {

    }

    /**
     * Drops the core, the provider and all preload results. It keeps cancelled, preloading,
     * playerConfig, tag and the record adapter. With playerCore null, the subclass's preloadNext
     * returns early until it is set again.
     */
    public void reset() {
        playerCore = null;
        playerHelper = null;
        nextPlayData = null;
        currentPlayerInfo = null;
        lastPreloadTime = null;
        sessionId = null;
    }

    public void setPlayerHelper(NextVideoProvider helper) {
        this.playerHelper = helper;
    }

    public void setPlayerCallback(VPlayInterceptor callback) {

    }
}
