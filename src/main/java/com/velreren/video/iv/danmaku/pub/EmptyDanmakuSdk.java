package com.velreren.video.iv.danmaku.pub;

/**
 * An SDK with no layer behind it: it stays destroyed, shows nothing and ignores every call.
 */
public class EmptyDanmakuSdk implements DanmakuSdk {
    @Override
    public State getState() {
        return State.DESTROYED;
    }

    @Override
    public DanmakuPlayerInfo getPlayer() {
        return null;
    }

    @Override
    public DanmakuPlayerInfo getPlayerInfo() {
        return null;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void start() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void seekTo(Long position) {
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void onProgressChanged(long position) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void release() {
    }

    @Override
    public void setLevel(int level) {
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public void clear() {
    }
}
