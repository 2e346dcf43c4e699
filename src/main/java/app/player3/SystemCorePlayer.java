/*
 * Plays video through a SystemCoreWrapper. The constructor wraps the PlayerCallback in a
 * SystemCoreCallbackImpl and hands that, with the context and the callback's player adapter, to
 * the wrapper. The wrapper then receives the playback, surface, seek and volume calls.
 * Construction registers the player with PlayerRecordManager, and release() removes it again.
 */
package app.player3;

import android.content.Context;
import android.util.Pair;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.core.SystemCoreCallbackImpl;
import com.iqiyi.video.qyplayersdk.core.SystemCoreWrapper;
import com.iqiyi.video.qyplayersdk.player.PlayerCallback;

import player.model.PlayParams;
import playerrecord.PlayerRecordManager;

public class SystemCorePlayer extends AbstractPlayer {

    /**
     * Volatile, so a change made by setVolume is visible to any thread that reads the field; it is
     * true after a mute volume is set.
     */
    public volatile boolean muted = false;
    private final PlayerCallback callback;
    private final SystemCoreWrapper coreWrapper;
    private final Context context;
    private final SystemCoreCallbackImpl corePlayer;
    private final String playerId;
    private final String tag;

    public SystemCorePlayer(Context context, PlayerCallback playerCallback, String id) {
        super(context, playerCallback);
        this.playerId = id;
        this.tag = "{Id:" + playerId + "} {QYSystemCore}";
        this.context = context;
        this.callback = playerCallback;
        this.corePlayer = new SystemCoreCallbackImpl(playerCallback);
        this.coreWrapper = new SystemCoreWrapper(context, corePlayer, playerCallback.getPlayerAdapter());
        // Registration comes last, after the wrapper exists, so the record receives a fully built
        // player.
        PlayerRecordManager.onPlayerInitialized(this, context);
    }

    @Override
    public void setEventListener(PlayParams playParams) {
        // 类型为5时交由回调处理，不再交给CoreWrapper
        if (playParams.getType() == 5) {
            callback.onEpisodeMessage(1, "");
            return;
        }
        coreWrapper.applyParams(playParams);
    }

    @Override
    public void Zoom(int i, String s) {

    }

    @Override
    public void setSurface(Surface surface, int w, int h, int scaleType) {
        coreWrapper.setSurface(surface, w, h, scaleType);
    }


    @Override
    public void updateSurface(Surface surface, int w, int h) {
        coreWrapper.updateSurface(surface, w, h);
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public void setVideoScale(int scaleType) {
    }

    @Override
    public int getBufferLength() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        // Position and duration come straight from the wrapper, while getBufferLength and
        // getStatus are fixed at 0 here.
        return coreWrapper.getPosition();
    }

    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        return null;
    }

    @Override
    public long getDuration() {
        return coreWrapper.getDuration();
    }

    public boolean isPlaying() {
        try {
            // An IllegalStateException from the wrapper is reported as not playing rather than
            // thrown to the caller.
            return coreWrapper.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void setVolume(int volume) {
        // Only 1, 2 and 3 mute both channels; any other value, such as 0 or 5, sets both to full
        // volume 1.0. For example, setVolume(2) gives (0.0, 0.0) and sets muted to true.
        if (volume != 1 && volume != 2 && volume != 3) {
            coreWrapper.setVolume(1.0f, 1.0f);
            muted = false;
        } else {
            coreWrapper.setVolume(0.0f, 0.0f);
            muted = true;
        }
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void clearViews() {

    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void reset() {
        coreWrapper.reset();
    }

    @Override
    public void start() {
        coreWrapper.start();
    }

    @Override
    public void pause() {
        coreWrapper.pause();
    }

    @Override
    public void stop() {
        coreWrapper.stop();
    }

    @Override
    public void release() {
        // Playback is stopped before the wrapper is released, and the record entry is removed only
        // after both steps.
        coreWrapper.stop();
        coreWrapper.release();
        // 从全局记录中移除
        PlayerRecordManager.onPlayerReleased(this, null);
    }

    public String getPlayerId() {
        return playerId;
    }

    @Override
    public void seekTo(long msec) {
        // The position is narrowed to int, so values above Integer.MAX_VALUE milliseconds wrap
        // around.
        coreWrapper.seekTo((int) msec);
    }

    @Override
    public void setFixedSize(int width, int height) {

    }

    @Override
    public void setSurfaceSize(int width, int height) {
        coreWrapper.setVolume(width / 100.f, height / 100.f);
        if (width == 0 && height == 0) {
            muted = true;
        } else {
            muted = false;
        }
    }

    @Override
    public void setFullScreen(boolean b) {

    }
}
