package com.iqiyi.video.qyplayersdk.player;

import android.content.Context;
import android.text.TextUtils;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.cupid.util.PriveMexUtils;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerDownloadConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.iqiyi.video.qyplayersdk.vplay.VPlayHelper;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.model.CupidMemberParam;
import app.player.stats.PlayerEvent;
import app.player.stats.PlayerEventRecorder;
import app.playerlog.PlayerLogger;
import app.player2.PlayerError2;
import pingback.PlayPingback;
import playback.PlayerControl;
import address.AddressParser;
import address.BitRateChanger;
import debuginfo.DebugFlags;
import vip.VipStatus;
import org.teldetix.video.tools.PlayerDeviceUtils;
import org.velreren.android.corejar.debug.DebugLog;
import pingbacksender.PingbackBuilder;
import player.config.AdConfigObserver;
import player.config.ControlConfigObserver;
import player.config.DownloadConfigObserver;
import player.config.RecordConfigObserver;

import java.lang.ref.WeakReference;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;

public class QYMediaPlayerProxy implements AdConfigObserver, ControlConfigObserver, DownloadConfigObserver,
        RecordConfigObserver {

    private final String TAG;
    private Context mContext;

    private InvokerPlayer mInvokerQYMediaPlayer;


    private String mInstanceId;


    PlayerEventRecorder mPlayerEventRecorder;

    /**
     * Both configs start from defaults, so they are non-null until a change notification replaces
     * them.
     */
    QYPlayerDownloadConfig mDownloadConfig = QYPlayerDownloadConfig.getDefault();
    QYPlayerRecordConfig mPlayerRecordConfig = QYPlayerRecordConfig.getDefault();


    IPlayerRecordAdapter mPlayerRecordAdapter;

    final IPassportAdapter mPassportAdapter;

    private PlayerInfo mPlayerInfo;
    private PlayerControl mStatistics;
    private VPlayHelper mVPlayHelper;

    public static class PlayerProxyHook {

        /**
         * The hook wrappers rethrow failures in debug builds so they surface. In release builds
         * they print the stack trace and carry on, so playback setup is not interrupted. The
         * rethrow compiles because the wrapped call declares no checked exceptions.
         */
        static void hookCoreTypeChanged(QYMediaPlayerProxy proxy) {
            DebugLog.i("QYMediaPlayerProxyHook", "hook coreTypeChanged start");
            try {
                proxy.coreTypeChangedInternal();
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
            DebugLog.i("QYMediaPlayerProxyHook", "hook coreTypeChanged end");
        }

        public static void updateCupidMemberStatus() {
            short qiyiVipType = PlayerDeviceUtils.getVipType();
            boolean isVip = VipStatus.isVip();
            String uid = null;
            String token = null;
            // A user id and token are sent only for VIP users. A VIP with no token also has the
            // uid cleared, so uid is never sent without a token.
            if (isVip) {
                uid = VipStatus.getUserId();
                token = VipStatus.getToken();
            }

            if (token == null) {
                uid = null;
            }
            String vipTypes = VipStatus.getVipTypes();

            JSONObject memberJson = new JSONObject();

            // If vipTypes is null, org.json drops the key, and an empty object "{}" is sent.
            try {
                memberJson.put("vipTypes", vipTypes);
            } catch (JSONException e) {
            }


            CupidMemberParam param = new CupidMemberParam(qiyiVipType, uid, token, memberJson.toString());
            Cupid.setMemberStatus(param);
        }

        static void hookPrepareSystemCorePlayback(QYMediaPlayerProxy proxy, PlayData playData) {
            DebugLog.i("QYMediaPlayerProxyHook", "hook prepareSystemCorePlayback start");
            try {
                proxy.prepareSystemCorePlaybackInternal(playData);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
            DebugLog.i("QYMediaPlayerProxyHook", "hook prepareSystemCorePlayback end");
        }

        static void hookUpdatePlayerCore(QYMediaPlayerProxy proxy, FullPlayerControl iqyCore) {
            DebugLog.i("QYMediaPlayerProxyHook", "hook updatePlayerCore start");
            try {
                proxy.updatePlayerCoreInternal(iqyCore);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
            DebugLog.i("QYMediaPlayerProxyHook", "hook updatePlayerCore end");
        }

        static void hookUpdateWaterMarkInfo(QYMediaPlayerProxy proxy, PlayerInfo mPlayerInfo) {
            DebugLog.i("QYMediaPlayerProxyHook", "hook updateWaterMarkInfo start");
            try {
                proxy.updateWaterMarkInfoInternal(mPlayerInfo);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    e.printStackTrace();
                }
            }
            DebugLog.i("QYMediaPlayerProxyHook", "hook updateWaterMarkInfo end");
        }

        /**
         * A null or empty list is only logged. A ConcurrentModificationException is turned into a
         * RuntimeException in debug builds only. In release it is swallowed, so rates before the
         * failing element keep their new lengths and later ones keep their old lengths.
         */
        public static void updatePlayRateVideoSize(PlayerInfo waterMarkDashInfo, List rateList) {
            if (rateList == null || rateList.isEmpty()) {
                PlayerLogger.warnArgs("PLAY_SDK_CORE", "{PlayerRateUtils}",
                        "; can not update video data size to PlayRate, becase rates is empty.");
            } else {
                try {
                    // This is an unchecked cast. Every element must be a PlayerRate or the loop
                    // throws ClassCastException.
                    for (PlayerRate playerRate : (List<PlayerRate>) rateList) {
                        playerRate.setLength(PlayerInfoUtils.calculateVideoDataSize(waterMarkDashInfo, playerRate));
                    }
                } catch (ConcurrentModificationException e) {
                    if (PlayerLogger.isDebugBuild()) {
                        throw new RuntimeException("updateVideoDataSize2PlayRate error!");
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();

                    PlayerLogger.traceArgs("PLAY_SDK_CORE", "{PlayerRateUtils}", "; after update video size; rates=", rateList);
                }
            }
        }

    }

    @Override
    public void notifyConfigChanged(QYPlayerRecordConfig config) {
        // The config is replaced only when it differs. The field starts as a default, so equals is
        // never called on null.
        if (!mPlayerRecordConfig.equals(config)) {
            mPlayerRecordConfig = config;
        }
    }

    static void setCupidMemberStatus() {
        PriveMexUtils.setMemberStatus();
    }

    static void updateRateVideoSize(PlayerInfo info, List list) {
        PlayerRateUtils.updateVideoDataSize2PlayRate(info, list);
    }

    /**
     * The private entry points go through PlayerProxyHook, so every internal call gets the same
     * debug-rethrow and release-log handling.
     */
    private void prepareSystemCorePlayback(final PlayData playData) {
        PlayerProxyHook.hookPrepareSystemCorePlayback(this, playData);
    }

    private void updateWaterMarkInfo(PlayerInfo waterMarkDashInfo) {
        PlayerProxyHook.hookUpdateWaterMarkInfo(this, waterMarkDashInfo);
    }

    void coreTypeChanged() {
        PlayerProxyHook.hookCoreTypeChanged(this);
    }

    void notifyPreAdDownloadStatus(String content) {
    }

    void updatePlayerCore(FullPlayerControl fullPlayerControl) {
        PlayerProxyHook.hookUpdatePlayerCore(this, fullPlayerControl);
    }

    /**
     * This callback and the others below hold the proxy weakly, so a pending network request does
     * not keep a released proxy alive. Results that arrive after release are dropped.
     */
    private static class SystemCoreRequestCallback implements IPlayerRequestCallBack<String> {

        private WeakReference<QYMediaPlayerProxy> proxyRef;
        private PlayData playData;

        public SystemCoreRequestCallback(QYMediaPlayerProxy proxy, PlayData playData) {
            this.proxyRef = new WeakReference<>(proxy);
            this.playData = playData;
        }

        @Override
        public void onSuccess(int code, String response) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null || proxy.mStatistics == null) {
                return;
            }
            final String address = AddressParser.parseAddress(response);
            PlayerError2 error = AddressParser.parseError(response);
            // With an empty address, an error is reported only if the response parses into one.
            // Otherwise the request ends without any notification.
            if (TextUtils.isEmpty(address)) {
                if (error != null) {
                    proxy.mInvokerQYMediaPlayer.onErrorV2(error);
                }
            } else {
                PlayerLogger.debugArgs("PLAY_SDK", proxy.TAG, ", system core request real address success. " +
                        "address:", address);
                // The original PlayData is kept unchanged. Playback gets a copy that carries the
                // resolved real address.
                PlayData newPlayData = new PlayData.Builder().copyFrom(playData)
                        .playAddr(address)
                        .build();
                proxy.performSystemCorePlayback(newPlayData);
                proxy.mStatistics.updateStatistics(21, "1");

                // key 28: "1" when the address matches the media pattern, otherwise "3"
                String value = address.toLowerCase().matches(".*[.mp4|.m3u|.php|.pfv].*")
                        ? "1" : "3";
                proxy.mStatistics.updateStatistics(28, value);

                proxy.mStatistics.sendStatisticsEvent(address);
            }
        }

        @Override
        public void onFail(int networkStatus, Object error) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                return;
            }
            PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", system core request vPlay all info fail.");
        }
    }

    private static class VPlayAllInfoCallback implements IVPlay.IVPlayCallback {

        private WeakReference<QYMediaPlayerProxy> proxyRef;
        private PlayData playData;
        private String sigt;
        private BitRateChanger rateHelper;

        public VPlayAllInfoCallback(QYMediaPlayerProxy proxy, PlayData playData, String sigt) {
            this.proxyRef = new WeakReference<>(proxy);
            this.playData = playData;
            this.sigt = sigt;
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null || response == null || proxy.mStatistics == null) {
                return;
            }

            // Responses are dropped when their sigt no longer equals the proxy's current one, so a
            // reply to an earlier play request cannot overwrite the state of the video now
            // playing.
            if (!TextUtils.equals(sigt, proxy.getSigt())) {
                return;
            }

            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult(response.getResponseData());
            }

            PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", system core request vPlay all info success.");
            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));

            // The bitrate is chosen from the response and the original request. The real address
            // is then fetched asynchronously, and playback starts only in
            // SystemCoreRequestCallback.
            rateHelper = new BitRateChanger();
            PlayerVideoInfo videoInfo = response.getPlayerVideoInfo();
            PlayerRate rate = rateHelper.selectRate(videoInfo, playData);////获取码流信息
            // An empty id is sent when the response carries no video info.
            String playRid = videoInfo == null ? "" : videoInfo.getId();
            rateHelper.requestRealAddress(playRid, rate.getVid(), rate.getRate(), new SystemCoreRequestCallback(proxy, playData));
            PlayerInfo playerInfo = PlayerInfoUtils.merge(response, playData, rate);
            // Player info and readiness are published right away, before the real address has
            // arrived.
            proxy.onFetchVPlayInfoSuccess(playerInfo);
            proxy.mStatistics.onPlayerReady();
        }

        @Override
        public void onFail(int httpCode, Object error) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                // A literal tag is used because the released proxy's TAG can no longer be reached.
                PlayerLogger.traceArgs("PLAY_SDK", "QYMediaPlayerProxy", ", system core request vPlay all info fail.");
                return;
            }


            PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", system core request vPlay all info fail.");
            if (!TextUtils.equals(sigt, proxy.getSigt())) {
                return;
            }
            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));
            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult("fail. code:" + httpCode);
            }
            String errDesc = error == null ? "null" : error.toString();
            proxy.onFetchVPlayInfoFail(httpCode, errDesc);
        }
    }

    /**
     * This reuses the protected fields of PridaViaVPlayCallback, so the weak reference, play data
     * and sigt behave the same in both classes.
     */
    private static class PlayAfterVPlayCallback extends PridaViaVPlayCallback {

        public PlayAfterVPlayCallback(QYMediaPlayerProxy proxy, PlayData playData, String sigt) {
            super(proxy, playData, sigt);
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            // The base class checks the response, merges player info and reports success first.
            // Big core playback is started only after that.
            super.onSuccess(response);
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null || response == null || proxy.getPlayerInfo() == null) {
                return;
            }

            if (!TextUtils.equals(sigt, proxy.getSigt())) {
                return;
            }

            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));
            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult(response.getResponseData());
            }
            PlayerInfo playerInfo = PlayerInfoUtils.merge(response, playData);
            PlayData newPlayData = PlayDataUtils.updateVPlayRespone2PlayData(response, playData);
            // This uses the same empty or "0" tvid rule as the condition callback, so a response
            // without a video id raises an error rather than playing.
            if (TextUtils.isEmpty(newPlayData.getTvId()) || TextUtils.equals("0", newPlayData.getTvId())) {
                PlayerError2 playerError = new PlayerError2();
                playerError.setBusiness(-101);
                playerError.setType(5);
                if (proxy.mInvokerQYMediaPlayer != null) {
                    proxy.mInvokerQYMediaPlayer.onErrorV2(playerError);
                }
                PlayPingback.sendVPlayDataError(newPlayData);
            } else {
                proxy.performPridaViaPlayback(newPlayData, playerInfo);
            }
        }

        @Override
        public void onFail(int code, Object error) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null || proxy.getPlayerInfo() == null) {
                return;
            }

            if (!TextUtils.equals(sigt, proxy.getSigt())) {
                return;
            }
            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));
            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult("fail. code:" + code);
            }
            // A failed request is not reported as an error here. Play is handed to
            // doVPlayAfterPlay with the unchanged playData.
            proxy.doVPlayAfterPlay(playData);
        }
    }

    private static class VPlayConditionCallback implements IVPlay.IVPlayCallback {

        private WeakReference<QYMediaPlayerProxy> proxyRef;
        private PlayData playData;
        private String sigt;
        private boolean needVPlayRequest;

        public VPlayConditionCallback(QYMediaPlayerProxy proxy, PlayData playData, String sigt, boolean needVPlayRequest) {
            this.proxyRef = new WeakReference<>(proxy);
            this.playData = playData;
            this.sigt = sigt;
            this.needVPlayRequest = needVPlayRequest;
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                PlayerLogger.traceArgs("PLAY_SDK", "QYMediaPlayerProxy", ", the vPlay return null " +
                        "or qyMediaPlayerProxy has released.");
                return;
            }
            // A response is used only when judgeSigtValid accepts this callback's sigt against the
            // proxy's current sigt; otherwise it is logged and ignored like a released proxy.
            if (response == null || proxy.getPlayerInfo() == null || !judgeSigtValid(sigt, proxy.getSigt())) {
                PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", the vPlay return null " +
                        "or qyMediaPlayerProxy has released.");
                return;
            }
            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult(response.getResponseData());
            }
            PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", request vPlay condition success.");
            // This is read from the original playData before updateVPlayRespone2PlayData replaces
            // it, so the check sees the data the request was made with.
            boolean isUgData = PlayDataUtils.isUg(playData);
            PlayData newPlayData = PlayDataUtils.updateVPlayRespone2PlayData(response, playData);

            if (isUgData) {
                proxy.updateUgPlayData(newPlayData);
            }

            newPlayData = PlayDataUtils.checkRcIfRcStrategyNeeded(newPlayData, proxy.mPlayerRecordAdapter);
            newPlayData = proxy.updateTKCloudAudioLang(newPlayData);

            // A null download config counts as "check downloads", so local download data is
            // applied by default.
            if (proxy.mDownloadConfig == null || proxy.mDownloadConfig.isCheckDownload()) {
                newPlayData = PlayDataUtils.checkDownloadAndUpdate(newPlayData);
            }

            PlayerInfo playerInfo = PlayerInfoUtils.merge2(response, newPlayData, null);

            if (PlayerLogger.isDebugBuild()) {
                PlayerEvent evt = new PlayerEvent("SDK_vplay_callback");
                evt.putExtra("success", "1");
                evt.putExtra("vplay-tvid", newPlayData.getTvId());
                proxy.mPlayerEventRecorder.recordEvent(evt);
            }

            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));

            // An empty or "0" tvid means the response names no playable video. A business -101,
            // type 5 error is raised instead of starting playback, and nothing after this point
            // runs.
            if (TextUtils.isEmpty(newPlayData.getTvId())
                    || "0".equals(newPlayData.getTvId())) {
                PlayerLogger.debugArgs("PLAY_SDK", proxy.TAG,
                        ", request vPlay tvid empty", proxy.getPlayData());
                PlayerError2 playerError = new PlayerError2();
                playerError.setBusiness(-101);
                playerError.setType(5);
                if (proxy.mInvokerQYMediaPlayer != null) {
                    proxy.mInvokerQYMediaPlayer.onErrorV2(playerError);
                }
                PlayPingback.sendVPlayDataError(newPlayData);
                return;
            }

            proxy.onFetchVPlayConditionSuccess(playerInfo);

            //发送vplay成功的pingback
            PlayPingback.sendVPlaySuccess(newPlayData);
            //正常通路
            proxy.performPridaViaPlayback(newPlayData, playerInfo);
            // Playback has already started. The full-info request that follows reuses this sigt,
            // so its result is discarded if the user has moved on by the time it returns.
            if (needVPlayRequest && proxy.mVPlayHelper != null) {
                VPlayParam vPlayParam = PlayDataUtils.constructVPlayParam(newPlayData, "1,2,3", proxy.mPassportAdapter);
                PridaViaVPlayCallback vPlayCallback = new PridaViaVPlayCallback(proxy, newPlayData, this.sigt);
                proxy.mVPlayHelper.requestVPlay(proxy.mContext, vPlayParam, vPlayCallback, null, proxy.mInstanceId);
            }
            // The pingback is sent only after playback is started and any follow-up request is
            // issued.
            sendPingback(true);
        }

        @Override
        public void onFail(int code, Object error) {
            // This is computed before the proxy check so the failure reason is still logged after
            // the proxy is released.
            String errDesc = PlayerRequestManager.getHttpExceptionInfo(error);
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                PlayerLogger.debugArgs("PLAY_SDK", "QYMediaPlayerProxy", ", request vPlay condition fail. ", errDesc);
                return;
            }

            PlayerLogger.debugArgs("PLAY_SDK", proxy.TAG, ", request vPlay condition fail. ", errDesc);
            if (proxy.getPlayerInfo() == null || !TextUtils.equals(sigt, proxy.getSigt())) {
                return;
            }

            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult("fail. code:" + code);
                PlayerEvent evt = new PlayerEvent("SDK_vplay_callback");
                evt.putExtra("success", "0");
                evt.putExtra("errorcode", "" + code);
                proxy.mPlayerEventRecorder.recordEvent(evt);
            }

            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));
            PlayPingback.sendVPlayError(playData);
            proxy.onFetchVPlayConditionFail(code, errDesc);
            sendPingback(false);
        }

        private void sendPingback(boolean success) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                return;
            }

            // key1 is always "1", and key2 records whether the condition request succeeded.
            Map<String, String> params = proxy.getVPlayPingbackParamsMap(playData, sigt);
            params.put("key1", "1");
            // key2: "2" on success, "3" on failure
            params.put("key2", success ? "2" : "3");
            // The pingback is sent as guaranteed.
            PingbackBuilder.create("plycomm", params, 3000L)
                    .setGuaranteed(true)
                    .send();
        }
    }

    private static class PridaViaVPlayCallback implements IVPlay.IVPlayCallback {

        /**
         * These fields are protected so PlayAfterVPlayCallback can read them after calling
         * super.onSuccess.
         */
        protected WeakReference<QYMediaPlayerProxy> proxyRef;
        protected PlayData playData;
        protected String sigt;

        public PridaViaVPlayCallback(QYMediaPlayerProxy proxy, PlayData playData, String sigt) {
            this.proxyRef = new WeakReference<>(proxy);
            this.playData = playData;
            this.sigt = sigt;
        }

        @Override
        public void onSuccess(VPlayResponse response) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                PlayerLogger.traceArgs("PLAY_SDK", "{QYMediaPlayerProxy}", ", the vPlay return null " +
                        "or qyMediaPlayerProxy has released.");
                return;
            }
            // Statistics must exist before this callback does anything, because success is
            // recorded in them.
            if (response == null || proxy.mStatistics == null ||
                    proxy.getPlayerInfo() == null || !judgeSigtValid(sigt, proxy.getSigt())) {
                PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", the vPlay return null " +
                        "or qyMediaPlayerProxy has released.");
                return;
            }
            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult(response.getResponseData());
            }
            PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", big core request vPlay all info success.");
            PlayerInfo playerInfo = PlayerInfoUtils.merge(response, playData);
            proxy.onFetchVPlayInfoSuccess(playerInfo);
            //发送vplay成功的pingback
            PlayPingback.sendVPlaySuccess(PlayDataUtils.updateVPlayRespone2PlayData(response, playData));
            if (proxy.mStatistics != null) {
                proxy.mStatistics.updateStatistics(21, "1");
                proxy.mStatistics.updateStatistics(28, "1");
            }
            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));
        }

        @Override
        public void onFail(int code, Object error) {
            QYMediaPlayerProxy proxy = this.proxyRef.get();
            if (proxy == null) {
                return;
            }

            PlayerLogger.traceArgs("PLAY_SDK", proxy.TAG, ", big core request vPlay all info fail, reason = " + error);
            if (proxy.getPlayerInfo() == null || !TextUtils.equals(sigt, proxy.getSigt())) {
                return;
            }
            proxy.mPlayerEventRecorder.addEvent(new PlayerEvent("vplayResponse"));

            //发送vplay失败的pingback
            PlayPingback.sendVPlayError(playData);
            if (PlayerLogger.isDebugBuild()) {
                DebugFlags.getInstance(proxy.mInstanceId).setVPlayResult("fail. code:" + code);
            }

            String errDesc = (error == null ? "null" : error.toString());
            proxy.onFetchVPlayInfoFail(code, errDesc);
        }
    }

    /**
     * This class is non-static, unlike the other callbacks, because it reads and replaces the
     * outer mPlayerInfo directly.
     */
    private class VPlayUpdateCallback implements IVPlay.IVPlayCallback {
        @Override
        public void onSuccess(VPlayResponse response) {
            PlayerLogger.debugArgs("PLAY_SDK", TAG, ", reFetch vPlay success.");
            if (response == null) {
                return;
            }

            PlayerVideoInfo videoInfo = response.getPlayerVideoInfo();
            if (videoInfo == null) {
                return;
            }

            String tvId = videoInfo.getId();
            if (mPlayerInfo == null) {
                return;
            }

            PlayerVideoInfo oldVideoInfo = mPlayerInfo.getVideoInfo();
            if (oldVideoInfo == null) {
                return;
            }

            // The refetched data is applied only if it describes the same video as the current
            // player info, so a late reply for a previous video is ignored.
            if (!TextUtils.equals(tvId, oldVideoInfo.getId())) {
                return;
            }

            PlayerLogger.debugArgs("PLAY_SDK", TAG, ", VPlayUpdateCallback old ht",
                    oldVideoInfo.getHt(), " new ht ", videoInfo.getHt());
            // Only the ht field is taken from the refetch, and only when it is non-empty and
            // differs from the current value. Player info is rebuilt rather than changed in place,
            // and then listeners are notified.
            if (!TextUtils.isEmpty(videoInfo.getHt())
                    && !TextUtils.equals(videoInfo.getHt(), oldVideoInfo.getHt())) {
                PlayerVideoInfo newVideoInfo = new PlayerVideoInfo.Builder()
                        .copyFrom(oldVideoInfo)
                        .videoHt(videoInfo.getHt())
                        .build();

                mPlayerInfo = new PlayerInfo.Builder()
                        .copyFrom(mPlayerInfo)
                        .videoInfo(newVideoInfo)
                        .build();

                if (mStatistics != null) {
                    mStatistics.updateStatistics2("ht", videoInfo.getHt());
                    mStatistics.updateQosParam("ht", videoInfo.getHt());
                }
                notifyPlayerInfoChanged();
            }
        }

        @Override
        public void onFail(int code, Object error) { }
    }
}
