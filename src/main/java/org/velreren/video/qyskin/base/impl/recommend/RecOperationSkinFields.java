/*
 * Field names for per-category operation skins on channel pages: each constant is a JSON key read
 * by RecOperationSkin.register and then used as the suffix after categoryId_ in its lookups. Four
 * of them, the filter text, search text, search line and selected navigation colors, are filled by
 * RecOperationSkin from the top menu text color through ColorUtil.adjustAlpha with factors 0.8,
 * 0.8, 0.4 and 0.3 when the JSON omits them. Icon keys passed to getSkinIconUrl, such as the
 * navigation, search, more and history ones, are read back as raw strings.
 */
package org.velreren.video.qyskin.base.impl.recommend;

/**
 * 频道页需要运营换肤的区域block名称 定义区域
 */
public final class RecOperationSkinFields {
    /**
     * Private so the class serves only as a holder of constants and is never instantiated.
     */
    private RecOperationSkinFields() {
    }

    // 导航栏
    /**
     * 背景
     */
    public static final String C_NAVI_BACKGROUND = "holiday_Background";
    /**
     * 上部频道 普通态 字体颜色
     */
    public static final String C_TOP_MENU_TEXT_COLOR = "topMenuTextColor";
    /**
     * 上部频道 选中态 字体颜色
     */
    public static final String C_TOP_MENU_TEXT_COLOR_SELECT = "topMenuSelectedTextColor";
    /**
     * 筛选 字体颜色(C_TOP_MENU_TEXT_COLOR 80%)
     */
    public static final String C_FILTER_TEXT_COLOR = "filterTextColor";
    // 搜索
    public static final String C_SEARCH_LEFT_ICON = "holiday_search";
    //  搜索词字样颜色(C_TOP_MENU_TEXT_COLOR 80%)
    public static final String C_SEARCH_TEXT_COLOR = "searchTextColor";
    //  分割竖线颜色(C_TOP_MENU_TEXT_COLOR 40%)
    public static final String C_SEARCH_LINE_COLOR = "searchLineColor";
    //  喇叭图标颜色
    public static final String C_SEARCH_VOICE_ICON_COLOR = "search_voice_icon";
    // 搜索入口背景色
    public static final String C_SEARCH_INPUT_COLOR = "searchInputBgColor";

    /**
     * 搜索图标
     */
    public static final String C_SEARCH_ICON = "search_home_p";
    /**
     * logo 颜色
     */
    public static final String C_QIYI_LOGO_COLOR = "qylogo_p";


    // 导航栏 加载
    /**
     * 加载Loading 底色
     */
    public static final String C_LOADING_BG_COLOR = "loadingBgColor";
    /**
     * 加载Loading 图标色彩
     */
    public static final String C_LOADING_COLOR = "loadingColor";

    // 推荐页
    /**
     * 全部频道 按钮
     */
    public static final String C_MORE_ICON_COLOR = "more_root";
    /**
     * 播放记录 历史按钮
     */
    public static final String C_PLAY_RECORD_ICON_COLOR = "history_root";


    // 频道页
    /**
     * 频道导航栏图标颜色
     */
    public static final String C_NAVIGATION_ICON_COLOR = "segmentNav";
    /**
     * 频道导航栏当前选中颜色(C_TOP_MENU_TEXT_COLOR 30%)
     */
    public static final String C_NAVIGATION_ICON_SELECT = "segmentNav_p";
    /**
     * 会员聚合页渐变颜色值，颜色1
     */
    public static final String C_GRADIENT_COLOR_START = "gradientStartColor";
    /**
     * 会员聚合页渐变颜色值，颜色2
     */
    public static final String C_GRADIENT_COLOR_END = "gradientEndColor";

}
