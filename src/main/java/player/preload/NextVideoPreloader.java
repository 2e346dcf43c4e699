/*
 * Picks the next video, decides whether to preload it, and sends a vplay request. The response is
 * merged with the PlayData into currentPlayerInfo and pushed to the player core. preloadNext uses
 * the local next episode when offline or the album status is not 1, otherwise the provider's next
 * video with its playback record applied. It then skips interactive or current videos, refreshes
 * downloaded ones, and takes syncPreload for an empty tv id or preloadWithCallback otherwise.
 * preload is the external entry, with an optional caller callback. The preloading flag blocks
 * preloadNext while a request is pending, and cancelled stops results from being applied.
 */
package player.preload;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerInfoHolder;
import com.iqiyi.video.qyplayersdk.util.SgtiGenerator;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import java.util.Date;

import debug.DebugFlags;
import network.NetworkUtils;
import playback2.VPlayInterceptor;
import app.playerlog.PlayerLogger;
import passport.VipStatus;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.QyContext;

final class NextVideoPreloader extends BasePreloader {
    public NextVideoPreloader(PlayerInfoHolder playerCore, IPassportAdapter passport, VPlayInterceptor
                              callback, String tag) {
        super(playerCore, passport, callback);
        this.tag = tag;
    }

    /**
     * Before any request it stores the config, sets preloading, builds a provisional PlayerInfo
     * from the PlayData, makes a new session token and gives the PlayData to the core. So the core
     * holds the new data even if the request later fails. When isCallBack is false no request is
     * sent.
     */
    private void preloadWithCallback(final PlayData nextPlayData, QYPlayerConfig config, boolean isCallBack, final IVPlay.IVPlayCallback callback) {
        // Captured so the core null-check in the no-callback success path tests this reference
        // rather than the field.
        final PlayerInfoHolder core = playerCore;
        if (core == null)
            return;
        this.playerConfig = config != null ? config : QYPlayerConfig.DEFAULT;
        preloading = true;
        currentPlayerInfo = PlayerInfoUtils.createFrom(nextPlayData);
        sessionId = SgtiGenerator.buildSgtiToken();
        core.setPlayData(nextPlayData);
        if (isCallBack) {
            requestVPlay(nextPlayData, new IVPlay.IVPlayCallback() {
                @Override
                public void onSuccess(VPlayResponse response) {
                    preloading = false;
                    // With a caller callback the merged info is stored only when the response
                    // video id differs from the core's current one. For example, a response "B"
                    // while the core plays "A" is stored, while a response "A" keeps the
                    // provisional info. The callback always gets the response, and the core is not
                    // updated here.
                    if ((!cancelled) && callback != null) {
                        String nextTVId = "";
                        if (response != null) {
                            PlayerVideoInfo videoInfo = response.getPlayerVideoInfo();
                            if (videoInfo != null)
                                nextTVId = videoInfo.getId();
                        }
                        String localTVId = "";
                        if (playerCore != null) {
                            PlayerInfo playerInfo = playerCore.getCurrentPlayerInfo();
                            if (playerInfo != null) {
                                PlayerVideoInfo videoInfo = playerInfo.getVideoInfo();
                                if (videoInfo != null)
                                    localTVId = videoInfo.getId();
                            }
                        }
                        if (!TextUtils.equals(nextTVId, localTVId)) {
                            currentPlayerInfo = PlayerInfoUtils.merge(response, nextPlayData);
                            lastPreloadTime = new Date();
                        }
                        callback.onSuccess(response);
                        return;
                    }

                    // Without a caller callback, and if not cancelled, the merged info is stored
                    // and pushed into the core.
                    if (!cancelled && response != null && core != null) {

                        if (PlayerLogger.isDebugBuild()) {
                            DebugFlags.getInstance(tag).addLog(response.getResponseData());
                        }
                        PlayerLogger.traceArgs("PLAY_SDK_PRELOAD", "PridaViaPreLoad", ", async Preload; request vPlay all info success.");

                        currentPlayerInfo = PlayerInfoUtils.merge(response, nextPlayData);
                        lastPreloadTime = new Date();

                        core.setPlayerInfo(currentPlayerInfo);
                    }
                }

                @Override
                public void onFail(int code, Object msg) {
                    preloading = false;
                    PlayerLogger.traceArgs("PLAY_SDK_PRELOAD", "PridaViaPreLoad", ", request vPlay all info fail.");
                    if (PlayerLogger.isDebugBuild()) {
                        DebugFlags.getInstance(tag).addLog("fail. code:" + code);
                    }
                }
            });
        }
    }

    /**
     * cType -1 always refuses. Otherwise both ids must be non-empty and not "0", so albumId "0" or
     * an empty tvId gives false.
     */
    private boolean isPreloadAllowed(String albumId, String tvId, int cType) {
        if (cType == -1)
            return false;
        return (!TextUtils.isEmpty(albumId) &&
                !"0".equals(albumId)) &&
                (!TextUtils.isEmpty(tvId) &&
                        !"0".equals(tvId));
    }

    private void requestVPlay(final PlayData nextPlayData, final IVPlay.IVPlayCallback callback) {
        // Each request builds a new helper and parameters from the PlayData and delivers the
        // response only to the given callback.
        IVPlay vPlay = new VPlayHelper(1);
        VPlayParam vPlayParam = PlayDataUtils.constructVPlayParam(nextPlayData, "1,2,3", VipStatus.getPassportAdapter());
        vPlay.requestVPlay(PlayerGlobalStatus.playerGlobalContext, vPlayParam, callback, null, tag);
    }

    /**
     * Unlike preloadWithCallback, it changes nothing on the core before the response and makes the
     * session id only on success. On success it also replaces the core's PlayData when the
     * response has both album and video info.
     */
    private void syncPreload(final PlayData nextPlayData, QYPlayerConfig config) {
        preloading = true;
        playerConfig = config != null ? config : QYPlayerConfig.DEFAULT;
        requestVPlay(nextPlayData, new IVPlay.IVPlayCallback() {
            @Override
            public void onSuccess(VPlayResponse response) {
                preloading = false;
                // The result is dropped if cancelled, if the response is null, or if reset has
                // nulled the playerCore field meanwhile.
                if (cancelled || response == null || playerCore == null)
                    return;
                if(PlayerLogger.isDebugBuild()) {
                    DebugFlags.getInstance(tag).addLog(response.getResponseData());
                }
                PlayerLogger.traceArgs("PLAY_SDK_PRELOAD", "PridaViaPreLoad", ", sync Preload; request vPlay all info success.");
                currentPlayerInfo = PlayerInfoUtils.merge(response, nextPlayData);
                lastPreloadTime = new Date();
                sessionId = SgtiGenerator.buildSgtiToken();
                playerCore.setPlayerInfo(currentPlayerInfo);
                if (response.getPlayerAlbumInfo() != null && response.getPlayerVideoInfo() != null) {
                    playerCore.setPlayData(PlayDataUtils.updateVPlayRespone2PlayData(response, nextPlayData));
                }
            }

            @Override
            public void onFail(int code, Object msg) {
                preloading = false;
                PlayerLogger.traceArgs("PLAY_SDK_PRELOAD", "PridaViaPreLoad", ", request vPlay all info fail.");
                if(PlayerLogger.isDebugBuild()) {
                    DebugFlags.getInstance(tag).addLog("fail code:" + code);
                }
            }
        });
    }

    @Override
    void preloadNext() {
        // Prevents overlapping requests; preloading is cleared only in the request callbacks.
        if (preloading || playerHelper == null || playerCore == null)
            return;
        QYPlayerConfig config = playerHelper.fetchNextVideoConfig();
        boolean isOffline = NetworkUtils.isOffNetwork(QyContext.getAppContext());
        PlayerInfo currentPlayerInfo = playerCore.getCurrentPlayerInfo();
        PlayerAlbumInfo albumInfo = null;
        // The status stays 1 without a current PlayerInfo or album info. Offline, or any other
        // status, leads to the local next-episode lookup.
        int status = 1;
        if (currentPlayerInfo != null && (albumInfo = currentPlayerInfo.getAlbumInfo()) != null) {
            status = albumInfo.getAvailableStatus();
        }
        PlayData nextInfo = null;
        if (isOffline || status != 1) {
            // Without a current PlayerInfo there is no local lookup, so the null check below ends
            // the preload.
            nextInfo = currentPlayerInfo != null ? playerHelper.retrieveNextLocalEpisodeVideo(PlayerInfoUtils.getAlbumId(currentPlayerInfo), PlayerInfoUtils.getTvId(currentPlayerInfo)) : null;
        } else {
            nextInfo = playerHelper.getNextVideoInfo(13);
            nextInfo = applyRecord(nextInfo);
        }
        PlayerLogger.traceArgs("PLAY_SDK_PRELOAD", "PridaViaPreLoad", ", doPreload; fetch next video info is :"
                + nextInfo);
        // No next video means nothing is stored or requested.
        if (nextInfo == null)
            return;
        if (nextInfo.isInteractVideo()) {
            return;
        }
        String albumId = nextInfo.getAlbumId();
        String nextTVId = nextInfo.getTvId();

        // The next video is the one already playing, so there is nothing to preload.
        if (isCurrentTvId(nextTVId))
            return;
        boolean isDownload = isLocalVideo(albumId, nextTVId);
        if (isDownload)
            nextInfo = PlayDataUtils.checkDownloadAndUpdate(nextInfo);
        // Stored before the request so reFetchVPlay can reuse it even if the request fails.
        nextPlayData = nextInfo;
        // The callback path passes no caller callback, so a successful result is merged and pushed
        // into the core.
        if (TextUtils.isEmpty(nextTVId)) {
            syncPreload(nextInfo, config);
        } else {
            preloadWithCallback(nextInfo, config, true, null);
        }
    }

    @Override
    public void preload(PlayData videoInfo, QYPlayerConfig config, IVPlay.IVPlayCallback callback) {
        PlayerLogger.traceArgs("PLAY_SDK_PRELOAD", "PridaViaPreLoad", ", doPreload; fetch next video info is :"
                + videoInfo);
        if (videoInfo == null)
            return;
        QYPlayerConfig vPlayConfig = config;
        // The caller's config wins, then the provider's. A null result becomes DEFAULT in
        // preloadWithCallback.
        if (vPlayConfig == null && playerHelper != null) {
            vPlayConfig = playerHelper.fetchNextVideoConfig();
        }
        String albumId = videoInfo.getAlbumId();
        String tvId = videoInfo.getTvId();
        int cType = videoInfo.getCtype();
        boolean isDownload = isLocalVideo(albumId, tvId);
        if (isDownload)
            videoInfo = PlayDataUtils.checkDownloadAndUpdate(videoInfo);
        // Stored even when shouldPreload below turns out false.
        nextPlayData = videoInfo;
        int playAddressType = videoInfo.getPlayAddressType();
        // Address type 6 or 4, or a finished download, preloads regardless of ids. For example,
        // type 4 with albumId "0" still preloads. Otherwise isPreloadAllowed decides.
        boolean shouldPreload = playAddressType == 6 || playAddressType == 4 || isDownload || isPreloadAllowed(albumId, tvId, cType);
        if (!shouldPreload)
            return;
        // A request is sent only when the caller gave a callback.
        preloadWithCallback(videoInfo, vPlayConfig, callback != null, callback);
    }

    @Override
    public void reFetchVPlay(PlayerInfo playerInfo, IVPlay.IVPlayCallback callback) {
        // Reuses the last stored nextPlayData; playerInfo is only null-checked. The raw response
        // goes to the callback, and nothing is merged or stored here.
        if (nextPlayData != null && playerInfo != null) {
            PlayerLogger.debugArgs("PLAY_SDK_PRELOAD", "PridaViaPreLoad", ", start reFetchVplay");
            requestVPlay(nextPlayData, callback);
        }
    }
}
