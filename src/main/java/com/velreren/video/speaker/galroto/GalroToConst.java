/*
 * A shared table of integer card and block type IDs, event codes, image aspect ratios, spacings
 * and text sizes for card layouts. Everything is a constant except getBottomPadding and
 * getLeftRightPadding. These two ask ScreenUtils2.isLargeScreen() on each call and choose between
 * a large-screen value and a normal value, both of which are private here. Several IDs share a
 * numeric value across groups, so an int can be mapped back to a name only when it is known which
 * group it came from.
 */
package com.velreren.video.speaker.galroto;

import org.velreren.speaker.util.ScreenUtils2;

public final class GalroToConst {
    /**
     * The one instance, created when the class loads; the two padding getters are instance
     * methods, so callers reach them through it.
     */
    public static final GalroToConst INSTANCE = new GalroToConst();

    /**
     * 已知的卡片类型 - 头部区域
     */
    public static final int CARD_TYPE_HEADER = 1000;
    public static final int CARD_TYPE_FOOTER = 1001;
    public static final int CARD_TYPE_VIP_CENTER_USER_INFO = 8000;
    public static final int CARD_TYPE_VIP_CENTER_HOT_ACT = 8001;
    public static final int CARD_TYPE_VIP_CENTER_UNION_VIP = 8002;
    public static final int CARD_TYPE_VIP_CENTER_STAGGERED = 8003;
    public static final int CARD_TYPE_NEW_FILM_SUBSCRIBE = 4313;//新片订阅
    public static final int CARD_TYPE_NEW_FILM_BLOCK = 4314;

    /**
     * 已知的卡片类型 无
     */
    public static final int CARD_TYPE_NONE = 0;

    // 已知的卡片类型 - 行列区域
    public static final int CARD_TYPE_R1_C4 = 3041;
    /**
     * The five-digit values 30411 to 30416 begin with the digits of CARD_TYPE_R1_C4 (3041) but do
     * not equal it.
     */
    public static final int CARD_TYPE_R1_C4_MAXAD = 30411; //4格海报+看点MAX
    public static final int CARD_TYPE_R1_C4_CATEGORY = 30412; //非青少年4格海报
    public static final int CARD_TYPE_R1_C4_MOTORIZE = 30413; //车盟卡片
    /**
     * 插屏海报模版
     */
    public static final int CARD_TYPE_R1_C5_MAXAD = 30414;
    public static final int CARD_TYPE_R1_C5_NORMAL = 30415;
    public static final int CARD_TYPE_R1_CN_CATEGORY = 30416;
    public static final int CARD_TYPE_R2_C4 = 3042;
    public static final int CARD_TYPE_R1_CN = 30510;
    public static final int CARD_TYPE_R2_CN = 30520;
    public static final int CARD_TYPE_R3_CN = 30530;
    public static final int CARD_TYPE_WATERFALL_CARD_TITLE = 3401;

    /**
     * 已知的卡片类型-水平滚动区域
     */
    public static final int CARD_TYPE_HORIZONTAL_SCROLL = 6000;
    /**
     * 6000 and 6001 are also CARD_TYPE_SEARCH_RESULT_HEADER_TIPS and
     * CARD_TYPE_SEARCH_STAR_INTRODUCTION, so constants from both groups can't appear as labels in
     * one switch.
     */
    public static final int CARD_TYPE_HOME_GUESS_U_LIKE = 6001;
    /**
     * 60002 has five digits, so it does not equal CARD_TYPE_SEARCH_EPISODES (6002).
     */
    public static final int CARD_TYPE_HOME_RANK_LIST = 60002;
    public static final int CARD_TYPE_RANKLIST = 5101; //卡片-精选的榜单类型



    /**
     * 随刻频道类型
     */
    public static final int CARD_TYPE_SUIKE_CHANNEL = 3099;
    public static final int CARD_TYPE_SUIKE = 4312;
    /**
     * 4311 is also the value of BASELINE_BLOCK_TYPE_SUIKE.
     */
    public static final int CARD_TYPE_WATERFALL = 4311;
    public static final int CARD_TYPE_CLOUD_TICKET = 7000;

    public static final int CARD_TYPE_SUIKE_FOCUS = 260101;

    /**
     * 已知的卡片类型 - ip分类卡片
     */
    public static final int CARD_TYPE_RANK_TABS = 3001;//新频道榜单卡片
    public static final int CARD_TYPE_CHILD_ROLE = 2801;//儿童听读
    public static final int CARD_TYPE_CATEGORY_HEADER = 1301;//CategoryHeaderCategoryHeaderViewHolder
    public static final int CARD_TYPE_AD_BANNER = 3301;//广告卡片
    public static final int CARD_TYPE_IP_GALLERY = 6801;//IP模板卡片

    /**
     * 搜索结果页 - 卡片类型
     */
    public static final int CARD_TYPE_SEARCH_RESULT_HEADER_TIPS = 6000;//顶部提示
    /**
     * The search result types run consecutively from 6000 to 6014 and overlap the horizontal
     * scroll group at 6000 and 6001.
     */
    public static final int CARD_TYPE_SEARCH_STAR_INTRODUCTION = 6001;//影视卡简介卡片/卡片颜色
    public static final int CARD_TYPE_SEARCH_EPISODES = 6002;//影视卡剧集卡片
    public static final int CARD_TYPE_SEARCH_STAR_OPUS_RECOMMEND_TAB = 6003;//影视卡推荐作品tab
    public static final int CARD_TYPE_SEARCH_STAR_OPUS_RECOMMEND_CONTENT = 6004;//影视卡推荐作品
    public static final int CARD_TYPE_SEARCH_UGC_INFO = 6005;//video卡片相关插播卡片
    public static final int CARD_TYPE_SEARCH_RELATED_KEY_WORDS = 6006;//搜索相关词
    public static final int CARD_TYPE_SEARCH_ZONGYI = 6007;//综艺信息卡片
    public static final int CARD_TYPE_SEARCH_INTENT_TAG = 6008;//追剧/舞台 意图卡片
    public static final int CARD_TYPE_SEARCH_INTENT_ALBUM = 6009;//普通意图卡片
    public static final int CARD_TYPE_SEARCH_FILTER_STAR = 6010;//伪影视卡
    public static final int CARD_TYPE_SEARCH_INTENT_STAR = 6011;//明星意图卡片
    public static final int CARD_TYPE_SEARCH_TOP_STAR = 6012;//顶部明星卡片
    public static final int CARD_TYPE_SEARCH_SECOND_STAR = 6013;//半二级卡片
    public static final int CARD_TYPE_SEARCH_XILIE_CARD = 6014;//1级下的多级卡片

    public static final int CARD_BLOCK_GAP_DEFAULT = 12;//卡片block的间距默认
    public static final int CARD_WATERFALL_BLOCK_PADDING_BOTTOM = 9;//瀑布流卡片Block的间距
    /**
     * This value is reached only through getBottomPadding, which returns 18 on a large screen and
     * 24 otherwise.
     */
    private static final int CARD_BLOCK_PADDING_BOTTOM = 24;
    /**
     * The large-screen bottom padding is smaller than the normal one.
     */
    private static final int CARD_BLOCK_PADDING_BOTTOM_LARGE_SCREEN = 18;//大屏卡片block的间距

    /**
     * 注意限定最高广告的底部间距
     */
    public static final int CARD_BLOCK_PADDING_BOTTOM_FOR_MAX_AD_C5 = 20;

    /**
     * This value is reached only through getLeftRightPadding, which returns 16 on a large screen
     * and 18 otherwise.
     */
    private static final int CARD_ROW_LEFT_RIGH_PADING = 18;//卡片行的左右边距
    private static final int CARD_ROW_LEFT_RIGH_PADING_LARGE_SCREEN = 16;//大屏卡片行的左右边距

    //横版海报宽高比
    public static final float HORIZON_IMG_RATIO_COMMON = 1.7857f;
    /**
     * The ratios are width over height, so height = width / ratio; a width of 300 at 0.75 gives a
     * height of 400.
     */
    public static final float VERTICAL_IMG_RATIO=0.75f;
    public static final float HORIZON_IMG_RATIO_WATERFALL = 1.33f;
    public static final float HORIZON_IMG_RATIO_SUIKE = 1.776f;//随刻栏目PosterLSbgView
    public static final float VERTICAL_IMG_RATIO_HOME_FOCUS=0.756f;//首页焦点海报
    public static final float HORIZON_IMG_RATIO_COMMON_HOME_GUESS_YOU_LIKE = 1.8561f;//猜你喜欢横版海报宽高比
    public static final float HORIZON_IMG_RATIO_VIP_HOT_ACT = 1.4955357f;//vip中心热门活动

    /**
     * This value and MAXAD_2_5_1_RATIO are doubles, unlike the float ratios above, so they need a
     * cast when mixed with float math.
     */
    public static final double MAXAD_16_9_RATION = 1.777;//max16:9海报宽高比
    /**
     * At 2.5, a width of 500 gives a height of 200.
     */
    public static final double MAXAD_2_5_1_RATIO=2.5;
    //新频道卡片类型ID
    public static final int BASELINE_CARD_TYPE_COMMON = 3;
    public static final int BASELINE_CARD_TYPE_RANKLIST = 51;
    public static final int BASELINE_CARD_TYPE_WATERFALL = 52;
    public static final int BASELINE_CARD_TYPE_HORIZONTAL_SCROLL = 6;/* 横向滚动 */
    public static final int BASELINE_CARD_TYPE_SUIKE_FOCUS = 26;
    public static final int BASELINE_CARD_TYPE_CHILD_ROLE = 28;
    public static final int BASELINE_CARD_TYPE_IP_GALLERY = 68;
    public static final int BASELINE_CARD_TYPE_CLOUD_TICKET = 134;
    public static final int BASELINE_CARD_TYPE_SEARCH_RECOMMEND_CONTENT=105;//影视卡

    /**
     * 3001 is also the value of CARD_TYPE_RANK_TABS.
     */
    public static final int BASELINE_CARD_TYPE_COMMON_WITH_MAX_AD_C4 = 3001;
    public static final int BASELINE_CARD_TYPE_COMMON_WITH_MAX_AD_C5 = 3002;
    public static final int BASELINE_CARD_TYPE_SEARCH_INTENT=121;//意图搜索
    public static final int BASELINE_CARD_TYPE_SEARCH_TOP_XILIE_BANNER = 118;
    public static final int BASELINE_CARD_TYPE_SEARCH_TOP_BANNER = 142;
    public static final int BASELINE_CARD_TYPE_CATEGORY_HEADER=13;

    //新频道Block 块
    public static final int BASELINE_BLOCK_TYPE_CHILD_ROLE = 234;
    public static final int BASELINE_BLOCK_TYPE_WATERFALL = 431;
    public static final int BASELINE_BLOCK_TYPE_RANK = 901;
    public static final int BASELINE_BLOCK_TYPE_CLOUD_TICKET = 933;
    public static final int BASELINE_BLOCK_TYPE_AD = 764;
    public static final int BASELINE_BLOCK_TYPE_VIP_CENTER_FEED = 1010;
    public static final int BASELINE_BLOCK_TYPE_SUIKE = 4311;

    /**
     * Sits next to BLOCK_TYPE_COMMON_BLOCK (10001) in the 1000x range.
     */
    public static final int BLOCK_TYPE_CHILD_ROLE = 10002;//儿童听读

    //事件定义
    public static final int EVENT_301 = 301;
    /**
     * Each event constant's name repeats its value, so renaming or renumbering one means changing
     * both.
     */
    public static final int EVENT_302 = 302;
    public static final int EVENT_303 = 303;
    public static final int EVENT_325 = 325;
    public static final int EVENT_306 = 306;
    public static final int EVENT_336 = 336;
    public static final int EVENT_337 = 337;
    public static final int EVENT_313 = 313;
    public static final int EVENT_10081 = 10081;
    public static final int EVENT_691 = 691;


    public static final String CHILD_CHANNEL_RPAGE = "category_home.15";

    /**
     * String keys, kept separate from the integer event codes above.
     */
    public static final String CLICK_EVENT = "click_event";
    public static final String BUY_EVENT = "buy_event";

    /**
     * block类型
     */
    public static final int BLOCK_TYPE_COMMON_BLOCK = 10001;//默认类型
    /**
     * 7641 and 7642 begin with the digits of BASELINE_BLOCK_TYPE_AD (764) but do not equal it.
     */
    public static final int BLOCK_TYPE_AD_BLOCK_LIKE = 7641;
    public static final int BLOCK_TYPE_AD_BLOCK_WATERFALL = 7642;

    /**
     * The eight-digit value keeps this type clear of every other block type here.
     */
    public static final int BLOCK_TYPE_SEARCH_RECOMMEND_LAND = 60000001;//搜索结果页-推荐作品横版

    //频道卡片块bottom
    public static final int SEARCH_CARD_BLOCK_BOTTOM_MARGIN = 18;
    public static final int SEARCH_CARD_BLOCK_TOP_MARGIN = 6;

    /**
     * 居家小屏幕适配
     */
    public static final float HM_CARD_TITLE_TEXT_SIZE_LARGE_SCREEN = 20f;
    /**
     * 居家小屏幕适配
     */
    public static final float HM_CARD_TITLE_MORE_TEXT_SIZE_LARGE_SCREEN = 19f;
    //排行榜type资源的名次和名称id
    public static final float HM_CARD_RANK_TAG_TEXT_SIZE = 21f;
    //排行榜type资源的名次和名称id
    public static final float HM_CARD_RANK_TAG_TEXT_SIZE_LARGE_SCREEN = 19f;
    //大屏适配区,card下资源
    public static final float HM_CARD_BLOCK_LT_NUM_TEXT_SIZE_LARGE_SCREEN = 18f;
    /**
     * Widths and icon heights are ints, while the text sizes around them are floats.
     */
    public static final int HM_CARD_BLOCK_LT_MARK_WIDTH_LARGE_SCREEN = 32;
    //rt的视频类型图标,12格瀑布流
    public static final int HM_CARD_BLOCK_RT_MARK_ICON_HEIGHT_LARGE_SCREEN = 24;


    //rb的剧集角标，12格卡片
    public static final float CARD_BLOCK_RB_MARK_EPISODE_SIZE = 18f;
    //rb的评分size
    public static final float CARD_BLOCK_RB_MARK_RATE_SIZE = 30f;
    //rb4格角标
    public static final float HM_BLOCK_META1_TEXT_SIZE_LARGE_SCREEN = 16f;//大屏
    //rb4格评分
    public static final float HM_BLOCK_META2_TEXT_SIZE_LARGE_SCREEN = 14f;


    /**
     * 居家大屏幕适配
     * rb的剧集角标，12格卡片
     */
    public static final float CARD_BLOCK_RB_MARK_EPISODE_SIZE_LARGE_SCREEN = 16f;
    /**
     * 居家大屏幕适配
     * rb的评分size
     */
    public static final float CARD_BLOCK_RB_MARK_RATE_SIZE_LARGE_SCREEN = 28f;
    //夺宝卡rb的数字角标
    public static final float CARD_BLOCK_TICKET_RATE_SIZE = 38f;

    /**
     * 居家大屏幕适配
     * 涉及范围：瀑布流卡片(rb的评分size)
     */
    public static final float CARD_BLOCK_WATERFALL_RB_MARK_RATE_SIZE = 22f;


    //瀑布流-订阅-影片数量
    public static final float HM_BLOCK_STAGGERED_SUBSCRIBE_FILM_NUM_TEXT_SIZE_LARGE_SCREEN=20f;
    //瀑布流-订阅-提示文案
    public static final float HM_BLOCK_STAGGERED_SUBSCRIBE_FILM_TIPS_SIZE_LARGE_SCREEN=16f;
    //瀑布流-订阅-海报padding
    public static final int HM_BLOCK_STAGGERED_SUBSCRIBE_POSTER_PADDING_LARGE_SCREEN=7;

    //vip中心宽高适配
    //猜你喜欢小block的宽度
    public static final int HOME_GUESS_U_LIKE_BLOCK_WIDTH=245;
    /**
     * Like HOME_GUESS_U_LIKE_BLOCK_WIDTH, these are fixed widths that do not depend on screen
     * size.
     */
    public static final int VIP_CENTER_HOT_ACT_BLOCK_WIDTH=230;
    public static final int VIP_CENTER_UNION_BLOCK_WIDTH=293;

    /**
     * The private constructor leaves INSTANCE as the only instance.
     */
    private GalroToConst() {
    }

    //单位dp
    public final int getBottomPadding() {
        // The result is not cached; each call reads isLargeScreen again, so a change in screen
        // state shows up on the next call.
        return ScreenUtils2.isLargeScreen() ? CARD_BLOCK_PADDING_BOTTOM_LARGE_SCREEN : CARD_BLOCK_PADDING_BOTTOM;
    }

    //单位dp
    public final int getLeftRightPadding() {
        // On a large screen this returns 16, which is less than the normal 18.
        return ScreenUtils2.isLargeScreen() ? CARD_ROW_LEFT_RIGH_PADING_LARGE_SCREEN : CARD_ROW_LEFT_RIGH_PADING;
    }

}
