package com.velreren.animation.particle_system;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Emits textured particles at a steady rate and moves, sizes, fades and tints each one from its
 * start values to its end values over its life, per its config. Its view draws it each frame
 * while it runs.
 */
public class ParticleSystem {

    /** All particles are born at the emitter point. */
    public static final int EMIT_MODE_POINT = 0;
    /** Particles are born anywhere in the emitter's area. */
    public static final int EMIT_MODE_AREA = 1;

    private final View host;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Rect textureBounds = new Rect();
    private final RectF dest = new RectF();

    private Bitmap texture;
    private ParticleConfig config = new ParticleConfig();
    private float particleSize = Float.MAX_VALUE;
    private int emitMode = EMIT_MODE_POINT;
    private float emissionRate;
    private int emitterX;
    private int emitterXRange;
    private int emitterY;
    private int emitterYRange;
    private boolean running;
    private long lastFrameTime;
    private float pendingEmissions;

    public ParticleSystem(View host) {
        this.host = host;
    }

    public void setTexture(Bitmap texture) {
        this.texture = texture;
        if (texture != null) {
            textureBounds.set(0, 0, texture.getWidth(), texture.getHeight());
        }
    }

    /** The largest size, in pixels, a particle is drawn at. */
    public void setParticleSize(float particleSize) {
        this.particleSize = particleSize;
    }

    /** EMIT_MODE_POINT or EMIT_MODE_AREA. */
    public void setEmitMode(int emitMode) {
        this.emitMode = emitMode;
    }

    /** Particles born a second. */
    public void setEmissionRate(float emissionRate) {
        this.emissionRate = emissionRate;
    }

    public void setConfig(ParticleConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    /**
     * The emitter: the point (x, y), and for the area mode the box that reaches xRange to the left
     * of x and yRange above y.
     */
    public void setEmitterRange(int x, int xRange, int y, int yRange) {
        this.emitterX = x;
        this.emitterXRange = xRange;
        this.emitterY = y;
        this.emitterYRange = yRange;
    }

    public void start() {
        running = true;
        lastFrameTime = SystemClock.uptimeMillis();
        pendingEmissions = 0f;
        host.postInvalidateOnAnimation();
    }

    /** Stops emitting and clears the particles. */
    public void stop() {
        running = false;
        particles.clear();
        host.invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    /** Moves the system on to now and draws its particles; the host calls this from onDraw. */
    public void draw(Canvas canvas) {
        if (!running) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastFrameTime;
        lastFrameTime = now;
        update(now, elapsed);
        if (texture != null) {
            for (Particle p : particles) {
                drawParticle(canvas, p, now);
            }
        }
        host.postInvalidateOnAnimation();
    }

    private void update(long now, long elapsed) {
        float seconds = elapsed / 1000f;
        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            Particle p = it.next();
            float t = p.progress(now);
            if (t >= 1f) {
                it.remove();
                continue;
            }
            float speed = lerp(p.startSpeed, p.endSpeed, t);
            double angle = Math.toRadians(lerp(p.startAngle, p.endAngle, t));
            p.x += (float) (Math.cos(angle) * speed * seconds);
            p.y += (float) (Math.sin(angle) * speed * seconds);
        }
        pendingEmissions += emissionRate * seconds;
        while (pendingEmissions >= 1f) {
            pendingEmissions -= 1f;
            particles.add(newParticle(now));
        }
    }

    private Particle newParticle(long now) {
        ParticleConfig c = config;
        Particle p = new Particle();
        p.birth = now;
        p.lifetime = Math.max(1f, c.lifetime.pick(random));
        if (emitMode == EMIT_MODE_AREA) {
            p.x = emitterX - random.nextFloat() * emitterXRange;
            p.y = emitterY - random.nextFloat() * emitterYRange;
        } else {
            p.x = emitterX;
            p.y = emitterY;
        }
        p.startSize = c.startSize.pick(random);
        p.endSize = c.endSize.pick(random);
        p.startSpeed = c.startSpeed.pick(random);
        p.endSpeed = c.endSpeed.pick(random);
        p.startAngle = c.startAngle.pick(random);
        p.endAngle = c.endAngle.pick(random);
        p.startScale = c.startScale.pick(random);
        p.endScale = c.endScale.pick(random);
        p.startAlpha = c.startAlpha.pick(random);
        p.endAlpha = c.endAlpha.pick(random);
        p.startRed = c.startRed.pick(random);
        p.endRed = c.endRed.pick(random);
        p.startGreen = c.startGreen.pick(random);
        p.endGreen = c.endGreen.pick(random);
        p.startBlue = c.startBlue.pick(random);
        p.endBlue = c.endBlue.pick(random);
        return p;
    }

    private void drawParticle(Canvas canvas, Particle p, long now) {
        float t = p.progress(now);
        float size = lerp(p.startSize, p.endSize, t) * lerp(p.startScale, p.endScale, t);
        size = Math.min(size, particleSize);
        if (size <= 0f) {
            return;
        }
        int alpha = toByte(lerp(p.startAlpha, p.endAlpha, t));
        int red = toByte(lerp(p.startRed, p.endRed, t));
        int green = toByte(lerp(p.startGreen, p.endGreen, t));
        int blue = toByte(lerp(p.startBlue, p.endBlue, t));
        paint.setAlpha(alpha);
        paint.setColorFilter(new LightingColorFilter((red << 16) | (green << 8) | blue, 0));
        float half = size / 2f;
        dest.set(p.x - half, p.y - half, p.x + half, p.y + half);
        canvas.drawBitmap(texture, textureBounds, dest, paint);
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    private static int toByte(float part) {
        return Math.max(0, Math.min(255, Math.round(part * 255f)));
    }

    private static class Particle {
        long birth;
        float lifetime;
        float x;
        float y;
        float startSize, endSize;
        float startSpeed, endSpeed;
        float startAngle, endAngle;
        float startScale, endScale;
        float startAlpha, endAlpha;
        float startRed, endRed;
        float startGreen, endGreen;
        float startBlue, endBlue;

        float progress(long now) {
            return (now - birth) / lifetime;
        }
    }
}
