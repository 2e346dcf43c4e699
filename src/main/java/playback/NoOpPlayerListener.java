/*
 * Implements every PlayerEventListener callback with an empty body, so a subclass can override
 * only the events it needs and ignore the rest. The two value-returning methods give fixed
 * answers: no player info and state 0. The class has no fields, so no call changes anything on an
 * instance.
 */
package playback;

import media.MediaTrack;

import java.util.Map;

/**
 * Neither final nor abstract, so it can serve directly as a listener that ignores every event or
 * be extended.
 */
public class NoOpPlayerListener implements PlayerEventListener {
    public NoOpPlayerListener() {
    }

    /**
     * Returns null, so code asking a listener for player info must check for null before reading
     * from it.
     */
    public PlayerInfo2 getPlayerInfo() {
        return null;
    }

    public void onStart() {
    }

    public void onUrl(String url) {
    }

    public void onRange(int start, int end) {
    }

    public void onPause() {
    }

    public void onProgress(int current) {
    }

    public void onError(Exception error) {
    }

    public void onComplete() {
    }

    public void onBuffering(int percent) {
    }

    public void onSeek(long position) {
    }

    public void onVolumeChanged(int volume) {
    }

    public void onStop() {
    }

    public void onDurationChanged(long l) {
    }

    public void onReplay() {
    }

    public void onEvent(int i, Map<String, String> map) {
    }

    public void onRelease() {
    }

    public void onQualityChanged(int quality) {
    }

    public void onPrepared(int duration) {
    }

    public void onPosition(long current) {
    }

    public void onFailure(Exception error) {
    }

    public void onTrackChanged(MediaTrack track) {
    }

    public void onFinish() {
    }

    public void onTitle(String title) {
    }

    public void setMuted(boolean muted) {
    }

    public void onSpeed(int speed) {
    }

    public void onMessage(String message) {
    }

    public void onSize(int width) {
    }

    public void onRetry(int current) {
    }

    public void setFullscreen(boolean isFullscreen) {
    }

    public void onAdStart() {
    }

    public void setLocked(boolean locked) {
    }

    public void onSizeChanged(int width, int height, boolean isOrientationChanged) {
    }

    public void setPlaying(boolean playing) {
    }

    public void setLoading(boolean isLoading) {
    }

    public void setVisible(boolean visible) {
    }

    public void onAdEnd() {
    }

    public void onSkip() {
    }

    public void onErrorCode(int errorCode, String errorMsg) {
    }

    public void setLooping(boolean looping) {
    }

    /**
     * Always 0, whatever events have arrived, since nothing here records them.
     */
    public int getState() {
        return 0;
    }

    @Override
    public void onRect(int left, int top, int right, int bottom) {

    }
}
