/*
 * Gives every CastController and FullPlayerControl method a default, so a concrete player core
 * overrides only what it supports. The class holds no fields. Queries return null, zero, false, an
 * empty string or an empty list, and setters do nothing. A block of view methods forwards to other
 * methods of this class, so overriding the target also changes the forwarding name. The transport
 * and timing calls stay abstract: start, pause, stop, seekTo, reset, position, duration,
 * buffering, volume, surfaces and the event listener. SystemCorePlayer implements them over a
 * system core wrapper.
 */
package app.player3;

import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.core.CastController;
import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.PlayerCallback;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;

import playback2.AudioTrackInterceptor;
import playback2.PlaybackControl;
import player.model.PlayParams;
import player.model.PlaybackRequest;
import org.velreren.context.utils.CommonParamsBuilder.UserParams;
import player.surface.PlayerSurface;

/**
 * CastController的默认空实现，播放控制由子类实现
 */
public abstract class AbstractPlayer implements CastController, FullPlayerControl {

    /**
     * Neither argument is kept because the class has no fields, so a subclass that needs the
     * context or the callback must store it itself, as SystemCorePlayer does.
     */
    public AbstractPlayer(Context context, PlayerCallback playerCallback) {
    }

    @Override
    public PlayerSurface getVideoSizeLogic() {
        // Null until overridden; getPlayerConfig forwards here, so both report null by default.
        return null;
    }

    @Override
    public void startLoad() {
    }

    @Override
    public void stopLoad() {
    }

    @Override
    public List<PlayerRate> getSupportedRates() {
        // Collections.EMPTY_LIST is a shared immutable raw list, so a caller that adds to the
        // result gets UnsupportedOperationException; getAvailableRates instead returns a fresh
        // mutable list.
        return Collections.EMPTY_LIST;
    }

    @Override
    public String invokeCommand(int command, String params) {
        // Returns an empty string rather than null, as getCommandResult, getStreamId, queryValue
        // and queryExtra also do, while getCoreVersion and getCoreInfo return null; callers must
        // handle both kinds of empty answer.
        return "";
    }

    @Override
    public JSONArray getStreamInfoArray() {
        return null;
    }

    @Override
    public void changeRate(PlayerRate rate) {
    }

    @Override
    public void resumeLoad() {
    }

    @Override
    public void setAutoRate(boolean enable) {
    }

    @Override
    public void addCustomView(View view, ViewGroup.LayoutParams params) {
    }

    @Override
    public boolean isPreloading() {
        return false;
    }

    @Override
    public void pauseLoad() {
    }

    @Override
    public int getDecodeType() {
        // Zero is the default decode type, and setDecodeType does nothing here, so this answer
        // stays 0 until both are overridden.
        return 0;
    }

    @Override
    public boolean isPaused() {
        // Always false in this class, whatever pause() a subclass implements, unless isPaused is
        // overridden as well.
        return false;
    }

    @Override
    public void attachContext(Context context) {
    }

    @Override
    public JSONArray getDebugInfoArray() {
        return null;
    }

    @Override
    public AudioTrack findAudioTrack(int language, int type) {
        return null;
    }

    @Override
    public void setMuteState(boolean mute) {
    }

    @Override
    public void changeRateAndAudio(PlayerRate rate, AudioTrack track) {
    }

    @Override
    public void clearPreload() {
    }

    @Override
    public void retry() {
    }

    @Override
    public void setLooping(boolean looping) {
    }

    @Override
    public void skipAd() {
    }

    @Override
    public String getCoreVersion() {
        return null;
    }

    @Override
    public void setBackgroundPlay(boolean enable) {
    }

    @Override
    public String getCoreInfo() {
        return null;
    }

    @Override
    public void replay() {
    }

    @Override
    public void setPlayerListener(PlaybackControl listener) {
    }

    @Override
    public List<PlayerRate> getAvailableRates() {
        // Builds a new ArrayList on each call, so unlike getSupportedRates and getRateList the
        // caller may modify the result without affecting later calls.
        return new ArrayList<>();
    }

    @Override
    public void setExtraInfo(String info) {
    }

    @Override
    public void login(UserParams params, MctoPlayerUserInfo info) {
    }

    @Override
    public void setUserInfo(MctoPlayerUserInfo info) {
    }

    @Override
    public VideoWaterMarkInfo getWaterMarkInfo() {
        // Returns a new empty VideoWaterMarkInfo on each call instead of null, so callers get a
        // non-null object by default.
        return new VideoWaterMarkInfo();
    }

    @Override
    public void refreshSurface() {
    }

    @Override
    public String getStreamId() {
        return "";
    }

    @Override
    public void setParentView(ViewGroup group) {
    }

    @Override
    public void setRenderMode(int mode) {
    }

    @Override
    public View getVideoView() {
        return null;
    }

    @Override
    public void setAudioMode(boolean enable) {
    }

    @Override
    public List<PlayerRate> getRateList() {
        // The same shared immutable empty list that getSupportedRates returns.
        return Collections.EMPTY_LIST;
    }

    @Override
    public MctoPlayerVideostream getCurrentVideoStream() {
        return null;
    }

    @Override
    public void setPlaySpeed(float speed) {
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        return null;
    }

    @Override
    @Deprecated
    public void changeSubtitle(Subtitle subtitle) {
    }

    @Override
    public boolean isLiveStream() {
        return false;
    }

    @Override
    public MovieJsonEntity getMovieJsonEntity() {
        return null;
    }

    @Override
    public int getVideoViewType() {
        return 0;
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        return null;
    }

    @Override
    public int getFixedHeight() {
        return 0;
    }

    @Override
    public int getFixedWidth() {
        return 0;
    }

    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        return null;
    }

    @Override
    public int getRenderHeight() {
        return 0;
    }

    @Override
    public int getRenderWidth() {
        return 0;
    }

    @Override
    public int getScaleType() {
        return 0;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        return null;
    }

    @Override
    public Rect getVideoRealRect() {
        return null;
    }

    @Override
    public Object getWindow() {
        return null;
    }

    @Override
    public void changeAudioTrack(AudioTrack track) {
    }

    @Override
    public void setCaptureEnabled(boolean enable) {
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return null;
    }

    @Override
    public void releaseSurface() {
    }

    @Override
    public boolean isSupportAudioMode() {
        return false;
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    @Override
    public ViewGroup.LayoutParams getVideoLayoutParams() {
        return null;
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void setSkipHeadAndTail(boolean skipHead, boolean skipTail) {
    }

    @Override
    public PlayerRate getCurrentRate() {
        return null;
    }

    @Override
    public void removeCustomView(View view) {
    }

    @Override
    public String getCommandResult(int command, String params) {
        return "";
    }

    @Override
    public void stopPreload() {
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public boolean isReleased() {
        return false;
    }

    @Override
    public long getPlayedDuration() {
        return 0L;
    }

    @Override
    public void setVideoSize(Integer width, Integer height) {
    }

    @Override
    public void sendCommand(int command, String params) {
    }

    public void updateControlConfig(QYPlayerControlConfig config) {
    }

    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> pair) {
    }

    @Override
    public void setPreLogicWithVideoSizeChange(PlayerSurface.PreLogicListener preLogic) {
    }

    @Override
    public void updateVideoViewLayout(int width, int height, int orientation, int scaleType, boolean fullScreen, int viewMode, boolean keepRatio, boolean animate) {
    }

    @Override
    public void startPreload() {
    }

    @Override
    public void switchAudioMode(int mode) {
    }

    @Override
    public List<String> getExtraInfoList() {
        return null;
    }

    @Override
    public void videoSizeChanged(int width, int height, int type) {
    }

    @Override
    public void setDecodeType(int type) {
    }

    @Override
    public void preload(PlayParams playParams) {
    }

    @Override
    public TitleTailInfo getTitleTailInfo() {
        // Returns a non-null TitleTailInfo built from two nulls and two false flags, so callers
        // get an object with empty fields rather than a null reference.
        return new TitleTailInfo(null, null, false, false);
    }

    // The core's own controls and queries that PlayerCoreWrapper hands on: no-ops, or empty
    // answers, until a subclass overrides them.

    public void setMediaSource(PlaybackRequest request, MctoPlayerUserInfo userInfo) {
    }

    /**
     * Both setCallback and the abstract setEventListener take PlayParams, but only
     * setEventListener must be implemented.
     */
    public void setCallback(PlayParams playParams) {
    }

    /**
     * Both applyControlConfig and updateControlConfig take QYPlayerControlConfig; they are
     * independent no-ops, and neither calls the other.
     */
    public void applyControlConfig(QYPlayerControlConfig config) {
    }

    public void setAudioTrackInterceptor(AudioTrackInterceptor interceptor) {
    }

    @Override
    public void setViewObserver(AudioTrackInterceptor interceptor) {
        // setViewObserver and setAudioTrackInterceptor lead to the same place, so a subclass
        // overrides setAudioTrackInterceptor once and both entry points use it.
        setAudioTrackInterceptor(interceptor);
    }

    // The view calls of FullPlayerControl, under the names the cast side gives them.

    @Override
    public void initContext(Context context) {
        // Each forwarder in this block calls another method of this class and does no work of its
        // own, so a subclass overrides the target (here attachContext) and the forwarding name
        // follows.
        attachContext(context);
    }

    @Override
    public PlayerSurface getPlayerConfig() {
        // Returns whatever getVideoSizeLogic returns, which is null by default.
        return getVideoSizeLogic();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return getVideoLayoutParams();
    }

    @Override
    public void refreshView() {
        refreshSurface();
    }

    @Override
    public void setSurfaceSizeValues(Integer width, Integer height) {
        // The boxed Integer values are passed on as they are, so a null width or height reaches
        // setVideoSize unchanged.
        setVideoSize(width, height);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams layoutParams) {
        addCustomView(view, layoutParams);
    }

    @Override
    public void attachToContainer(ViewGroup parent) {
        // Forwards to setParentView, which does nothing until overridden.
        setParentView(parent);
    }

    /**
     * From here on the view calls are no-ops with no forwarding target, so overriding another
     * method gives them no behaviour.
     */
    @Override
    public void setZoomEnabled(boolean enabled) {
    }

    @Override
    public void setAdjustBounds(boolean adjustBounds) {
    }

    @Override
    public void setCoverView(View view) {
    }

    @Override
    public void setSurfaceVisible(boolean visible) {
    }

    @Override
    public void showController() {
    }

    @Override
    public void resetView() {
    }

    /**
     * Takes the same parameters as updateVideoViewLayout, but the two are not linked; each is a
     * separate no-op to override.
     */
    public void configurePlayback(int width, int height, int orientation, int scaleType, boolean fullScreen,
            int viewMode, boolean keepRatio, boolean animate) {
    }

    public void Zoom(int type, String params) {
    }

    public void setVideoScale(int scaleType) {
    }

    public void setAspectRatio(float ratio) {
    }

    public void setFixedSize(int width, int height) {
    }

    public void setFullScreen(boolean fullScreen) {
    }

    public void setDisplayMode(boolean headerOn, boolean footerOn) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setAutoPlay(boolean enabled) {
    }

    public void setMute(boolean mute) {
    }

    /**
     * Takes an int, while setPlaySpeed takes a float; neither calls the other.
     */
    public void setSpeed(int speed) {
    }

    public void setTitle(String title) {
    }

    public String getTitle() {
        return null;
    }

    public void setSubtitle(Subtitle subtitle) {
    }

    public void setAudioTrack(AudioTrack track) {
    }

    public void selectAudioTrack(int index) {
    }

    /**
     * Separate from findAudioTrack, which has the same parameter types; both return null here.
     */
    public AudioTrack getAudioTrack(int audioType, int type) {
        return null;
    }

    public List<String> getLanguageList() {
        return null;
    }

    public void switchRate(PlayerRate rate) {
    }

    public void switchRateWithTrack(PlayerRate rate, AudioTrack track) {
    }

    public void setCurrentRate(int rate) {
    }

    /**
     * Returns 0 even while getCurrentRate returns null, so an index of 0 does not mean a rate is
     * selected.
     */
    public int getCurrentRateIndex() {
        return 0;
    }

    public void setExtraParam(int id, String value) {
    }

    public String queryValue(int id, String key) {
        return "";
    }

    public String queryExtra(int id, String key) {
        return "";
    }

    public JSONArray getJsonArrayData() {
        return null;
    }

    public JSONArray getJsonArrayExtra() {
        return null;
    }

    public MovieJsonEntity getMovieInfo() {
        return null;
    }

    public MctoPlayerVideostream getVideoStream() {
        return null;
    }

    public String getCurrentUrl() {
        return null;
    }

    public String getSessionId() {
        return null;
    }

    public String getTitleTailJson() {
        return null;
    }

    public int getPlayerState() {
        return 0;
    }

    public int getStatus() {
        return 0;
    }

    public int getRotation() {
        return 0;
    }

    public long getBufferedPosition() {
        return 0L;
    }

    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        return null;
    }

    /**
     * These state checks return false by default, and with no fields nothing in this class can
     * make them true.
     */
    public boolean isInitialized() {
        return false;
    }

    public boolean isMovieLoaded() {
        return false;
    }

    public boolean isPreviewing() {
        return false;
    }

    public void markPlaying() {
    }

    public void cancelNextMovie() {
    }

    public void dismissAd() {
    }

    public void showLoading() {
    }

    public void dismissLoading() {
    }

    public void hideController() {
    }

    public void refreshLayout() {
    }

    public void clearViews() {
    }

    public void clearSurface() {
    }

    public void clearState() {
    }

    public void resetVideoView() {
    }

    public void resetPlayback() {
    }

    public void destroyView() {
    }

    public void stopPlayback() {
    }

    public void prepareRelease() {
    }

    public void releaseCacheData() {
    }

    /**
     * A no-op here; SystemCorePlayer overrides it to stop and release its core and to remove
     * itself from the player record.
     */
    public void release() {
    }

    public void onActivityStart() {
    }

    public void onActivityStop() {
    }

    /**
     * From here the methods are abstract, so every concrete player must supply them; some
     * redeclare interface methods, while setSurface, updateSurface and reset exist only on this
     * class.
     */
    @Override
    public abstract void setEventListener(PlayParams playParams);

    /**
     * setSurface carries a scale type, while updateSurface takes only the surface and its size.
     */
    public abstract void setSurface(Surface surface, int w, int h, int scaleType);

    public abstract void updateSurface(Surface surface, int w, int h);

    @Override
    public abstract int getBufferLength();

    @Override
    public abstract long getCurrentPosition();

    @Override
    public abstract long getDuration();

    @Override
    public abstract void setVolume(int volume);

    public abstract void reset();

    @Override
    public abstract void pause();

    @Override
    public abstract void seekTo(long msec);

    @Override
    public abstract void start();

    @Override
    public abstract void stop();

    @Override
    public abstract void setSurfaceSize(int w, int h);
}
