/*
 * Integer constants for card types, grouped by number range. The 100s hold general cards, the 200s
 * pad home cards, 400 film, the 800s feed and circle lists, the 900s tips, and a large negative
 * value marks custom cards. Not every number in a range is used; for example 108, 109 and 114 are
 * absent. The class can't be instantiated, so it is used only through its static fields.
 */
package com.velreren.video.speaker.galroto.v2.bean;

/**
 * 卡片类型常量
 */

public class CardType {

	/** 自定义卡片，ID小于0 */
	public static final int CARD_TYPE_CUSTOM = -100000;

	/**
	 * Lowest of the general card types, which run from 100 to 122.
	 */
	public static final int CARD_TYPE_VIDEO_LIST = 100;

	/** 订阅项 */
	public static final int CARD_TYPE_SUBSCRIBE = 101;

	/** 明星 */
	public static final int CARD_TYPE_STAR = 102;

	/** 商业打包填充 */
	public static final int CARD_TYPE_BUSINESS = 103;

	/** TAG */
	public static final int CARD_TYPE_TAG = 104;

    /** 广告*/
    public static final int CARD_TYPE_AD = 105;
    /** 首页 tab*/
    public static final int CARD_TYPE_HOMEPAGE_TAB = 106;
    /** 人物列表card*/
    public static final int CARD_TYPE_CHARACTER = 107;

    public static final int CARD_TYPE_JUMP_VIP_HINT = 110;
    public static final int CARD_TYPE_PORTRAIT = 111;
    /** 跑男活动*/
    public static final int CARD_TYPE_RUNNING_MAN = 112;
    /** 搜索*/
    public static final int CARD_TYPE_SEARCH = 113;

	/** 会员*/
	public static final int CARD_TYPE_VIP_CLUB = 115;

	/** 循环列表*/
	public static final int CARD_TYPE_LOOP = 116;

	/** 评论项*/
	public static final int CARD_TYPE_COMMENT = 117;

	/** tab*/
	public static final int CARD_TYPE_TAB = 118;

	public static final int CARD_TYPE_SHOW = 119;

	public static final int CARD_TYPE_ORDER = 120;

	/** 优惠券*/
	public static final int CARD_TYPE_COUPONS = 121;

	/** 勋章*/
	public static final int CARD_TYPE_MEDAL = 122;

	/** feed */
	public static final int CARD_TYPE_FEED = 800;
	/** feed专题*/
	public static final int CARD_TYPE_FEED_SUBJECT = 801;
	/** feed话题*/
	public static final int CARD_TYPE_FEED_EVENT = 802;
	/** feed评论*/
	public static final int CARD_TYPE_FEED_COMMENT = 803;
	/** feed墙*/
	public static final int CARD_TYPE_FEED_WALL = 804;
	/** feed星光卡*/
	public static final int CARD_TYPE_FEED_STAR = 805;

	/**
	 * Stands alone in the 400 range, between the pad 200s and the feed 800s.
	 */
	public static final int CARD_TYPE_FILM = 400;

	/** PAD首页卡片 */
	public static final int CARD_TYPE_PAD_VDO_LIST = 200;
	/** PAD首页分类标签卡片 */
	public static final int CARD_TYPE_PAD_TAG = 201;
	/** PAD首页TAB */
	public static final int CARD_TYPE_PAD_HOME_TAB = 202;
	/** PAD推荐区——猜你喜欢 */
	public static final int CARD_TYPE_PAD_SUGGEST = 203;
	/** PAD首页打包引流 */
	public static final int CARD_TYPE_PAD_PACKAGE = 204;
	/** 启动页*/
	public static final int CARD_TYPE_PAD_BOOT = 205;
	/** PAD推荐区——经典栏目 */
    public static final int CARD_TYPE_PAD_CLASSIC = 206;
	/** PAD推荐区——PPS直播 */
	public static final int CARD_TYPE_PAD_PPS = 207;
	/** PAD banner */
	public static final int CARD_TYPE_PAD_BANNER = 208;
	/** PAD 全屏搜索*/
	public static final int CARD_TYPE_PAD_SEARCH = 213;

	/**
	 * Declared before 902 although it is larger; the order of declarations has no effect on the
	 * values.
	 */
	public static final int CARD_TYPE_AD_FREE_TIPS = 903;
	/** 订阅提示*/
	public static final int CARD_TYPE_SUBSCRIBE_TIPS = 902;

    /** 泡泡圈 top列表 */
    public static final int CARD_TYPE_PAOPAO_TOP_LIST = 815;
    /** 泡泡圈play列表 */
    public static final int CARD_TYPE_PAOPAO_PLAY_LIST = 816;

    /**
     * A private constructor that nothing here calls, so no instance can be created.
     */
    private CardType() {}
}
