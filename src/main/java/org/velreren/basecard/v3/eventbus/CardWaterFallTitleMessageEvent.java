/*
 * Message event type for the waterfall title, with one scroll action constant.
 */
package org.velreren.basecard.v3.eventbus;

public class CardWaterFallTitleMessageEvent extends BaseMessageEvent<CardWaterFallTitleMessageEvent> {
    public static final String SCROLL_TO_WATER_FALL_CARD = "SCROLL_TO_WATER_FALL_CARD";
}
