// Stand-in for the native GL danmaku engine (native fonts and scripts, not rebuilt): it draws nothing and is never ready.
package com.velreren.danmaku.bullet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Surface;

import app.danmaku.cache.AppContext;

/**
 * The native engine that draws danmaku with its own fonts and scripts on a GL surface. Its native
 * part is not in this build, so isReady is false: the views then drop it and draw without it.
 * Every drawing call does nothing, and no bullet is ever hit.
 */
public class BulletEngine {
    private final AppContext config;
    private boolean visible = true;
    private boolean maskEnabled;
    private float alpha = 1f;
    private float speedScale = 1f;
    private float realSpeed = 1f;

    public BulletEngine(Context context, String fontPath, String scriptPath, boolean wideGamut, AppContext config) {
        this.config = config;
    }

    /**
     * The native library is not loaded, so the engine never becomes ready.
     */
    public boolean isReady() {
        return false;
    }

    public void setViewport(int x, int y, int width, int height) {
    }

    public void attachSurface(Surface surface) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void release() {
    }

    public void flush() {
    }

    public void drawFrame() {
    }

    public void clear() {
    }

    public void refresh() {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setSpeedScale(float speedScale) {
        this.speedScale = speedScale;
    }

    public void setRealSpeed(float realSpeed) {
        this.realSpeed = realSpeed;
    }

    public void setMaskEnabled(boolean enabled) {
        this.maskEnabled = enabled;
    }

    public void updateMask(Bitmap mask, Rect src, Rect dst) {
    }

    /**
     * The bullet drawn at a point: none, since nothing is drawn.
     */
    public RawBullet getBulletAt(float x, float y) {
        return null;
    }
}
