package org.velreren.basecard.common.video.constants;

/**
 * How a card video fills its view; the player core takes the ordinal.
 */
public enum CardVideoSize {
    DEFAULT,
    FULL,
    RATIO_4_3,
    RATIO_16_9
}
