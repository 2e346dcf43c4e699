package com.velreren.danmaku.ui.widget;

import app.danmaku.cache.AppContext;
import app.danmaku.render.DanmakuDispatcher;
import app.danmaku.render.DanmakuView2;
import app.danmaku.render.TouchControl;
import app.danmaku.render.ViewDriver;
import app.image.DrawableTask;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuList;
import maskapi.DanmakuMask;

/**
 * What the canvas widgets (DanmakuView, DanmakuSurfaceView, DanmakuTextureView) share: each call
 * that isn't about drawing goes to the widget's ViewDriver.
 */
interface DrivenDanmakuView extends DanmakuView2, TouchControl {

    ViewDriver driver();

    void setId(int id);

    @Override
    default void setViewId(int id) {
        setId(id);
    }

    @Override
    default void setDebugEnabled(boolean enabled) {
        driver().setDebugEnabled(enabled);
    }

    @Override
    default void setTouchFlag(boolean enabled) {
        driver().setTouchFlag(enabled);
    }

    @Override
    default void setCallback(DanmakuDispatcher.DispatchCallback callback) {
        driver().setCallback(callback);
    }

    @Override
    default void setDataSource(DrawableTask data, AppContext config) {
        driver().setDataSource(data, config);
    }

    @Override
    default boolean isPrepared() {
        return driver().isPrepared();
    }

    @Override
    default boolean isPaused() {
        return driver().isPaused();
    }

    @Override
    default void addDanmaku(BaseDanmaku item) {
        driver().addDanmaku(item);
    }

    @Override
    default void setVisibleDanmakus(DanmakuList items) {
        driver().setVisibleDanmakus(items);
    }

    @Override
    default DanmakuList getCurrentVisibleDanmakus() {
        return driver().getCurrentVisibleDanmakus();
    }

    @Override
    default void resetDanmakus() {
        driver().resetDanmakus();
    }

    @Override
    default void setDanmakuFrozen(boolean frozen) {
        driver().setDanmakuFrozen(frozen);
    }

    @Override
    default void setCacheEnabled(boolean enabled) {
        driver().setCacheEnabled(enabled);
    }

    @Override
    default boolean isCacheEnabled() {
        return driver().isCacheEnabled();
    }

    @Override
    default void start() {
        startPlaying(0L);
    }

    @Override
    default void startPlaying(long time) {
        driver().startPlaying(time);
    }

    @Override
    default void stop() {
        driver().stop();
    }

    @Override
    default void pause() {
        driver().pause();
    }

    @Override
    default void resumeDrawing() {
        driver().resumeDrawing();
    }

    @Override
    default void resumeAt(Long time) {
        driver().resumeAt(time);
    }

    @Override
    default void show() {
        showAt(null);
    }

    @Override
    default void showAt(Long time) {
        driver().showAt(time);
    }

    @Override
    default void hide() {
        driver().hide();
        clear();
    }

    @Override
    default long hideAndCaptureTime() {
        long time = driver().hideAndCaptureTime();
        clear();
        return time;
    }

    @Override
    default void release() {
        driver().release();
    }

    @Override
    default void setMaskSize(int width, int height) {
        driver().setMaskSize(width, height);
    }

    @Override
    default void setDanmakuMask(DanmakuMask mask) {
        driver().setDanmakuMask(mask);
    }

    @Override
    default void setOnDanmakuClickListener(DanmakuView2.ClickListener listener) {
        driver().setOnDanmakuClickListener(listener);
    }

    @Override
    default DanmakuView2.ClickListener getOnDanmakuClickListener() {
        return driver().getOnDanmakuClickListener();
    }

    /**
     * These views draw each frame themselves, so a tap needs no change of drawing mode.
     */
    @Override
    default boolean needsContinuousRender() {
        return false;
    }
}
