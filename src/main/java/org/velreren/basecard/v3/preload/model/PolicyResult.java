package org.velreren.basecard.v3.preload.model;

/**
 * What a preload policy says about preloading a video.
 */
public enum PolicyResult {
    /** The video may be preloaded. */
    PASS,
    /** The video must not be preloaded. */
    FAILED,
    /** The policy has no opinion (for example it lacks the data to decide). */
    UNKNOWN
}
