/*
 * Holds the int codes that tell card layouts apart, as plain constants in a class that cannot be
 * instantiated. The numbers are assigned per layout and carry no ordering: related layouts, such
 * as a card and its newer variant, take unrelated values, and a few sit far outside the small
 * positive range.
 */
package org.velreren.basecard.v3.constant;

/**
 * CardType for all
 */
public class CardType {
    /**
     * The spelling DISOCVERY is part of the constant name, so references must use it exactly as
     * written.
     */
    public static final int DISOCVERY_TOP_BANNER = 73;
    public static final int DISCOVERY_IP_CONTENT = 82;
    public static final int COMMON_CARD = 3;
    // tab 页
    public static final int TAB_PAGE = 1;
    // tab 栏目
    public static final int TAB_CARDS = 2;
    // 页面中心卡
    public static final int PAGE_CENTER_CARD = 5;
    // feed 卡片
    public static final int FEED_CARD = 4;
    /**
     * The newer tab page variants take 10 and 58, unrelated to TAB_PAGE's 1, so a check covering
     * all tab pages needs each of 1, 10 and 58.
     */
    public static final int TAB_PAGE_NEW = 10;
    public static final int TAB_PAGE_NEW2 = 58;

    // focus group card
    public static final int FOCUS_GROUP_CARD = 7;
    public static final int FOCUS_GROUP_CARD_NEW = 80;

    public static final int FOCUS_GROUP_WITH_HEADER_CARD = 21;

    public static final int FOCUS_GROUP_WITH_ROWS_UP = 29;

    public static final int COMBINED_CARD = 9;

    public static final int FOCUS_GROUP_WITH_BG_GIF = 43;
    // focus_group_card_with_indicator
    public static final int FOCUS_GROUP_CARD_WITH_INDICATOR = 26;

    // gallery card 图集组卡
    public static final int GALLERY_CARD = 8;
    /**
     * The _NEW variant of this layout takes 77 rather than a value next to 69.
     */
    public static final int COMBINE_HORIZONTAL_LOADING_MORE_SHADOW_BG = 69;

    public static final int COMBINE_HORIZONTAL_LOADING_MORE_SHADOW_BG_NEW = 77;

    // 组合标题卡 - 可水平滑动, 卡片内有loadingmore信息
    public static final int COMBINE_HORIZONTAL_LOADING_MORE = 64;
    public static final int GALLERY_HORIZONTAL_SCROLL_CARD = 68;
    public static final int HORIZONTAL_SCROLL_CARD_NEW = 16;
    public static final int AUTO_WIDTH_HORIZONTAL_SCROLL_CARD = 33;
    public static final int LIVE_FORETELL_CARD = 15;
    public static final int HORIZONTAL_SCROLL_CARD = 6;

    /**
     * The only negative code here, well apart from the positive layout codes.
     */
    public static final int CATEGORY_HEADER = -101;
    public static final int CATEGORY_TAG_CARD = 13;
    /**
     * Shares the value 13 with CATEGORY_TAG_CARD, so an int comparison cannot tell these two
     * apart.
     */
    public static final int CUSTOM_AD = 13;
    // gauss card
    public static final int GAUSSIAN_BLUR_CARD = 12;

    /**
     * Codes above 100 also occur among ordinary layouts, from 104 to 107.
     */
    public static final int COMBINED_HORIZONTAL_SCROLL_CARD = 106;

    public static final int HOT_AMUSE_CARD = 20;

    public static final int COMBINE_CARD_SHARE_BACKGROUND = 19;
    public static final int FOCUS_GROUP_CARD_STACK = 104;

    /**
     * The reader codes sit in the 2000s, far above the rest.
     */
    public static final int READER_RANK = 2012;
    // 阅读专区 banner 卡
    public static final int READER_BANNER = 2015;

    public static final int VIP_HOME_BIG_IMAGE_WITH_FOLD_SWITCH = 78;

    public static final int MOVIE_TOP_RANKLIST = 55;
    public static final int STAGGERED_GRID_CARD = 52;
    public static final int MOVIE_SWITCH_BY_GROUP_CARD = 51;
    public static final int VIEW_PAGER_CARD = 50;

    public static final int COMMENT_TOPIC_SCROLL_SEQUENCE = 107;
    public static final int SHADOW_VERTICAL_CARD = 56;

    public static final int HORIZONTAL_SCROLL_ROW_WITH_HEADER = 25;

    public static final int GALLERY_VIDEO_CARD = 38;
    public static final int HORIZONTALL_SCROLL_CARD_SKIN_EDIT = 39;
    public static final int HORIZONTALL_SCROLL_CARD_WITH_BACKGROUND = 27;
    public static final int HORIZONTAL_SCROLL_CARD_WITH_ANIMATION = 79;

    public static final int HOTSPOT_PORTRAIT_TINY_VIDEO_CARD = 48;

    public static final int LIVE_CATEGORY_ENTRY_CARD = 41;
    public static final int LOOP_ROLL_NEW_CARD = 44;
    public static final int COMBIN_CARD_SHORT_TO_LONG = 45;
    public static final int READER_VIP_BANNER = 81;
    public static final int MULTIPLE_ROW_SCROLL_CARD = 28;
    public static final int LIVE_FORETELL_NEW_CARD = 42;
    public static final int LIVE_FORETELL_CARD_V3           = 54;

    public static final int LIVE_FORETELL_CARD_V4           = 65;

    public static final int SERVICE_SCROLL_BLOCK_CENTER_CARD = 47;
    public static final int SERVICE_HORIZONTAL_SCROLL_SORT_CARD = 60;
    public static final int VIP_HOME_TOP_CARD = 62;
    public static final int VIP_HOME_TOP_SINGLE = 63;

    public static final int SERVICE_REC_CARD = 66;

    public static final int HORIZONTAL_SCROLL_WITH_RIGHT_FLOAT = 36;

    public static final int SEARCH_GROUP_SCROLL_CARD = 76;
    public static final int SEARCH_STAR_SCROLL = 105;

    /**
     * A private constructor keeps the class a pure constant holder.
     */
    private CardType() {}
}
