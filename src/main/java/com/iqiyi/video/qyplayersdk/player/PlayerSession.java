/*
 * Receives playback-core callbacks and relays them to a PlayerController, translating some data on
 * the way: JSON payloads are parsed for concurrency codes and video sizes, audio-track languages
 * are converted and given names from the controller's track list, and raw frames become Bitmaps. A
 * volatile released flag, set by release(), makes most callbacks return at once so their data no
 * longer reaches the controller. Some, such as onPlayEnd, Zoom, onSurfaceLayoutParamsChanged and
 * onLoadingChanged, do not check it. Several callbacks also act only in certain controller states,
 * among them onInitFinish, onPrepared, onPlayStart and onPlayEnd.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.core.PlayerTag;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.BitmapUtil;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;

import java.util.List;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;

import app.playerlog.PlayerLogger;
import app.player.stats.PlayerEventRecorder;
import app.player2.PlayerError2;
import org.velreren.android.coreplayer.pridavia.PridaViaInitializer;
import audio.AudioTrackConverter;
import corestate.CoreStateRecorder;

/**
 * 播放内核回调 {@link PlayerCallback} 的实现类。<br/>
 * 将收到的回调转发给 {@link PlayerController}。
 */
public class PlayerSession implements PlayerCallback {
    /**
     * 标识
     */
    private final String id;
    /**
     * 播放控制器
     */
    private PlayerController controller;
    /**
     * 日志标识
     */
    private final String logTag;
    /**
     * 该实例是否已被释放。
     */
    private volatile boolean released;

    /**
     * Created by getController() from the controller's task scheduler on first use and then
     * reused.
     */
    private PlayerHandler handler;

    public PlayerSession(PlayerController controller, String id) {
        this.id = id;
        // The id appears only inside this prefix, e.g. id "7" gives "{Id:7}
        // {PlayerCoreCallbackImpl}", which leads each log message in this class.
        this.logTag = "{Id:" + id + "} {PlayerCoreCallbackImpl}";
        this.controller = controller;
    }

    /**
     * 将字符 转成 单个整型
     *
     * @param a 字符
     * @param b 字符
     * @param c 字符
     * @param d 字符
     *
     * @return 单个整型
     */
    private int packFourCc(int a, int b, int c, int d) {
        // Packs four byte-sized codes with the first argument in the lowest byte:
        // packFourCc('R','G','B',' ') = 0x52 | 0x47<<8 | 0x42<<16 | 0x20<<24 = 0x20424752. An
        // argument above 255 would spill into the neighbouring byte.
        return (a | (b << 8) | (c << 16) | (d << 24));
    }

    /**
     * 刷新直播字幕
     */
    private void refreshLiveSubtitle() {
        // Reached only from onQYPlayerCallback for command 47, which has already checked that
        // controller is non-null.
        controller.updateLiveSubtitleInfo();
    }

    /**
     * 处理并发提示。<br/>
     * 先解析入参的 <code>data</code> 获取业务状态码，<br/>
     * 在根据 业务状态码 给予不同提示。
     *
     * @param data 回调数据
     */
    private void handleConcurrentTip(String data) {
        // Left unchanged when server_json or its code is missing or the JSON cannot be parsed, so
        // those cases fall through to the pass-through branch below.
        String code = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            // server_json carries a JSON document as a string, so it is parsed a second time to
            // read code; optString gives an empty string for an absent key.
            String jsonObj = jsonObject.optString("server_json");
            if (!TextUtils.isEmpty(jsonObj)) {
                JSONObject serverObj = new JSONObject(jsonObj);
                code = serverObj.optString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The code chooses the handling below: the four shared codes give the common tip (first
        // argument true), A10001 gives the other tip (false), and any other result, including no
        // code found, is passed through as business event 10000 with the raw data.
        PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, " checkIsNeedShowConcurrentTip code=", code);

        // 除了几个通用码之外，其他的直接透传数据
        if (code.equals("Q00311")
                || code.equals("Q00312")
                || code.equals("A10004")
                || code.equals("A10002")
        ) {
            // 通用码统一提示
            controller.onConcurrentTip(true, data);
        } else if (code.equals("A10001")) {
            controller.onConcurrentTip(false, data);
        } else {
            // 其它错误码，直接透传
            controller.onBusinessEvent(10000, data);
        }
    }

    /**
     * 将 {@param fourCc} 类型转换成 {@link Bitmap.Config}
     *
     * @param fourCc 图片类型的四字符编码
     *
     * @return 对应的 {@link Bitmap.Config}
     */
    private Bitmap.Config toBitmapConfig(int fourCc) {
        // Only the 'RGB ' and 'BGR ' codes map to RGB_565; every other format, including unknown
        // ones, falls back to ARGB_8888.
        if (fourCc == packFourCc('R', 'G', 'B', ' ')
                || fourCc == packFourCc('B', 'G', 'R', ' ')
        ) {
            return Bitmap.Config.RGB_565;
        }
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * 将 {@param fourCc} 转换成 字符串
     *
     * @param fourCc 图片格式的四字符编码类型
     *
     * @return 转换成字符串后的 fourCc
     */
    private String fourCcToString(int fourCc) {
        String ret = "";
        // Unpacks the bytes lowest first, reversing packFourCc: 0x20424752 yields 'R','G','B',' ',
        // i.e. "RGB ". The unsigned shift on the top byte keeps it in 0..255 even though the mask
        // 0xff000000 is a negative int.
        ret += (char) ((fourCc & 0x000000ff));
        ret += (char) ((fourCc & 0x0000ff00) >>> 8);
        ret += (char) ((fourCc & 0x00ff0000) >>> 16);
        ret += (char) ((fourCc & 0xff000000) >>> 24);
        return ret;
    }

    @Override
    public void onQYPlayerCallback(int command, String data) {
        // Dropped before logging once released; a null controller is checked only after the log
        // line, so the command is still logged.
        if (released) {
            return;
        }
        PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, " onQYPlayerCallback command = ", command, "; data = ", data);
        if (controller == null) {
            return;
        }
        // Some commands get extra handling first, and every command that passes the checks above
        // is then also forwarded to onBusinessEvent, so command 3 with an unlisted code reaches
        // onBusinessEvent twice, once as 10000 and once as 3.
        if (command == 39) {
            CoreStateRecorder.record();
            PridaViaInitializer.getInstance().markCoreChanged(true);
        } else if (command == 3) {
            handleConcurrentTip(data);
        } else if (command == 47) {
            refreshLiveSubtitle();
        } else if (command == 61) {
            try {
                // Missing keys read as 0 through optInt. Example: {"type":1,"w":1920,"h":1080}
                // calls onVideoSizeUpdated(1920, 1080, 1), with type last. Malformed JSON skips
                // the size update but not the business event below.
                JSONObject jsonObject = new JSONObject(data);
                int type = jsonObject.optInt("type");
                int width = jsonObject.optInt("w");
                int height = jsonObject.optInt("h");
                controller.onVideoSizeUpdated(width, height, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (command == 28) {
            controller.beginLoopPlayback();
        } else if (command == 71) {
            controller.notifyAdTagChanged(data);
        } else if (command == 20 || command == 23 || command == 25 || command == 29
                || command == 30 || command == 41 || command == 57) {
            controller.postSyncEvent();
        }
        controller.onBusinessEvent(command, data);
    }

    @Override
    public void onPlayStart() {
        if (released) {
            return;
        }
        // Runs on every start that is not released, before and apart from the controller checks
        // below.
        PridaViaInitializer.getInstance().initHcdnIfReady(PlayerGlobalStatus.playerGlobalContext);
        BaseState currentState;
        // A pending stop is requested only when the state is preparing or later and the preload is
        // not ready; && short-circuits, so the state is not read when controller is null.
        if (controller != null
                && (currentState = controller.getCurrentState()).isOnOrAfterPreparing()
                && !controller.checkPreloadReady()
        ) {
            PlayerLogger.debug("PLAY_SDK", logTag + ", onCompletion.");
            controller.onStopPending();
        }
    }

    @Override
    public void onPlayEnd() {
        // There is no released check here: the release-finish dispatch depends only on the state
        // being core releasing or released, so it still happens after release().
        if (controller != null && controller.getCurrentState().isOnCoreReleaseingOrReleased()) {
            controller.dispatchReleaseFinish();
        }
    }

    @Override
    public void onBuffering() {
        if (released || controller == null) {
            return;
        }
        controller.getCurrentState();
        PlayerLogger.debug("PLAY_SDK", logTag + ", onMpsMoviePlaying.");
        controller.postPlayerInfoUpdateStub();
    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onPlayerStatus(int state, String param) {
        PlayerLogger.debugArgs("PLAY_SDK", logTag, ", onPlayerStatus; state = ", state, "; param = ", param);
    }

    @Override
    public void OnSubtitlePictures(MctoPlayerSubtitlePicture[] mctoPlayerSubtitlePictures) {
        // The released flag is logged before it is honoured, so dropped subtitle pictures still
        // leave a trace.
        PlayerLogger.debugArgs("PLAY_SDK", logTag + " OnSubtitlePictures mIsReleased = ", released);
        if (released) {
            return;
        }
        if (controller != null) {
            controller.showSubtitlePictures(mctoPlayerSubtitlePictures);
        }
    }

    @Override
    public void onVideoIdChanged(String str) {
        if (released || controller == null) {
            return;
        }
        Subtitle subtitle = new Subtitle(str);
        PlayerLogger.debugArgs("PLAY_SDK", logTag, ", onSubtitleChanged; str = ", str);
        controller.postSubtitleEvent(subtitle);
    }

    @Override
    public void Zoom(int i, String str) {
        // Forwards even after release(), since only the controller is checked.
        if (controller != null) {
            controller.applyZoom(i, str);
        }
    }

    @Override
    public PlayerHandler getController() {
        // Created on the first call and cached; this needs a non-null controller, unlike the
        // callbacks that guard it.
        if (handler == null) {
            handler = controller.createTaskScheduler();
        }
        return handler;
    }

    @Override
    public PlayerInfo getCurrentPlayerInfo() {
        return controller.getPlayerInfo();
    }

    @Override
    public void onPositionUpdate(long l) {
        if (released) {
            return;
        }
        PlayerLogger.debug("PLAY_SDK", logTag + ", onSeekComplete; target msec = " + l);
        if (controller != null) {
            controller.postPlayerInfoEventStub();
        }
    }

    @Override
    public void onTimeUpdate(long l) {
        if (released || controller == null) {
            return;
        }
        controller.postLongValue(l);
    }

    @Override
    public PlayerEventRecorder getPlayerAdapter() {
        return controller.getEventTracker();
    }

    /**
     * 释放该实例
     */
    public void release() {
        // One-way: nothing in this class clears the flag again, and because it is volatile the
        // change is visible to other threads without locking.
        released = true;
    }

    @Override
    public PlayerTag getCoreHandler() {
        controller.getCoreEngine();
        return null;
    }

    @Override
    public void onNetworkEvent(int code, long d1, long d2, String data) {
        if (released) {
            return;
        }
        PlayerLogger.debug("PLAY_SDK", logTag + ", onFreeTrail; data = " + data);
        if (controller != null) {
            controller.onTrialWatchingRequest(code, d1, d2, data);
        }
    }

    @Override
    public void onBitRateSwitch(int i, PlayerRate rate, PlayerRate rate2) {
        if (released || controller == null) {
            return;
        }
        PlayerLogger.debugArgs("PLAY_SDK", logTag, ", onBitStreamChangeFail; isChanged=", i, ", from=", rate, ", to=", rate2);
        controller.postRateSwitch(i, rate, rate2);
    }

    @Override
    public void onAudioTrackChanged(boolean result,
                                    MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage,
                                    MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage2
    ) {
        if (released || controller == null) {
            return;
        }
        AudioTrack fromTrack = AudioTrackConverter.convert(mctoPlayerAudioTrackLanguage);
        AudioTrack toTrack = AudioTrackConverter.convert(mctoPlayerAudioTrackLanguage2);

        // 设置后台下发的轨道名称
        AudioTrackInfo audioTrackInfo = controller.getNullableAudioTrackInfo();
        // Names from the controller's track list are applied to the converted tracks: each listed
        // track whose language matches the from track (checked first), or else the to track, gives
        // its server description when that description is non-empty; empty ones leave the
        // converted track unchanged.
        if (audioTrackInfo != null && audioTrackInfo.getAllAudioTracks() != null) {
            List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();
            for (int i = 0; i < allAudioTracks.size(); i++) {
                AudioTrack audioTrack = allAudioTracks.get(i);
                if (fromTrack.getLanguage() == audioTrack.getLanguage()) {
                    String languageDesFromServer = audioTrack.getLanguageDesFromServer();
                    if (!TextUtils.isEmpty(languageDesFromServer)) {
                        fromTrack.setLanguageDesFromServer(languageDesFromServer);
                    }
                } else if (toTrack.getLanguage() == audioTrack.getLanguage()) {
                    String languageDesFromServer = audioTrack.getLanguageDesFromServer();
                    if (!TextUtils.isEmpty(languageDesFromServer)) {
                        toTrack.setLanguageDesFromServer(languageDesFromServer);
                    }
                }
            }
        }
        PlayerLogger.debugArgs("PLAY_SDK", logTag +
                ", onAudioTrackChange; changeFinish=", result, ", from=" + fromTrack + ", to=" + toTrack);
        controller.onAudioTrackChanged(result, fromTrack, toTrack);
    }

    @Override
    public void onAdCallback(int i, String str) {
        if (released || controller == null) {
            return;
        }
        controller.onAdCallback(i, str);
    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {
        if (released) {
            return;
        }
        PlayerLogger.debug("PLAY_SDK", logTag + ", onBufferingUpdate; isBuffering = " + isBuffering);
        if (controller != null) {
            controller.onLoadingChanged(isBuffering);
        }
    }

    @Override
    public void onCompletion() {
        if (released) {
            return;
        }
        PlayerLogger.debug("PLAY_SDK", logTag + ", onCompletion.");
        if (controller != null) {
            controller.onStopPending();
        }
    }

    @Override
    public void onEpisodeMessage(int what, String data) {
        if (released) {
            return;
        }
        PlayerLogger.debug("PLAY_SDK", logTag + ", onEpisodeMessage; data = " + data);
        if (controller != null) {
            controller.onEpisodeMessage(what, data);
        }
    }

    @Override
    public void onError(PlayerError playerError) {
        if (released) {
            return;
        }
        PlayerLogger.debug("PLAY_SDK", logTag + ", onError; error = " + playerError);
        if (controller != null) {
            controller.dispatchErrorCallback(playerError);
        }
    }

    @Override
    public void onErrorV2(PlayerError2 playerError2) {
        if (released) {
            return;
        }
        // playerError2 is read for its code string while logging, so it must be non-null.
        PlayerLogger.debug("PLAY_SDK", logTag + ", onErrorV2 errorCode:" + playerError2.toCodeString() + "; error = " + playerError2);
        if (controller != null ) {
            controller.dispatchErrorV2Callback(playerError2);
        }
    }

    @Override
    public void onGotCommonUserData(int i, byte[] bArr, int i2, String str) {
        if (released) {
            return;
        }
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PLAY_SDK", logTag + ", onGotCommonUserData " + i, bArr, i2, str);
        }
        if (controller != null) {
            controller.postUserData(i, bArr, i2, str);
        }
    }

    @Override
    public void onInitFinish() {
        // Forwards only while the state is initing or preparing; an init-finish in any other state
        // is ignored.
        if (released || controller == null || !(controller.getCurrentState().isOnIniting() || controller.getCurrentState().isOnPreparing())) {
            return;
        }
        controller.onInitFinished();
    }

    @Override
    public void onLiveStreamCallback(int command, String status) {
        if (released) {
            return;
        }
        PlayerLogger.debug("PLAY_SDK", logTag + ", onLiveStreamCallback; command = " + command + ", status = " + status);
        if (controller != null) {
            controller.postPairEvent4(command, status);
        }
    }

    @Override
    public void onMovieStart() {
        if (released) {
            return;
        }
        PlayerLogger.debugArgs("PLAY_SDK", logTag, " onMovieStart.");
        if (controller != null) {
            controller.startMovieViaStarter();
        }
    }

    @Override
    public void onPrepared() {
        if (released) {
            return;
        }
        if (controller != null) {
            BaseState currentState = controller.getCurrentState();
            PlayerLogger.debug("PLAY_SDK", logTag + ", onPrepared. current = " + currentState);
            // && binds tighter than ||, so this reads (on or after initing and before stopped) or
            // stopped: a stopped state dispatches, while a state before initing that is not
            // stopped does not.
            if (currentState.isOnOrAfterIniting() && currentState.isBeforeStopped() || currentState.isOnStopped()) {
                controller.dispatchPreparedCallback();
            }
        }
    }

    @Override
    public void onRateChange(boolean isChanged, PlayerRate fromRate, PlayerRate toRate) {
        if (released || controller == null) {
            return;
        }
        PlayerLogger.debugArgs("PLAY_SDK", logTag, ", onRateChange; isChanged=", isChanged, ", from=", fromRate, ", to=", toRate);
        controller.onBitRateChanged(isChanged, fromRate, toRate);
    }

    @Override
    public void onSetMute(boolean z) {
        if (released || controller == null) {
            return;
        }
        controller.postBooleanEvent59(z);
    }

    @Override
    public void onShowSubtitle(String text, int subtitleType) {
        if (released) {
            return;
        }
        PlayerLogger.debugArgs("PLAY_SDK", logTag + ", onShowSubtitle; text = ", text, " subtitleType = ", subtitleType);
        if (controller != null) {
            controller.showSubtitle(text, subtitleType);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        if (released || controller == null) {
            return;
        }
        controller.onSurfaceChanged(width, height);
    }

    @Override
    public void onSurfaceCreate(int width, int height) {
        if (released || controller == null) {
            return;
        }
        controller.onSurfaceCreated(width, height);
    }

    @Override
    public void onSurfaceDestroy() {
        if (released || controller == null) {
            return;
        }
        controller.onSurfaceDestroyed();
    }

    @Override
    public void onSurfaceLayoutParamsChanged() {
        // Forwards regardless of the released flag.
        if (controller != null) {
            controller.postSwitchReady();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (released) {
            return;
        }
        PlayerLogger.debug("PLAY_SDK", logTag + ", onVideoSizeChanged; width = " + width + ", height = " + height);
        if (controller != null) {
            controller.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onSeekDone(int result, long duration) {
        if (released || controller == null) {
            return;
        }
        controller.postPairEvent48(result, duration);
    }

    @Override
    public void onVideoFrame(byte[] frameData, int width, int height, int format) {
        if (released) {
            return;
        }
        if (PlayerLogger.isDebugBuild()) {
            // Formatting is skipped outside debug builds, so fourCcToString runs only for this
            // log.
            PlayerLogger.debug("PLAY_SDK", String.format("%s; on capture picture callback, w=%d, h=%d, fcc=%s.",
                    logTag, width, height, fourCcToString(format)));
        }
        // The Bitmap is built even when controller is null, and only the posting depends on it.
        // Format codes 'RGB ' and 'BGR ' give RGB_565, any other gives ARGB_8888.
        Bitmap captureBitmap = BitmapUtil.createBitmapFromBytes(frameData, width, height, toBitmapConfig(format));
        if (controller != null) {
            controller.postCaptureBitmap(captureBitmap);
        }
    }

    @Override
    public void onAudioTrackSwitch(int i, MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage, MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage2) {
        if (released || controller == null) {
            return;
        }
        // Unlike onAudioTrackChanged, these tracks are built straight from the core's fields and
        // get no server-provided names; both language objects must be non-null.
        AudioTrack from = new AudioTrack(mctoPlayerAudioTrackLanguage.lang, mctoPlayerAudioTrackLanguage.type, mctoPlayerAudioTrackLanguage.channel_type, mctoPlayerAudioTrackLanguage.extend_info);
        AudioTrack to = new AudioTrack(mctoPlayerAudioTrackLanguage2.lang, mctoPlayerAudioTrackLanguage2.type, mctoPlayerAudioTrackLanguage2.channel_type, mctoPlayerAudioTrackLanguage2.extend_info);
        PlayerLogger.debugArgs("PLAY_SDK", logTag, ", onAudioTrackChangeFail; isChanged=", i, ", from=", mctoPlayerAudioTrackLanguage, ", to=", mctoPlayerAudioTrackLanguage2);
        controller.postAudioTrackSwitch(i, from, to);
    }

    @Override
    public void onVideoRectChanged(Rect rect) {
        if (released || controller == null) {
            return;
        }
        // The rectangle goes to the controller's onSurfaceChanged overload that takes a Rect, not
        // the width/height one used by onSurfaceChanged above.
        controller.onSurfaceChanged(rect);
    }

    @Override
    public void onPlayerReset() {
        if (released || controller == null) {
            return;
        }
        controller.reservedHook();
    }

    @Override
    public void onPlaybackStatusChanged(long d1, String str) {
        if (released) {
            return;
        }
        if (controller != null) {
            controller.onPrepareMovieSync(d1, str);
        }
    }

    @Override
    public void onBufferUpdate(long j) {
        if (released || controller == null) {
            return;
        }
        controller.postProgressEvent49(j);
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // Also forwards regardless of the released flag.
        if (controller != null) {
            controller.tryReloadCupid(loading);
        }
    }

    @Override
    public void onSensorData(int j, byte[] bArr, int j2, int width, int height, int scale,
                             double d, double d2
    ) {
        if (released) {
            return;
        }
        if (controller != null) {
            controller.postPlayerDataEvent(j, bArr, j2, width, height, scale, d, d2);
        }
    }

    /**
     * 注意这里可能返回空
     */
    @Override
    public PlayData getPlayData() {
        return controller != null ? controller.getPlayData() : null;
    }

    @Override
    public boolean isControllerAttached() {
        return controller != null && controller.isHardwareDecodeEnabled();
    }
}
