package com.velreren.video.iv.danmaku.pub;

/**
 * One danmaku layer over a video, driven through its lifecycle by the player screen: prepare,
 * start, resume and pause with the video, seek, show or hide, and release at the end.
 */
public interface DanmakuEngine {

    /**
     * The lifecycle states in order; a state is "at least" another when it comes later.
     */
    enum State {
        DESTROYED, INITIALIZED, CREATED, START, RESUME;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    State getState();

    DanmakuPlayerInfo getPlayer();

    void prepare();

    void start();

    void resume();

    void pause();

    void stop();

    void seekTo(Long position);

    void show();

    void hide();

    boolean isShowing();

    void onProgressChanged(long position);

    void onVideoSizeChanged(int width, int height);

    void release();
}
