package org.teldetix.video.constants;

/**
 * Which product the player runs in.
 */
public enum FromSource {
    BASELINE
}
