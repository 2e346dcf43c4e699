/*
 * Paints the player's surface solid black whenever the surface is created or changes format or
 * size. Both constructors register the same callback on the holder. The callback sets a
 * translucent pixel format, locks the canvas, fills it with black and posts it back. Nothing is
 * released on destruction, because each draw already posts the canvas it locked.
 */
package com.iqiyi.videoview.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Render a black background for the player.<br/>
 * 给播放器绘制一个黑色背景。
 */
public class BgSurfaceView extends SurfaceView {

    /**
     * There is one callback per view. It is static and holds no reference to the view, so it works
     * only through the holder passed to it.
     */
    private final SurfaceHolder.Callback surfaceCallback = new BackgroundCallback();

    public BgSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerCallback();
    }

    private void registerCallback() {
        final SurfaceHolder holder = getHolder();
        // add callback
        holder.addCallback(surfaceCallback);
    }

    public BgSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerCallback();
    }

    private static class BackgroundCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setFormat(PixelFormat.TRANSLUCENT);
            // lockCanvas gives null when the surface is not ready, so the fill is skipped rather
            // than failing.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                holder.unlockCanvasAndPost(canvas);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Repeats the creation-time fill on each format or size change, so the new buffer is
            // black as well.
            holder.setFormat(PixelFormat.TRANSLUCENT);
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                holder.unlockCanvasAndPost(canvas);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }
}
