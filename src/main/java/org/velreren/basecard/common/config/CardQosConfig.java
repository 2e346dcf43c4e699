package org.velreren.basecard.common.config;

/**
 * Settings of the card quality pingbacks (page request and parse timings). No server value
 * reaches them in this app, so they stay at their defaults: off, sampling 1 in 100.
 */
public final class CardQosConfig {

    private static final float DEFAULT_SAMPLE_RATE = 0.01f;

    private CardQosConfig() {
    }

    /** Whether quality pingbacks are sent at all. */
    public static boolean isEnabled() {
        return false;
    }

    /** Share of sessions that send the sampled quality pingbacks, between 0 and 1. */
    public static float getSampleRate() {
        return DEFAULT_SAMPLE_RATE;
    }
}
