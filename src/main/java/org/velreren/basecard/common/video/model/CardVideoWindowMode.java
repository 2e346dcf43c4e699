package org.velreren.basecard.common.video.model;

/**
 * How a card video is shown: inside the card, full screen, or in a small floating window.
 */
public enum CardVideoWindowMode {
    PORTRAIT,
    LANDSCAPE,
    TINY
}
