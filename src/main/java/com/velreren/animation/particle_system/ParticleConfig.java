package com.velreren.animation.particle_system;

import java.util.Random;

/**
 * How the particles of a system look and move over their life: each value is a base and a
 * variance, and each particle draws its own value in base +- variance. Lifetime is in
 * milliseconds, size in pixels, speed in pixels a second, angle in degrees (0 right, 90 down, 270
 * up), scale multiplies the size, alpha and the colour parts run from 0 to 1.
 */
public class ParticleConfig {

    public final Range lifetime = new Range();
    public final Range startSize = new Range();
    public final Range endSize = new Range();
    public final Range startSpeed = new Range();
    public final Range endSpeed = new Range();
    public final Range startAngle = new Range();
    public final Range endAngle = new Range();
    public final Range startScale = new Range();
    public final Range endScale = new Range();
    public final Range startAlpha = new Range();
    public final Range endAlpha = new Range();
    public final Range startRed = new Range();
    public final Range endRed = new Range();
    public final Range startGreen = new Range();
    public final Range endGreen = new Range();
    public final Range startBlue = new Range();
    public final Range endBlue = new Range();

    /** A base value and how far a particle's value may lie from it either way. */
    public static class Range {
        public float value;
        public float variance;

        public void set(float value, float variance) {
            this.value = value;
            this.variance = variance;
        }

        /** A value in value +- variance. */
        float pick(Random random) {
            return value + variance * (random.nextFloat() * 2f - 1f);
        }
    }
}
