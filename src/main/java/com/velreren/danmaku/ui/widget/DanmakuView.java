package com.velreren.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.danmaku.render.DanmakuDispatcher;
import app.danmaku.render.ViewDriver;

/**
 * Shows danmaku in a plain view: the dispatcher's thread asks for frames, and each is drawn in
 * onDraw on the UI thread.
 */
public class DanmakuView extends View implements DrivenDanmakuView {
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
        setBackgroundColor(Color.TRANSPARENT);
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
    public ViewDriver driver() {
        return driver;
    }

    @Override
    public boolean isShown() {
        return driver.isShownFlag() && super.isShown();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return driver.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
