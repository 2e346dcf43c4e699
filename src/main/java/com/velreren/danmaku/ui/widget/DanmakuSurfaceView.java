package com.velreren.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.danmaku.render.DanmakuDispatcher;
import app.danmaku.render.ViewDriver;

/**
 * Shows danmaku on a transparent surface placed over the video: each frame is drawn on the
 * dispatcher's thread into the surface's canvas.
 */
public class DanmakuSurfaceView extends SurfaceView implements DrivenDanmakuView, SurfaceHolder.Callback {
    private final ViewDriver driver = new ViewDriver(this, this);
    private volatile boolean surfaceReady;
    private volatile long frameCost = 16L;

    public DanmakuSurfaceView(Context context) {
        super(context);
        init();
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setZOrderMediaOverlay(true);
        setWillNotCacheDrawing(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    /**
     * The canvas to draw a frame into; the hardware-accelerated view takes a GPU canvas.
     */
    protected Canvas lockFrameCanvas(SurfaceHolder holder) {
        return holder.lockCanvas();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        driver.updateSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    @Override
    public long checkDrawTimeout() {
        if (!isShown()) {
            return -1L;
        }
        if (!surfaceReady) {
            return 0L;
        }
        long start = SystemClock.elapsedRealtime();
        SurfaceHolder holder = getHolder();
        Canvas canvas = lockFrameCanvas(holder);
        if (canvas != null) {
            try {
                DanmakuDispatcher dispatcher = driver.getDispatcher();
                if (dispatcher != null) {
                    dispatcher.draw(canvas);
                }
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
        frameCost = SystemClock.elapsedRealtime() - start;
        return frameCost;
    }

    @Override
    public void clear() {
        if (!surfaceReady) {
            return;
        }
        SurfaceHolder holder = getHolder();
        Canvas canvas = lockFrameCanvas(holder);
        if (canvas != null) {
            app.danmaku.render.CastController.clearCanvas(canvas, true, true);
            holder.unlockCanvasAndPost(canvas);
        }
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
