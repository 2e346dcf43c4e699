package org.teldetix.video.constants;

/**
 * How the player page looks: the full default player or the simple one.
 */
public enum PlayerStyle {
    DEFAULT,
    SIMPLE
}
