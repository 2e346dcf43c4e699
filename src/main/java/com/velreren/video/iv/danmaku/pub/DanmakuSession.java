package com.velreren.video.iv.danmaku.pub;

/**
 * The playback state wanted for the danmaku, kept apart from any engine: it survives engine
 * re-creation and is replayed onto an engine with attach.
 */
public class DanmakuSession {
    private DanmakuEngine.State state = DanmakuEngine.State.INITIALIZED;
    private DanmakuEngine engine;

    public DanmakuSession(DanmakuEngine engine) {
        this.engine = engine;
    }

    public DanmakuEngine.State getState() {
        return state;
    }

    public void reset() {
        state = DanmakuEngine.State.INITIALIZED;
    }

    public void start() {
        if (!state.isAtLeast(DanmakuEngine.State.START)) {
            state = DanmakuEngine.State.START;
        }
    }

    public void resume() {
        state = DanmakuEngine.State.RESUME;
    }

    public void pause() {
        if (state.isAtLeast(DanmakuEngine.State.START)) {
            state = DanmakuEngine.State.START;
        }
    }

    /**
     * Brings the engine to the recorded state: started, then resumed or paused.
     */
    public void attach(DanmakuEngine engine) {
        this.engine = engine;
        if (engine == null) {
            return;
        }
        if (state.isAtLeast(DanmakuEngine.State.START) && !engine.getState().isAtLeast(DanmakuEngine.State.START)) {
            engine.start();
        }
        if (state == DanmakuEngine.State.RESUME) {
            engine.resume();
        } else if (state == DanmakuEngine.State.START) {
            engine.pause();
        }
    }
}
