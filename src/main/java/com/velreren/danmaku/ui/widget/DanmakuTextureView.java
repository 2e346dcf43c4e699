package com.velreren.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import app.danmaku.render.DanmakuDispatcher;
import app.danmaku.render.ViewDriver;

/**
 * Shows danmaku in a texture view (which blends with the views around it): each frame is drawn
 * on the dispatcher's thread into the view's canvas.
 */
public class DanmakuTextureView extends TextureView implements DrivenDanmakuView, TextureView.SurfaceTextureListener {
    private final ViewDriver driver = new ViewDriver(this, this);
    private volatile boolean surfaceReady;
    private volatile long frameCost = 16L;

    public DanmakuTextureView(Context context) {
        super(context);
        init();
    }

    public DanmakuTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceReady = true;
        driver.updateSize(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        driver.updateSize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceReady = false;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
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
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            try {
                DanmakuDispatcher dispatcher = driver.getDispatcher();
                if (dispatcher != null) {
                    dispatcher.draw(canvas);
                }
            } finally {
                unlockCanvasAndPost(canvas);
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
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            app.danmaku.render.CastController.clearCanvas(canvas, true, true);
            unlockCanvasAndPost(canvas);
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
