package com.velreren.video.iv.danmaku.pub;

import android.view.ViewGroup;

import app.danmaku.DanmakuFactory;

/**
 * Passes every call on to the SDK it holds, which can be swapped. The engines of getFactory are
 * wrappers that start with an empty SDK and hold the player themselves: until the real SDK is
 * built (in the background, by DanmakuFactory) the lifecycle calls are recorded, and once it is
 * ready they are replayed onto it.
 */
public class DanmakuSdkWrapper implements DanmakuSdk {
    static final Factory FACTORY = new Factory() {
        @Override
        public DanmakuEngine createEngine(ViewGroup container, DanmakuPlayerInfo player, boolean createNow, boolean replayState) {
            DanmakuSdkWrapper engine = new DanmakuSdkWrapper(new EmptyDanmakuSdk(), player);
            engine.container = container;
            engine.replayState = replayState;
            if (createNow) {
                engine.create();
            }
            return engine;
        }
    };

    private volatile DanmakuSdk sdk;
    private final DanmakuPlayerInfo player;
    private final DanmakuSession session = new DanmakuSession(null);
    private ViewGroup container;
    private boolean replayState;
    private boolean showing = true;
    private boolean released;

    public DanmakuSdkWrapper(DanmakuSdk sdk) {
        this(sdk, null);
    }

    private DanmakuSdkWrapper(DanmakuSdk sdk, DanmakuPlayerInfo player) {
        this.sdk = sdk;
        this.player = player;
    }

    private void create() {
        if (container == null) {
            return;
        }
        ViewGroup target = container;
        container = null;
        DanmakuFactory.createSdk(target, player, new DanmakuFactory.SdkReadyCallback() {
            @Override
            public void onSdkReady(DanmakuSdk ready) {
                onReady(ready);
            }
        });
    }

    private synchronized void onReady(DanmakuSdk ready) {
        if (released) {
            ready.release();
            return;
        }
        sdk = ready;
        if (replayState) {
            ready.prepare();
            session.attach(ready);
            if (showing) {
                ready.show();
            } else {
                ready.hide();
            }
        }
    }

    public void setSdk(DanmakuSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public State getState() {
        return sdk instanceof EmptyDanmakuSdk && !released ? session.getState() : sdk.getState();
    }

    @Override
    public DanmakuPlayerInfo getPlayer() {
        return player != null ? player : sdk.getPlayer();
    }

    @Override
    public DanmakuPlayerInfo getPlayerInfo() {
        return player != null ? player : sdk.getPlayerInfo();
    }

    @Override
    public synchronized void prepare() {
        create();
        sdk.prepare();
    }

    @Override
    public synchronized void start() {
        session.start();
        sdk.start();
    }

    @Override
    public synchronized void resume() {
        session.resume();
        sdk.resume();
    }

    @Override
    public synchronized void pause() {
        session.pause();
        sdk.pause();
    }

    @Override
    public synchronized void stop() {
        session.reset();
        sdk.stop();
    }

    @Override
    public void seekTo(Long position) {
        sdk.seekTo(position);
    }

    @Override
    public synchronized void show() {
        showing = true;
        sdk.show();
    }

    @Override
    public synchronized void hide() {
        showing = false;
        sdk.hide();
    }

    @Override
    public boolean isShowing() {
        return sdk instanceof EmptyDanmakuSdk ? false : sdk.isShowing();
    }

    @Override
    public void onProgressChanged(long position) {
        sdk.onProgressChanged(position);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        sdk.onVideoSizeChanged(width, height);
    }

    @Override
    public synchronized void release() {
        released = true;
        container = null;
        sdk.release();
    }

    @Override
    public void setLevel(int level) {
        sdk.setLevel(level);
    }

    @Override
    public int getLevel() {
        return sdk.getLevel();
    }

    @Override
    public void clear() {
        sdk.clear();
    }
}
