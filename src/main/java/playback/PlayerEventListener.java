/*
 * Contract for receiving player lifecycle, playback, ad and layout events, plus two queries back
 * to the listener: its player info and its state. It has no default methods, so every implementing
 * class, including NoOpPlayerListener, needs a new body when a method is added here.
 */
package playback;

import media.MediaTrack;

import java.util.Map;

public interface PlayerEventListener {
    /**
     * NoOpPlayerListener returns null here, so callers cannot assume a value.
     */
    PlayerInfo2 getPlayerInfo();

    void onStart();

    void onPause();

    void onProgress(int current);

    void onError(Exception error);

    void onComplete();

    void onBuffering(int percent);

    void onSeek(long position);

    void onVolumeChanged(int volume);

    void onStop();

    void onDurationChanged(long duration);

    void onReplay();

    /**
     * Generic event hook taking an int type plus a map of string details.
     */
    void onEvent(int type, Map<String, String> data);

    void onRelease();

    void onQualityChanged(int bid);

    void onPrepared(int duration);

    void onPosition(long current);

    void onFailure(Exception error);

    void onTrackChanged(MediaTrack track);

    void onFinish();

    void onTitle(String title);

    void setMuted(boolean muted);

    void onSpeed(int speed);

    void onMessage(String message);

    void onSize(int size);

    void onRetry(int current);

    void setFullscreen(boolean fullscreen);

    void onAdStart();

    void setLocked(boolean locked);

    void onSizeChanged(int width, int height, boolean impact);

    void setPlaying(boolean playing);

    void setLoading(boolean loading);

    void setVisible(boolean visible);

    void onAdEnd();

    void onSkip();

    void onErrorCode(int errorCode, String errorMsg);

    void setLooping(boolean looping);

    int getState();

    void onUrl(String url);

    void onRange(int start, int end);

    void onRect(int left, int top, int right, int bottom);
}
