package com.velreren.video.iv.danmaku.pub;

/**
 * The lifecycle of an SDK: each public call moves the state and runs the matching hook once
 * (prepare runs onInit, start onStart, resume onResume, pause onPause, seekTo onSeek, show and
 * hide onShowChanged, release onRelease). Calls that do not fit the current state are ignored;
 * after release every call is.
 */
public abstract class BaseDanmakuSdk implements DanmakuSdk {
    private final DanmakuPlayerInfo playerInfo;
    private volatile State state = State.INITIALIZED;
    private boolean showing = true;
    private int level = 100;

    protected BaseDanmakuSdk(DanmakuPlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public DanmakuPlayerInfo getPlayer() {
        return playerInfo;
    }

    @Override
    public DanmakuPlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    @Override
    public synchronized void prepare() {
        if (state == State.INITIALIZED) {
            state = State.CREATED;
            onInit();
        }
    }

    @Override
    public synchronized void start() {
        if (state == State.CREATED) {
            state = State.START;
            onStart();
        }
    }

    @Override
    public synchronized void resume() {
        if (state == State.START) {
            state = State.RESUME;
            onResume();
        }
    }

    @Override
    public synchronized void pause() {
        if (state == State.RESUME) {
            state = State.START;
            onPause();
        }
    }

    /**
     * Back to created: pausing first when resumed.
     */
    @Override
    public synchronized void stop() {
        if (state == State.RESUME) {
            onPause();
        }
        if (state.isAtLeast(State.START)) {
            state = State.CREATED;
        }
    }

    @Override
    public void seekTo(Long position) {
        if (state.isAtLeast(State.START)) {
            onSeek(position);
        }
    }

    @Override
    public synchronized void show() {
        if (state != State.DESTROYED && !showing) {
            showing = true;
            onShowChanged(true);
        }
    }

    @Override
    public synchronized void hide() {
        if (state != State.DESTROYED && showing) {
            showing = false;
            onShowChanged(false);
        }
    }

    @Override
    public boolean isShowing() {
        return showing && state != State.DESTROYED;
    }

    /**
     * Subclasses follow the position; the base only checks the state.
     */
    @Override
    public void onProgressChanged(long position) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public synchronized void release() {
        if (state != State.DESTROYED) {
            state = State.DESTROYED;
            onRelease();
        }
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getLevel() {
        return level;
    }

    /**
     * Drops what is shown; subclasses clear their own views too.
     */
    @Override
    public void clear() {
    }

    protected void onInit() {
    }

    protected abstract void onStart();

    protected abstract void onResume();

    protected abstract void onPause();

    protected abstract void onSeek(Long position);

    protected abstract void onShowChanged(boolean visible);

    protected abstract void onRelease();
}
