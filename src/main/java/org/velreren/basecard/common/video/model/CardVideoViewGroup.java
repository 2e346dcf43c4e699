package org.velreren.basecard.common.video.model;

/**
 * The layer groups of a card video view: layers shown in every window mode, and those of the
 * portrait, landscape and tiny modes.
 */
public enum CardVideoViewGroup {
    PUBLIC,
    PORTRAIT,
    LANDSCAPE,
    TINY
}
