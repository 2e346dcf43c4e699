package com.velreren.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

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
 * Shows danmaku in a plain view: the dispatcher's thread asks for frames, and each is drawn in
 * onDraw on the UI thread.
 */
public class DanmakuView extends View implements DanmakuView2, TouchControl {
    private final ViewDriver driver = new ViewDriver(this, this);
    private volatile boolean attached;
    private volatile boolean clearPending;
    private volatile long frameCost = 16L;

    public DanmakuView(Context context) {
        super(context);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(0);
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        driver.updateSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (clearPending) {
            clearPending = false;
            return;
        }
        DanmakuDispatcher dispatcher = driver.getDispatcher();
        if (dispatcher != null) {
            long start = SystemClock.elapsedRealtime();
            dispatcher.draw(canvas);
            frameCost = SystemClock.elapsedRealtime() - start;
        }
    }

    @Override
    public boolean isSurfaceReady() {
        return attached;
    }

    @Override
    public long checkDrawTimeout() {
        if (!isShown()) {
            return -1L;
        }
        postInvalidate();
        return frameCost;
    }

    @Override
    public void clear() {
        clearPending = true;
        postInvalidate();
    }

    @Override
    public void setViewId(int id) {
        setId(id);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        driver.setDebugEnabled(enabled);
    }

    @Override
    public void setTouchFlag(boolean enabled) {
        driver.setTouchFlag(enabled);
    }

    @Override
    public void setCallback(DanmakuDispatcher.DispatchCallback callback) {
        driver.setCallback(callback);
    }

    @Override
    public void setDataSource(DrawableTask data, AppContext config) {
        driver.setDataSource(data, config);
    }

    @Override
    public boolean isPrepared() {
        return driver.isPrepared();
    }

    @Override
    public boolean isPaused() {
        return driver.isPaused();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        driver.addDanmaku(item);
    }

    @Override
    public void setVisibleDanmakus(DanmakuList items) {
        driver.setVisibleDanmakus(items);
    }

    @Override
    public DanmakuList getCurrentVisibleDanmakus() {
        return driver.getCurrentVisibleDanmakus();
    }

    @Override
    public void resetDanmakus() {
        driver.resetDanmakus();
    }

    @Override
    public void setDanmakuFrozen(boolean frozen) {
        driver.setDanmakuFrozen(frozen);
    }

    @Override
    public void setCacheEnabled(boolean enabled) {
        driver.setCacheEnabled(enabled);
    }

    @Override
    public boolean isCacheEnabled() {
        return driver.isCacheEnabled();
    }

    @Override
    public void start() {
        startPlaying(0L);
    }

    @Override
    public void startPlaying(long time) {
        driver.startPlaying(time);
    }

    @Override
    public void stop() {
        driver.stop();
    }

    @Override
    public void pause() {
        driver.pause();
    }

    @Override
    public void resumeDrawing() {
        driver.resumeDrawing();
    }

    @Override
    public void resumeAt(Long time) {
        driver.resumeAt(time);
    }

    @Override
    public void show() {
        showAt(null);
    }

    @Override
    public void showAt(Long time) {
        driver.showAt(time);
    }

    @Override
    public void hide() {
        driver.hide();
        clear();
    }

    @Override
    public long hideAndCaptureTime() {
        long time = driver.hideAndCaptureTime();
        clear();
        return time;
    }

    @Override
    public void release() {
        driver.release();
    }

    @Override
    public boolean isShown() {
        return driver.isShownFlag() && super.isShown();
    }

    @Override
    public void setMaskSize(int width, int height) {
        driver.setMaskSize(width, height);
    }

    @Override
    public void setDanmakuMask(DanmakuMask mask) {
        driver.setDanmakuMask(mask);
    }

    @Override
    public void setOnDanmakuClickListener(DanmakuView2.ClickListener listener) {
        driver.setOnDanmakuClickListener(listener);
    }

    @Override
    public DanmakuView2.ClickListener getOnDanmakuClickListener() {
        return driver.getOnDanmakuClickListener();
    }

    /**
     * These views draw each frame themselves, so a tap needs no change of drawing mode.
     */
    @Override
    public boolean needsContinuousRender() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return driver.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
