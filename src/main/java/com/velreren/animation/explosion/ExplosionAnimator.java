/*
 * Samples a 15×15 grid of pixels from a bitmap into 225 particles, each with a random arc, size,
 * start delay and fade window. The animated value runs from 0 to 1.4 under an accelerating
 * interpolator. The host view calls drawParticles from its onDraw; it updates and paints each
 * particle, then invalidates the host to get the next frame. start invalidates the bounds so that
 * the first frame is drawn.
 */
package com.velreren.animation.explosion;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

import view.explosion.ExplosionHelper;

public class ExplosionAnimator extends ValueAnimator {
    /**
     * Package-visible so ExplosionField can use the same length in milliseconds.
     */
    static long defaultDuration = 1024;
    private static final Interpolator interpolator = new AccelerateInterpolator(0.6f);
    private static final float maxRadius = ExplosionHelper.dpToPx(5);
    private static final float spread = ExplosionHelper.dpToPx(20);
    private static final float minRadius = ExplosionHelper.dpToPx(2);
    private static final float minSpread = ExplosionHelper.dpToPx(1);

    private Rect bounds;
    private View view;
    private Particle[] particles;
    private Paint paint = new Paint();


    public ExplosionAnimator(View container, final Bitmap bitmap, final Rect bounds) {
        this.bounds = new Rect(bounds);

        particles = new Particle[225];
        Random random = new Random(System.currentTimeMillis());

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Dividing by 17 while sampling at indices 1 to 15 keeps every sample inside the bitmap: a
        // 340 px width gives columns 20 through 300.
        int partW = w / 17;
        int partH = h / 17;

        for (int i = 0; i < 15; ++i) {
            for (int j = 0; j < 15; ++j) {
                particles[j + i * 15] = createParticle(bitmap.getPixel(partW * (j + 1), partH * (i + 1)), random);
            }
        }

        this.view = container;
        setFloatValues(0, 1.4f);
        setInterpolator(interpolator);
        setDuration(defaultDuration);
    }

    private Particle createParticle(int pixel, Random random) {
        Particle particle = new Particle();

        particle.color = pixel;
        particle.radius = minRadius;
        // About one particle in five grows to between minRadius and maxRadius; the rest end
        // between minSpread and minRadius.
        boolean burst = random.nextFloat() < 0.2f;
        particle.endRadius = !burst ? (minSpread + (minRadius - minSpread) * random.nextFloat()) : (minRadius + (maxRadius - minRadius) * random.nextFloat());
        float direction = random.nextFloat();
        // The rise height is 0.2 to 0.38 of the bounds' height. For direction ≥ 0.2 it is raised
        // by up to a further 20%.
        particle.initialSpeed = bounds.height() * (0.2f + 0.18f * random.nextFloat());
        if (direction < 0.2f) {
            particle.initialSpeed = particle.initialSpeed;
        } else {
            particle.initialSpeed = particle.initialSpeed + particle.initialSpeed * 0.2f * random.nextFloat();
        }

        // Horizontal travel lies within ±0.9 of the bounds' height and is scaled by 0.6 or 0.3
        // unless direction < 0.2.
        particle.speedScale = bounds.height() * (random.nextFloat() - 0.5f) * 1.8f;
        if (direction < 0.2f) {
            particle.speedScale = particle.speedScale;
        } else {
            particle.speedScale = particle.speedScale * (direction < 0.8f ? 0.6f : 0.3f);
        }
        // These make y = originY − 4·initialSpeed·t(1−t): the particle is highest, initialSpeed
        // above its origin, at t = 0.5, and back at originY at t = 1. At t = 1.4 it is
        // 2.24·initialSpeed below its origin.
        particle.peakFactor = 4 * particle.initialSpeed / particle.speedScale;
        particle.curvature = -particle.peakFactor / particle.speedScale;
        // Each particle starts within a square spread wide around the centre of the bounds.
        particle.x = particle.originX = bounds.centerX() + spread * (random.nextFloat() - 0.5f);
        particle.y = particle.originY = bounds.centerY() + spread * (random.nextFloat() - 0.5f);
        particle.startDelay = random.nextFloat() * 0.14f;
        particle.fadeOutFraction = random.nextFloat() * 0.4f;
        particle.alpha = 1;
        return particle;
    }

    public boolean drawParticles(Canvas canvas) {
        // Draws nothing and returns false until the animator has started.
        if (!isStarted()) return false;
        Float value = (Float) getAnimatedValue();
        for (Particle particle : particles) {
            particle.update(value);
            if (particle.alpha > 0) {
                paint.setColor(particle.color);
                paint.setAlpha((int) (Color.alpha(particle.color) * particle.alpha));
                canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
            }
        }
        // Keeps the host redrawing for as long as the animator runs.
        view.invalidate();
        return true;
    }

    @Override
    public void start() {
        super.start();
        view.invalidate(bounds);
    }

    private class Particle {
        float alpha;
        float x;
        float y;
        float radius;
        float endRadius;
        float speedScale;
        float initialSpeed;
        float peakFactor;
        float originX;
        float originY;
        float curvature;
        float startDelay;
        float fadeOutFraction;
        int color;

        public void update(float value) {
            // Maps the value back to 0–1, then stretches each particle's visible window over that
            // range. For example, value 0.7 gives 0.5, and with startDelay 0.1 and fadeOutFraction
            // 0.2 that becomes 0.4 / 0.7 ≈ 0.571.
            float time = value / 1.4f;
            if (time < startDelay || time > 1.0f - fadeOutFraction) {
                alpha = 0;
                return;
            }
            time = (time - startDelay) / (1 - startDelay - fadeOutFraction);
            float t = 1.4f * time;

            float fadeOutRatio = 0.7f;
            // Full opacity until 70% of the window, then a linear fade: time 0.85 gives alpha 0.5.
            alpha = 1 - (time >= fadeOutRatio ? (time - fadeOutRatio) / (1.0f - fadeOutRatio) : 0);
            x = originX + speedScale * t;
            y = (float) (originY - (curvature * Math.pow(speedScale * t, 2))) - speedScale * t * peakFactor;
            radius = minRadius + (endRadius - minRadius) * t;
        }
    }
}
