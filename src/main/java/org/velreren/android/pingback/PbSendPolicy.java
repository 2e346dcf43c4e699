package org.velreren.android.pingback;

/**
 * When a pingback leaves: at once, once enough have gathered, or after its delay. The ordinal is
 * stored with each saved pingback.
 */
public enum PbSendPolicy {
    IMMEDIATELY,
    ACCUMULATE,
    DELAY
}
