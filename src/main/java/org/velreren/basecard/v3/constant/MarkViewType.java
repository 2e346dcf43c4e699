/*
 * Int codes, starting at 1 and rising by one, that select how a mark is drawn on a card item; the
 * class only holds constants.
 */
package org.velreren.basecard.v3.constant;

public class MarkViewType {
    /**普通长度文字*/
    public static final int SIMPLE_TEXT_MARK = 0x01;
    /**赞、踩*/
    public static final int DO_LIKE_MARK = 0x02;
    /**底部角标1*/
    public static final int BOTTOM_BANNER1 = 0x03;
    /**底部角标2*/
    public static final int BOTTOM_BANNER2 = 0x04;
    /**左上角灰色背景排名打标类型*/
    public static final int TL_GREY_BACKGROUND_RANK = 0x05;
    /**通用css打标类型*/
    public static final int CSS_MARK = 0x06;
    /**通用css打标类型，中间区域打标*/
    public static final int CSS_MARK_CENTER = 0x07;

    /**
     * The one code without a description; it continues the sequence after the two CSS mark codes.
     */
    public static final int STATUS_SWITCH_MARK = 0x08;

    private MarkViewType() {}
}
