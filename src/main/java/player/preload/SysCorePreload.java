/*
 * Preloads the next video for the system-core player by asking the player helper for the next item
 * and requesting its play info. preloadNext does nothing when a request is in flight, when there
 * is no helper or next item, or when the item is the current video or a local one; otherwise
 * requestVPlay sends an asynchronous request. On success, the response is merged with the play
 * data into currentPlayerInfo, and lastPreloadTime and sessionId are updated for the manager's
 * getters and its refresh check.
 */
package player.preload;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.player.PlayerInfoHolder;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.SgtiGenerator;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;

import java.util.Date;

import app.playerlog.PlayerLogger;
import debug.DebugFlags;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import playback2.VPlayInterceptor;

/*********************
 * Preload for sysCore
 * require source video info from player
 ********************/
final class SysCorePreload extends BasePreloader {

    SysCorePreload(PlayerInfoHolder playerCore, IPassportAdapter passportAdapter,
                   VPlayInterceptor playerCallback, String tag) {
        super(playerCore, passportAdapter, playerCallback);
        this.tag = tag;
    }

    private void requestVPlay(String albumId, String tvId, String pageUrl, final PlayData playData) {
        // Set before sending and cleared in both callbacks, so preloadNext refuses to start a
        // second request while one is pending.
        preloading = true;

        final VPlayHelper helper = new VPlayHelper(4);
        VPlayParam.Builder builder = new VPlayParam.Builder();
        builder.albumId(albumId).tvId(tvId).h5Url(pageUrl);
        builder.contentType("1,2,3");
        builder.needCommonParam(true);
        builder.passportAdapter(passportAdapter);

        VPlayParam vPlayParam = builder.build();

        IVPlay.IVPlayCallback iVPlayCallback = new IVPlay.IVPlayCallback() {

            @Override
            public void onFail(int code, Object msg) {
                if (PlayerLogger.isDebugBuild()) {
                    DebugFlags.getInstance(tag).addLog("fail code:" + code);
                }
                PlayerLogger.info("PLAY_SDK_PRELOAD", "SysCorePreLoad, request vPlay all info fail.");
                // A failure only clears the in-flight flag; earlier preload results stay as they
                // were.
                preloading = false;
            }

            @Override
            public void onSuccess(VPlayResponse obj) {
                preloading = false;
                // The in-flight flag is cleared before these checks, so a discarded response still
                // lets the next request start. A response that arrives while cancelled is true is
                // dropped.
                if (cancelled || obj == null || playerCore == null) {
                    return;
                }
                if (PlayerLogger.isDebugBuild()) {
                    DebugFlags.getInstance(tag).addLog(obj.getResponseData());
                }
                PlayerLogger.info("PLAY_SDK_PRELOAD", "SysCorePreLoad, request vPlay all info success.");
                PlayerRate curRate = new PlayerRate(2);
                // mix play data information in merging process
                currentPlayerInfo = PlayerInfoUtils.merge(obj, playData, curRate);
                // PreloadManager.refreshIfObsolete compares this timestamp against the current
                // day.
                lastPreloadTime = new Date();
                // generate a new session id
                sessionId = (SgtiGenerator.buildSgtiToken());
            }

        };
        helper.requestVPlay(PlayerGlobalStatus.playerGlobalContext, vPlayParam, iVPlayCallback, null, tag);
    }

    @Override
    void preloadNext() {
        if (preloading || playerHelper == null) {
            return;
        }
        // the next play data is fetched directly from playerHelper
        PlayData nextPlayData = playerHelper.getNextVideoInfo(13);
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("PLAY_SDK_PRELOAD", "SysCorePreLoad, doPreload; fetch next video info is :" + nextPlayData);
        }
        if (nextPlayData == null) {
            return;
        }
        // Stored before the current-video and local-video checks, so the field is updated even
        // when no request follows.
        this.nextPlayData = nextPlayData;

        String albumId = nextPlayData.getAlbumId();
        String tvId = nextPlayData.getTvId();
        String pageUrl = nextPlayData.getH5Url();

        if (isCurrentTvId(tvId) || isLocalVideo(albumId, tvId)) {
            return;
        }
        requestVPlay(albumId, tvId, pageUrl, nextPlayData);
    }

}
