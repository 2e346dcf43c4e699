/*
 * Reads server switch JSON and stores each value under its own key, mostly through
 * SharedPreferencesFactory with the card context, and exposes typed getters for the rest of the
 * card code. parseCardSwitch, parseCardSwitchFormFeedJson and parseCardSwitchFormAbJson each write
 * a separate set of keys. Most setters read an int with optInt and a default, then store it as is
 * or as a boolean where 1 means on; getters repeat a default for keys never written. A few
 * switches live only in static fields and return to their initial values on each process start
 * until parsed again.
 */
package org.velreren.basecard.common.config;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class CardSwitch {
    private static final String CARD_LOW_END_SWITCH = "card_low_end_switch";
    private static final String CARD_LOW_END_MEM = "card_low_end_mem";
    private static final String CARD_LOW_END_SDK = "card_low_end_sdk";
    private static final String CARD_GLIDE_POST = "card_glide_post";
    private static final String CARD_SHORT_TO_LONG_MUTE = "card_short_to_long_mute";
    private static final String CARD_JSC_LOAD = "card_jscore_load";
    private static final String CARD_JSC_LOAD_FIRST = "card_jscore_first";
    private static final String CARD_VIDEO_WITH_RECOMMENDS_HELPER_ANIM = "card_video_with_recommends_helper_anim";

    private static final String FEED_DEFINITION = "feed_definition_wifi";
    private static final String FEED_DEFINITION_DATA = "feed_definition_data";
    private static final String FEED_VIDEO_LOADING_DELAYTIME = "feed_video_loading_delaytime";

    private static final String FEED_PRELOAD_VIDEO_COUNT = "feed_preload_video_count";

    private static final String HOT_4G_OPTIMIZE = "hot_4g_optimize";

    public static final String SP_KEY_SHOW_PAOPAO_SHARE = "SP_KEY_SHOW_PAOPAO_SHARE";

    /**
     * 存储用户手动选择的WiFi码率
     */
    private static final String USER_DEFINED_WIFI_RATE = "user_defined_wifi_rate";

    /**
     * 存储用户手动选择的流量码率
     */
    private static final String USER_DEFINED_DATA_RATE = "user_defined_data_rate";

    /**
     * 信息流中短视频点击是否缓存离开当前页面
     */
    private static final String SHORT_VIDEO_FLOAT_BACK = "short_video_float_back";

    private static final String PAOPAO_FEED_DETAIL = "paopao_feed_detail";

    /**
     * Default used both when the JSON lacks the delay key and when nothing has been stored yet.
     */
    private static final int DEF_DELAYTIME = 500;

    // 信息流读取css文件的放式，0：识别文件名称，1：原有读取文件方式
    private static final String LOAD_CSS_OLD_WAY  = "load_css_old_way";

    /**
     * Key shared by getJetPackPaging and setJetpackPaging.
     */
    public static String JETPACK_PAGING = "jetpack_paging";
    // 信息流卡片css的读取方式，0：在被加载出来时读取，1：在应用启动加载页面时读取
    private static final String LOAD_CSS_BY_PAGE  = "load_css_by_page";

    // 停留提示是否显示遮罩动画
    private static final String ANIM_KEY = "window_play_anim";

    // 信息流弹幕的停留提示
    private static final String FEED_DANMAKU_TIPS_KEY = "feed_danmaku_tip";

    //信息流load在线layout资源
    private static final String LOAD_ONLINE_LAYOUT_KEY = "load_online_layout";
    //卡片图片是否需要水印图
    private static final String IMAGE_MARK_KEY = "image_mark";

    /**
     * Held only in memory; false until parseCardSwitch sees support_height_align equal to 1.
     */
    private static boolean sSupportHeightAlign = false;


    /**
     * Returns the stored int, or 0 if the key was never written.
     */
    public static int getPaopaoFeedDetail() {
        return SharedPreferencesFactory.get(CardContext.getContext(), PAOPAO_FEED_DETAIL, 0);
    }

    private static void setPaopaoFeedDetail(JSONObject jsonObject) {
        int paopaoFeedDetail = jsonObject.optInt(PAOPAO_FEED_DETAIL, 0);
        SharedPreferencesFactory.set(CardContext.getContext(), PAOPAO_FEED_DETAIL, paopaoFeedDetail);
    }

    public static int getGlideCardSwitch() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_GLIDE_POST, 0);
    }

    private static void setCardGlidePost(JSONObject jsonObject) {
        int glidePost = jsonObject.optInt(CARD_GLIDE_POST, 0);
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_GLIDE_POST, glidePost, false);
    }

    /**
     * Reads true when nothing was stored. Once parseCardSwitch runs without card_low_end_switch,
     * optInt yields 0 and false is stored.
     */
    public static boolean getCardLowEndSwitch() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_LOW_END_SWITCH, true);
    }

    private static void setCardLowEndSwitch(JSONObject jsonObject) {
        int feedDataRate = jsonObject.optInt(CARD_LOW_END_SWITCH, 0);
        // Only 1 turns the switch on; 0, 2 or any other value stores false.
        boolean lowEndSwitch = feedDataRate == 1;
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_LOW_END_SWITCH, lowEndSwitch);
    }

    /**
     * Defaults to true until setShortToLongMute writes a value; parseCardSwitch never writes this
     * key.
     */
    public static boolean isShortToLongMute() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_SHORT_TO_LONG_MUTE, true);
    }

    public static void setShortToLongMute(boolean mute) {
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_SHORT_TO_LONG_MUTE, mute);
    }

    /**
     * APK启动时运行加载JSC和jsContext,验证策略是否可以使用
     * @return true-加载    false-不加载
     */
    public static boolean isCardJscLoad() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_JSC_LOAD, false);
    }

    public static void setCardJscLoad(JSONObject jsonObject) {
        // optString returns an empty string for a missing key, so only a value that reads as "1"
        // stores true; a JSON number 1 also converts to "1".
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_JSC_LOAD, String.valueOf(1).equals(jsonObject.optString(CARD_JSC_LOAD)));
    }

    /**
     * 在AI初始化之前允许执行{@link #isCardJscLoad()}方法
     * @return true-在AI初始化之前允许运行isCardJscLoad方法    false-在AI初始化之后允许执行isCardJscLoad方法
     */
    public static boolean isCardJscLoadFirst() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_JSC_LOAD_FIRST, false);
    }

    /**
     * 初始化配置文件写入CardJscLoadFirst
     */
    public static void setCardJscLoadFirst(JSONObject jsonObject) {
        // Same rule as setCardJscLoad: only a value that reads as "1" stores true, and a missing
        // key stores false.
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_JSC_LOAD_FIRST, String.valueOf(1).equals(jsonObject.optString(CARD_JSC_LOAD_FIRST)));
    }

    /**
     * 是否需要展示短视频小窗播放完成后，小窗继续箭头效果
     * @return    true-显示    false-不显示
     */
    public static boolean isShouldShowVideoWithRecommendsAnim(){
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_VIDEO_WITH_RECOMMENDS_HELPER_ANIM, true);
    }

    public static void setShouldShowVideoWithRecommendsAnim(boolean shouldShow){
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_VIDEO_WITH_RECOMMENDS_HELPER_ANIM, shouldShow);
    }

    /**
     * Defaults to 1, unlike most switches here, both when the JSON lacks the key and when nothing
     * was stored.
     */
    public static int getImageMark(){
        return SharedPreferencesFactory.get(CardContext.getContext(), IMAGE_MARK_KEY, 1);
    }

    private static void setImageMark(JSONObject jsonObject){
        int mark = jsonObject.optInt(IMAGE_MARK_KEY, 1);
        SharedPreferencesFactory.set(CardContext.getContext(), IMAGE_MARK_KEY, mark);
    }

    public static int getJetPackPaging(){
        return SharedPreferencesFactory.get(CardContext.getContext(), JETPACK_PAGING, 0);
    }

    private static void setJetpackPaging(JSONObject jsonObject){
        int jetpackPaging = jsonObject.optInt(JETPACK_PAGING, 0);
        SharedPreferencesFactory.set(CardContext.getContext(), JETPACK_PAGING, jetpackPaging);
    }

    /**
     * 获取当前视频窗口模式，是否需要缓存点击事件；true，缓存，false不缓存
     */
    public static boolean isCardShortVideoFloatBack(){
        // Stored as an int; only 1 counts as true, so 2 reads as false.
        int floatBack = SharedPreferencesFactory.get(CardContext.getContext(), SHORT_VIDEO_FLOAT_BACK, 0);
        return floatBack == 1;
    }

    private static void setCardShortVideoFloatBack(JSONObject jsonObject){
        int dataRate = jsonObject.optInt(SHORT_VIDEO_FLOAT_BACK, 0);
        SharedPreferencesFactory.set(CardContext.getContext(), SHORT_VIDEO_FLOAT_BACK, dataRate);
    }

    /**
     * Reads and writes with the Context passed in, not CardContext.getContext().
     */
    public static int getShowPaopaoShareSwitch(Context context) {
        return SharedPreferencesFactory.get(context, SP_KEY_SHOW_PAOPAO_SHARE, 0);
    }

    public static void setShowPaopaoShareSwitch(Context context, int newState) {
        SharedPreferencesFactory.set(context, SP_KEY_SHOW_PAOPAO_SHARE, newState);
    }


    /**
     * Rewrites every switch in this group on each call, so a key missing from data overwrites the
     * stored value with its default instead of keeping the old one. A null object leaves all
     * values untouched.
     */
    public static void parseCardSwitch(JSONObject data) {
        if (data == null) {
            return;
        }
        setPaopaoFeedDetail(data);
        setCardGlidePost(data);
        setCardLowEndSwitch(data);
        setCardLowEndSdk(data);
        setCardLowEndMem(data);
        setCardShortVideoFloatBack(data);
        setLoadCssOldWay(data);
        setLoadCssByPage(data);
        // online layout load switch
        setLoadOnlineLayout(data);

        setFeedWifiRate(data);
        setFeedDataRate(data);
        setFeedLoadingDelaytime(data);

        //mark switch
        setImageMark(data);
        setJetpackPaging(data);

        setCardJscLoad(data);
        setCardJscLoadFirst(data);
        //setRowHasFocusable
        setRowHasFocusable(data);
        setReturnIconUrlEqual(data);
        //viewcache
        setViewCacheEnable(data);
        setSupportHeightAliginBottom(data);

        setCardJsEnable(data);
    }

    /**
     * Writes only the preload count, so a call leaves the switches written by parseCardSwitch
     * unchanged.
     */
    public static void parseCardSwitchFormFeedJson(JSONObject data){
        if (data == null) {
            return;
        }
        setFeedPreloadVideoCount(data);
    }

    /**
     * Writes only hot_4g_optimize, as a boolean that is true when the JSON value is 1.
     */
    public static void parseCardSwitchFormAbJson(JSONObject data){
        if (data == null) {
            return;
        }
        setHot4gOptimize(data);
    }

    private static void setLoadCssOldWay(JSONObject data){
        // A missing key writes 1, and loadCssOldWay also reads 1 when nothing was stored, so both
        // cases give true.
        int loadCssOldWay = data.optInt(LOAD_CSS_OLD_WAY, 1);//默认是原来的读css方式
        SharedPreferencesFactory.set(CardContext.getContext(), LOAD_CSS_OLD_WAY, loadCssOldWay);
    }

    public static boolean loadCssOldWay(){
        int loadCssOldWay = SharedPreferencesFactory.get(CardContext.getContext(), LOAD_CSS_OLD_WAY, 1);
        return loadCssOldWay == 1;
    }

    private static void setLoadCssByPage(JSONObject data){
        int loadCssByPage = data.optInt(LOAD_CSS_BY_PAGE, 0);
        SharedPreferencesFactory.set(CardContext.getContext(), LOAD_CSS_BY_PAGE, loadCssByPage);
    }

    public static boolean loadCssByPage(){
        // True only when the stored value is 1; the default 0 gives false.
        int loadCssByPage = SharedPreferencesFactory.get(CardContext.getContext(), LOAD_CSS_BY_PAGE, 0);
        return loadCssByPage == 1;
    }

    private static void setLoadOnlineLayout(JSONObject data){
        int loadOnlineLayout = data.optInt(LOAD_ONLINE_LAYOUT_KEY, 0);
        // Converts the int switch to a boolean before storing, and loadOnlineLayout reads that
        // boolean with default false.
        SharedPreferencesFactory.set(CardContext.getContext(), LOAD_ONLINE_LAYOUT_KEY, loadOnlineLayout == 1);
    }

    public static boolean loadOnlineLayout(){
        return SharedPreferencesFactory.get(CardContext.getContext(), LOAD_ONLINE_LAYOUT_KEY, false);
    }

    private static void setCardLowEndMem(JSONObject jsonObject) {
        int lowEndMem = jsonObject.optInt(CARD_LOW_END_MEM, 0);
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_LOW_END_MEM, lowEndMem);
    }

    public static int getCardLowEndMem() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_LOW_END_MEM, 0);
    }

    private static void setCardLowEndSdk(JSONObject jsonObject) {
        int lowEndSdk = jsonObject.optInt(CARD_LOW_END_SDK, 0);
        SharedPreferencesFactory.set(CardContext.getContext(), CARD_LOW_END_SDK, lowEndSdk);
    }

    public static int getCardLowEndSdk() {
        return SharedPreferencesFactory.get(CardContext.getContext(), CARD_LOW_END_SDK, 0);
    }

    private static void setFeedWifiRate(JSONObject jsonObject) {
        // The default 4 is also the getter's default, so an absent JSON key and a never-written
        // key read back the same.
        int wifiDataRate = jsonObject.optInt(FEED_DEFINITION, 4);

        SharedPreferencesFactory.set(CardContext.getContext(), FEED_DEFINITION, wifiDataRate);
    }

    public static int getFeedWifiRate() {
        return SharedPreferencesFactory.get(CardContext.getContext(), FEED_DEFINITION, 4);
    }

    /**
     * 存储用户手动选择的码率信息
     */
    public static void setUserDefinedWifiRate(int rate) {
        // Written only from the user's own choice, under a key apart from the server value in
        // feed_definition_wifi; parseCardSwitch never writes it.
        SharedPreferencesFactory.set(CardContext.getContext(), USER_DEFINED_WIFI_RATE, rate);
    }

    /**
     * 获取用户手动选择的码率
     */
    public static int getUserDefinedWifiRate() {
        return SharedPreferencesFactory.get(CardContext.getContext(), USER_DEFINED_WIFI_RATE, 0);
    }

    /**
     * 存储用户手动选择的流量码率
     */
    public static void setUserDefinedDataRate(int rate) {
        SharedPreferencesFactory.set(CardContext.getContext(), USER_DEFINED_DATA_RATE, rate);
    }

    /**
     * 获取用户手动选择的流量码率
     */
    public static int getUserDefinedDataRate() {
        return SharedPreferencesFactory.get(CardContext.getContext(), USER_DEFINED_DATA_RATE, 0);
    }


    private static void setFeedDataRate(JSONObject jsonObject) {
        // Same pattern as the WiFi rate: default 4 here and in getFeedDataRate.
        int dataRate = jsonObject.optInt(FEED_DEFINITION_DATA, 4);
        SharedPreferencesFactory.set(CardContext.getContext(), FEED_DEFINITION_DATA, dataRate);
    }

    public static int getFeedDataRate() {
        return SharedPreferencesFactory.get(CardContext.getContext(), FEED_DEFINITION_DATA, 4);
    }

    private static void setFeedLoadingDelaytime(JSONObject jsonObject) {
        // A missing key stores DEF_DELAYTIME, 500, which getFeedLoadingDelaytime also returns when
        // nothing is stored.
        int loadingDelaytime = jsonObject.optInt(FEED_VIDEO_LOADING_DELAYTIME, DEF_DELAYTIME);
        SharedPreferencesFactory.set(CardContext.getContext(), FEED_VIDEO_LOADING_DELAYTIME, loadingDelaytime);
    }

    public static int getFeedLoadingDelaytime() {
        return SharedPreferencesFactory.get(CardContext.getContext(), FEED_VIDEO_LOADING_DELAYTIME, DEF_DELAYTIME);
    }

    private static void setFeedPreloadVideoCount(JSONObject jsonObject) {
        // optInt without a default returns 0 for a missing or non-numeric value, which matches the
        // getter's default.
        int videoCount = jsonObject.optInt(FEED_PRELOAD_VIDEO_COUNT);
        SharedPreferencesFactory.set(CardContext.getContext(), FEED_PRELOAD_VIDEO_COUNT, videoCount);
    }

    public static int getFeedPreloadVideoCount() {
        return SharedPreferencesFactory.get(CardContext.getContext(), FEED_PRELOAD_VIDEO_COUNT, 0);
    }

    private static void setHot4gOptimize(JSONObject jsonObject) {
        int hot4gOptimize = jsonObject.optInt(HOT_4G_OPTIMIZE, 0);
        SharedPreferencesFactory.set(CardContext.getContext(), HOT_4G_OPTIMIZE, hot4gOptimize == 1);
    }

    public static boolean getHot4gOptimize() {
        return SharedPreferencesFactory.get(CardContext.getContext(), HOT_4G_OPTIMIZE, false);
    }

    /**
     * Memory-only; true until parsed, and any return_icon_url_equal value other than 1, such as 0,
     * makes it false.
     */
    private static boolean sReturnIconUrlEqual = true;
    private static void setReturnIconUrlEqual(JSONObject data) {
        sReturnIconUrlEqual = data.optInt("return_icon_url_equal", 1) ==  1;
    }

    public static boolean isReturnIconUrlEqual() {
        return sReturnIconUrlEqual;
    }

    /**
     * 是否需要展示top遮罩动画 true 展示 false 不展示
     */
    public static boolean hasShowMaskAnim() {
        // Returns false until setHasShowMaskAnim(true) records a value.
        return SharedPreferencesFactory.get(CardContext.getContext(), ANIM_KEY, false);
    }

    /**
     * 纪录遮罩显示情况
     */
    public static void setHasShowMaskAnim(boolean hasShow) {
        SharedPreferencesFactory.set(CardContext.getContext(), ANIM_KEY, hasShow);
    }


    /**
     * 是否需要展示信息流弹幕tips true 需要 false 不需要
     */
    public static boolean hasShowFeedDanmakuTip() {
        return SharedPreferencesFactory.get(CardContext.getContext(), FEED_DANMAKU_TIPS_KEY, false);
    }

    /**
     * 信息流弹幕显示本地记录
     */
    public static void setHasShowFeedDanmakuTip(boolean hasShow) {
        SharedPreferencesFactory.set(CardContext.getContext(), FEED_DANMAKU_TIPS_KEY, hasShow);
    }

    /**
     * Memory-only and false by default; set true only when row_has_focusable is 1.
     */
    private static boolean sRowHasFocusable = false;
    private static void setRowHasFocusable(JSONObject data) {
        sRowHasFocusable = data.optInt("row_has_focusable", 0) == 1;
    }

    public static boolean isRowHasFocusable() {
        return sRowHasFocusable;
    }

    /**
     * Memory-only; defaults to true, and a missing js_core_enable key keeps it true on parse.
     */
    private static boolean sJsCoreEnable = true;

    public static void setCardJsEnable(JSONObject data) {
        sJsCoreEnable = data.optInt("js_core_enable", 1) == 1;
    }

    public static boolean isJsCoreEnable() {
        return sJsCoreEnable;
    }

    /**
     * Memory-only; the JSON setter and setViewCacheEnable(boolean) both write it, so whichever
     * runs last wins, and a later parseCardSwitch overrides a value set by hand.
     */
    private static boolean sViewCacheEnable = true;

    private static void setViewCacheEnable(JSONObject data) {
        sViewCacheEnable = data.optInt("view_cache_enable", 1) == 1;
    }

    public static boolean isViewCacheEnable() {
        return sViewCacheEnable;
    }

    public static void setViewCacheEnable(boolean enable) {
        sViewCacheEnable = enable;
    }

    private static void setSupportHeightAliginBottom(JSONObject data) {
        sSupportHeightAlign = (data.optInt("support_height_align", 0) == 1);
    }

    public static boolean isSupportHeightAlign() {
        return sSupportHeightAlign;
    }
}
