/*
 * Collects int codes for video view styles as hex constants from 0x10 to 0x20; the codes skip 0x14
 * and 0x1A to 0x1F, so the last one is 32 in decimal.
 */
package org.velreren.basecard.common.video.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CardVideoViewType {
    public static final int VIDEO_VIEW_DEFAULT = 0x10;
    public static final int VIDEO_VIEW_TWO_PROGRESS = 0x11;
    public static final int VIDEO_VIEW_LINE_PROGRESS = 0x12;
    public static final int VIDEO_VIEW_NO_TITLE_TWO_PROGRESS = 0x13;
    public static final int VIDEO_VIEW_HOTSPOT = 0x15;
    public static final int PP_VIDEO_VIEW = 0x16;//横版
    public static final int VIDEO_VIEW_CAROUSEL = 0x17;//竖版
    public static final int VIDEO_END_VIEW_CARD_V2 = 0x18;
    public static final int VIDEO_VIDEO_HOTSPOT_WITH_RECOMMENDS = 0x19;
    public static final int VIDEO_VIEW_COUNT_DOWN_PROGRESS = 0x20;


    /**
     * Type has no members and source retention, so it marks values only in source and checks
     * nothing at compile or run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
