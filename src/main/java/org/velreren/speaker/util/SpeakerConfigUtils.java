package org.velreren.speaker.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.velreren.context.QyContext;

/**
 * The speaker app's own settings: cloud switches that SwitchHelper stores after each config fetch,
 * and local flags (guides shown, debug mode, login and sync bookkeeping). All values live in one
 * preference file.
 */
public class SpeakerConfigUtils {

    private static final String SP_NAME = "speaker_config";
    /** The older preference file that the danmaku flag was kept in before it moved here. */
    private static final String LEGACY_SP_NAME = "default_sharePreference";

    private static final String KEY_LATEST_LOGIN_TYPE = "key_latest_login_type";
    private static final String KEY_PLAYER_SUGGEST_TIMES = "key_player_suggest_times";
    private static final String KEY_PLAYER_SUGGEST_PERCENT = "key_player_suggest_percent";
    private static final String KEY_HOME_TO_GRAY_STRATEGY = "key_home_to_gray_strategy";
    private static final String KEY_HAND_GESTURE_CLOUD_SWITCH = "key_hand_gesture_cloud_switch";
    private static final String KEY_HAND_GESTURE_SWITCH = "key_hand_gesture_switch";
    private static final String KEY_HAND_GESTURE_GUIDE = "key_hand_gesture_guide";
    private static final String KEY_DANMAKU_SETTING_ENABLE = "key_danmaku_setting_enable";
    private static final String KEY_DANMAKU_PERSON_MASK_ENABLE = "key_danmaku_person_mask_enable";
    private static final String KEY_DANMAKU_STRATEGY = "key_danmaku_strategy";
    private static final String KEY_DANMAKU_CLICK = "key_danmaku_click";
    private static final String KEY_DANMAKU_RED_DOT = "key_danmaku_red_dot";
    private static final String KEY_VIP_PAY_PROTOCOL_MASK = "key_vip_pay_protocol_mask";
    private static final String KEY_GUIDE_UI_CONTROL = "key_guide_ui_control";
    private static final String KEY_SPLASH_GUIDE_CONTROL = "key_splash_guide_control";
    private static final String KEY_LARGE_SCREEN_UI = "key_large_screen_ui";
    private static final String KEY_PLAYER_DEFAULT_RATE = "key_player_default_rate";
    private static final String KEY_LOGIN_TYPE_ORDER = "key_login_type_order";
    private static final String KEY_CHILD_FILTER_QIBUBBLE = "key_child_filter_qibubble";
    private static final String KEY_AD_SPLASH_AD_BACK_SHOW = "key_ad_splash_ad_back_show";
    private static final String KEY_PLAYER_LOGIN_GUIDE_STRATEGY = "key_player_login_guide_strategy";
    private static final String KEY_PLAYER_LOGIN_STRATEGY = "key_player_login_strategy";
    private static final String KEY_PLAYER_LOGIN_FREQUENCY = "key_player_login_frequency";
    private static final String KEY_PLAYER_RC_SYNC_FREQUENCY = "key_player_rc_sync_frequency";
    private static final String KEY_PLAYER_RC_SYNC_TIMESTAMP = "key_player_rc_sync_timestamp";
    private static final String KEY_DLNA_CAST_DETAIL = "key_dlna_cast_detail";
    private static final String KEY_OPT_KEY_DOMAIN = "key_opt_key_domain";
    private static final String KEY_VIP_TYPE_NAME_MAP = "key_vip_type_name_map";
    private static final String KEY_GRAY_WHITE_LIST = "key_gray_white_list";
    private static final String KEY_API_GRAY = "key_api_gray";
    private static final String KEY_TALTERIO_UVT_CONFIG = "talterio_uvt_config";
    private static final String KEY_LOGOUT_TIPS_CONFIG = "key_logout_tips_config";
    private static final String KEY_API_GATEWAY_CONFIG = "key_api_gateway_config";
    private static final String KEY_SUPPORT_BASIC_VIP = "key_support_basic_vip";
    private static final String KEY_DUEROS_RADIO_SKIP_AD = "key_dueros_radio_skip_ad";
    private static final String KEY_RETRY_SCHEDULE_SYSTEM_HOST_LIST = "key_retry_schedule_system_host_list";
    private static final String KEY_LOGIN_PROTOCOL_SELECTED_VALUE = "key_login_protocol_selected_value";
    private static final String KEY_TOP_MENU_UPDATE_STRATEGY = "key_top_menu_update_strategy";
    private static final String KEY_TOP_MENU_LAST_UPDATE_TIME = "key_top_menu_last_update_time";
    private static final String KEY_SWITCH_FLAG = "key_switch_flag";
    private static final String KEY_SPEAKER_SWITCH = "key_speaker_switch";
    private static final String KEY_DUEROS_AUTH_LOGIN_ABILITY = "key_dueros_auth_login_ability";
    private static final String KEY_CUSTOMER_DEBUG_ON = "key_customer_debug_on";
    private static final String KEY_CUSTOMER_DEBUG_ON_TIME = "key_customer_debug_on_time";
    private static final String KEY_SUIKE_PLAYER_GUIDE = "key_suike_player_guide";
    private static final String KEY_SV_AUTO_SCROLL_GUIDE = "key_sv_auto_scroll_guide";
    private static final String KEY_RECOMMEND_SWITCH = "key_recommend_switch";
    private static final String KEY_USER_INFO_UPLOADED = "key_user_info_uploaded";
    private static final String KEY_APP_CHANNEL_NAME = "key_app_channel_name";

    /** Customer debug mode switches itself off after this long. */
    private static final long CUSTOMER_DEBUG_DURATION = 24L * 60 * 60 * 1000;

    /** Set by HomeAdPresenter once the back-to-home splash ad has shown in this process. */
    public static boolean debugOnFlag = false;

    private SpeakerConfigUtils() {
    }

    private static SharedPreferences sp() {
        return QyContext.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    private static void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    private static void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    private static void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static void removeKey(String key) {
        sp().edit().remove(key).apply();
    }

    // ---- login ----

    public static void setLatestLoginType(int type) {
        put(KEY_LATEST_LOGIN_TYPE, type);
    }

    public static int getLatestLoginType() {
        return sp().getInt(KEY_LATEST_LOGIN_TYPE, -1);
    }

    public static void setLoginTypeOrder(String order) {
        put(KEY_LOGIN_TYPE_ORDER, order);
    }

    public static String getLoginTypeOrder() {
        return sp().getString(KEY_LOGIN_TYPE_ORDER, "");
    }

    public static void setLoginProtocolSelectedValue(int value) {
        put(KEY_LOGIN_PROTOCOL_SELECTED_VALUE, value);
    }

    /** The login page's protocol box starts ticked when the cloud value is 1. */
    public static boolean isLoginProtocolSelected() {
        return sp().getInt(KEY_LOGIN_PROTOCOL_SELECTED_VALUE, 0) == 1;
    }

    public static void setLogoutTipsConfig(String config) {
        put(KEY_LOGOUT_TIPS_CONFIG, config);
    }

    public static String getLogoutTipsConfig() {
        return sp().getString(KEY_LOGOUT_TIPS_CONFIG, "");
    }

    public static void setPlayerLoginGuideStrategy(int strategy) {
        put(KEY_PLAYER_LOGIN_GUIDE_STRATEGY, strategy);
    }

    public static void setPlayerLoginStrategy(String strategy) {
        put(KEY_PLAYER_LOGIN_STRATEGY, strategy);
    }

    public static String getPlayerLoginStrategy() {
        return sp().getString(KEY_PLAYER_LOGIN_STRATEGY, "");
    }

    public static void setPlayerLoginFrequency(int frequency) {
        put(KEY_PLAYER_LOGIN_FREQUENCY, frequency);
    }

    /** Login pop-ups allowed per day; -1 when not configured. */
    public static int getPlayerLoginFrequency() {
        return sp().getInt(KEY_PLAYER_LOGIN_FREQUENCY, -1);
    }

    public static void setDuerosAuthLoginAbility(int ability) {
        put(KEY_DUEROS_AUTH_LOGIN_ABILITY, ability);
    }

    /** -1 until the voice host has answered whether it supports auth login. */
    public static int getDuerosAuthLoginAbility() {
        return sp().getInt(KEY_DUEROS_AUTH_LOGIN_ABILITY, -1);
    }

    public static boolean isSpeakerSwitchOn() {
        return sp().getBoolean(KEY_SPEAKER_SWITCH, false);
    }

    // ---- player ----

    public static void setPlayerSuggestTimes(int times) {
        put(KEY_PLAYER_SUGGEST_TIMES, times);
    }

    public static int getPlayerSuggestTimes() {
        return sp().getInt(KEY_PLAYER_SUGGEST_TIMES, 30);
    }

    public static void setPlayerSuggestPercent(int percent) {
        put(KEY_PLAYER_SUGGEST_PERCENT, percent);
    }

    public static int getPlayerSuggestPercent() {
        return sp().getInt(KEY_PLAYER_SUGGEST_PERCENT, 95);
    }

    /** One rate, or "normal|vip". */
    public static void setPlayerDefaultRate(String rate) {
        put(KEY_PLAYER_DEFAULT_RATE, rate);
    }

    public static String getPlayerDefaultRate() {
        return sp().getString(KEY_PLAYER_DEFAULT_RATE, "-1");
    }

    public static void setPlayerRcSyncFrequency(int minutes) {
        put(KEY_PLAYER_RC_SYNC_FREQUENCY, minutes);
    }

    /** Minutes between play-record syncs from the cloud. */
    public static int getPlayerRcSyncFrequency() {
        return sp().getInt(KEY_PLAYER_RC_SYNC_FREQUENCY, 60);
    }

    /** Time of the last play-record sync. */
    public static void setLastSyncTime(long time) {
        put(KEY_PLAYER_RC_SYNC_TIMESTAMP, time);
    }

    public static long getPlayerRcSyncTimestamp() {
        return sp().getLong(KEY_PLAYER_RC_SYNC_TIMESTAMP, 0L);
    }

    public static void setDlnaCastDetail(String detail) {
        put(KEY_DLNA_CAST_DETAIL, detail);
    }

    public static String getDlnaCastDetail() {
        return sp().getString(KEY_DLNA_CAST_DETAIL, "");
    }

    public static void setDuerosRadioSkipAd(int value) {
        put(KEY_DUEROS_RADIO_SKIP_AD, value);
    }

    public static boolean isDuerosRadioSkipAd() {
        return sp().getInt(KEY_DUEROS_RADIO_SKIP_AD, 0) == 1;
    }

    public static void setTalterioUvtConfig(String config) {
        put(KEY_TALTERIO_UVT_CONFIG, config);
    }

    public static String getTalterioUvtConfig() {
        return sp().getString(KEY_TALTERIO_UVT_CONFIG, null);
    }

    // ---- danmaku ----

    /** Danmaku level from the cloud; only a positive level means supported, -1 when unset. */
    public static void setDanmakuStrategy(int strategy) {
        put(KEY_DANMAKU_STRATEGY, strategy);
    }

    public static int getDanmakuStrategy() {
        return sp().getInt(KEY_DANMAKU_STRATEGY, -1);
    }

    public static void setDanmakuSettingEnable(boolean enable) {
        put(KEY_DANMAKU_SETTING_ENABLE, enable);
    }

    public static boolean isDanmakuSettingEnabled() {
        return sp().getBoolean(KEY_DANMAKU_SETTING_ENABLE, false);
    }

    public static void setDanmakuPersonMaskEnable(boolean enable) {
        put(KEY_DANMAKU_PERSON_MASK_ENABLE, enable);
    }

    public static boolean isDanmakuPersonMaskEnabled() {
        return sp().getBoolean(KEY_DANMAKU_PERSON_MASK_ENABLE, false);
    }

    /** Stores whether the user has turned danmaku off with the player's danmaku button. */
    public static void setDanmakuClick(boolean closed) {
        put(KEY_DANMAKU_CLICK, closed);
    }

    /** Danmaku is on unless the user turned it off. */
    public static boolean isDanmakuUserOn() {
        return !sp().getBoolean(KEY_DANMAKU_CLICK, false);
    }

    /** Moves the danmaku flag from the older preference file into this one, once. */
    public static void migrateDanmakuClick() {
        SharedPreferences legacy = QyContext.getAppContext().getSharedPreferences(LEGACY_SP_NAME, Context.MODE_PRIVATE);
        if (legacy.contains(KEY_DANMAKU_CLICK)) {
            if (!sp().contains(KEY_DANMAKU_CLICK)) {
                put(KEY_DANMAKU_CLICK, legacy.getBoolean(KEY_DANMAKU_CLICK, false));
            }
            legacy.edit().remove(KEY_DANMAKU_CLICK).apply();
        }
    }

    /** The danmaku button's red dot goes away once the button has been clicked. */
    public static void markDanmakuRedDot() {
        put(KEY_DANMAKU_RED_DOT, true);
    }

    public static boolean isDanmakuRedDotAbsent() {
        return !sp().getBoolean(KEY_DANMAKU_RED_DOT, false);
    }

    // ---- gestures and guides ----

    public static void setHandGestureCloudSwitch(boolean on) {
        put(KEY_HAND_GESTURE_CLOUD_SWITCH, on);
    }

    public static boolean isHandGestureCloudSwitchOn() {
        return sp().getBoolean(KEY_HAND_GESTURE_CLOUD_SWITCH, false);
    }

    public static void setHandGestureSwitch(boolean on) {
        put(KEY_HAND_GESTURE_SWITCH, on);
    }

    public static boolean isHandGestureSwitchOn() {
        return sp().getBoolean(KEY_HAND_GESTURE_SWITCH, false);
    }

    /** Marks the hand-gesture guide as shown. */
    public static void setHandGestureGuide(boolean shown) {
        put(KEY_HAND_GESTURE_GUIDE, shown);
    }

    public static boolean isHandGestureGuideOn() {
        return sp().getBoolean(KEY_HAND_GESTURE_GUIDE, false);
    }

    public static void setGuideUiControl(String control) {
        put(KEY_GUIDE_UI_CONTROL, control);
    }

    public static String getSplashGuideControl() {
        return sp().getString(KEY_SPLASH_GUIDE_CONTROL, "");
    }

    public static void setSuikePlayerGuide(boolean shown) {
        put(KEY_SUIKE_PLAYER_GUIDE, shown);
    }

    public static boolean isSuikePlayerGuideOn() {
        return sp().getBoolean(KEY_SUIKE_PLAYER_GUIDE, false);
    }

    public static void setSvAutoScrollGuide(boolean shown) {
        put(KEY_SV_AUTO_SCROLL_GUIDE, shown);
    }

    public static boolean isSvAutoScrollGuideOn() {
        return sp().getBoolean(KEY_SV_AUTO_SCROLL_GUIDE, false);
    }

    /** "1" turns short-video auto play on. */
    public static void setSwitchFlag(String flag) {
        put(KEY_SWITCH_FLAG, flag);
    }

    public static boolean isSwitchFlagOn() {
        return "1".equals(sp().getString(KEY_SWITCH_FLAG, "1"));
    }

    // ---- screen and home ----

    public static void setLargeScreenUi(int value) {
        put(KEY_LARGE_SCREEN_UI, value);
    }

    public static boolean isLargeScreenUi() {
        return sp().getInt(KEY_LARGE_SCREEN_UI, 0) == 1;
    }

    /** -1 off; 1 greys the first home tab; 2 greys all images. */
    public static void setHomeToGrayStrategy(int strategy) {
        put(KEY_HOME_TO_GRAY_STRATEGY, strategy);
    }

    public static int getHomeToGrayStrategy() {
        return sp().getInt(KEY_HOME_TO_GRAY_STRATEGY, -1);
    }

    public static void setTopMenuUpdateStrategy(String strategy) {
        put(KEY_TOP_MENU_UPDATE_STRATEGY, strategy);
    }

    public static String getTopMenuUpdateStrategy() {
        return sp().getString(KEY_TOP_MENU_UPDATE_STRATEGY, null);
    }

    public static void setTopMenuLastUpdateTime(long time) {
        put(KEY_TOP_MENU_LAST_UPDATE_TIME, time);
    }

    public static void setAdSplashAdBackShow(boolean show) {
        put(KEY_AD_SPLASH_AD_BACK_SHOW, show);
    }

    public static boolean isAdSplashAdBackShow() {
        return sp().getBoolean(KEY_AD_SPLASH_AD_BACK_SHOW, false);
    }

    /** 0 keeps personalised recommendation on, 1 turns it off ("no_rec"). */
    public static void setRecommendSwitch(int noRecommend) {
        put(KEY_RECOMMEND_SWITCH, noRecommend);
    }

    public static int getRecommendSwitch() {
        return sp().getInt(KEY_RECOMMEND_SWITCH, 0);
    }

    // ---- vip, child mode and network ----

    public static void setVipPayProtocolMask(boolean mask) {
        put(KEY_VIP_PAY_PROTOCOL_MASK, mask);
    }

    public static void setVipTypeNameMap(String map) {
        put(KEY_VIP_TYPE_NAME_MAP, map);
    }

    public static void setSupportBasicVip(int value) {
        put(KEY_SUPPORT_BASIC_VIP, value);
    }

    public static boolean isSupportBasicVip() {
        return sp().getInt(KEY_SUPPORT_BASIC_VIP, 0) == 1;
    }

    public static void setChildFilterQibubble(boolean filter) {
        put(KEY_CHILD_FILTER_QIBUBBLE, filter);
    }

    public static boolean isChildFilterQibubble() {
        return sp().getBoolean(KEY_CHILD_FILTER_QIBUBBLE, false);
    }

    public static void setOptKeyDomain(String domain) {
        put(KEY_OPT_KEY_DOMAIN, domain);
    }

    public static void setGrayWhiteList(String list) {
        put(KEY_GRAY_WHITE_LIST, list);
    }

    public static String getGrayWhiteList() {
        return sp().getString(KEY_GRAY_WHITE_LIST, "");
    }

    public static void clearGrayWhiteList() {
        removeKey(KEY_GRAY_WHITE_LIST);
    }

    public static void setApiGray(String apiGray) {
        put(KEY_API_GRAY, apiGray);
    }

    public static String getApiGray() {
        return sp().getString(KEY_API_GRAY, "");
    }

    public static void setApiGatewayConfig(String config) {
        put(KEY_API_GATEWAY_CONFIG, config);
    }

    public static String getApiGatewayConfig() {
        return sp().getString(KEY_API_GATEWAY_CONFIG, "");
    }

    public static void setRetryScheduleSystemHostList(String hosts) {
        put(KEY_RETRY_SCHEDULE_SYSTEM_HOST_LIST, hosts);
    }

    public static String getRetryScheduleSystemHostList() {
        return sp().getString(KEY_RETRY_SCHEDULE_SYSTEM_HOST_LIST, "");
    }

    // ---- app ----

    public static void setUserInfoUploaded(boolean uploaded) {
        put(KEY_USER_INFO_UPLOADED, uploaded);
    }

    public static boolean isUserInfoUploaded() {
        return sp().getBoolean(KEY_USER_INFO_UPLOADED, false);
    }

    public static void setAppChannelName(String name) {
        put(KEY_APP_CHANNEL_NAME, name);
    }

    /** The channel name that the init request gave, with the build's channel key. */
    public static String getChannelInfo() {
        return sp().getString(KEY_APP_CHANNEL_NAME, "") + " (" + BuildConfigUtils.getChannelKey() + ")";
    }

    // ---- customer debug ----

    /** Turning debug on records when, so that it can expire. */
    public static void setCustomerDebugOn(boolean on) {
        sp().edit().putBoolean(KEY_CUSTOMER_DEBUG_ON, on)
                .putLong(KEY_CUSTOMER_DEBUG_ON_TIME, on ? System.currentTimeMillis() : 0L).apply();
    }

    public static void setDebugMode(boolean on) {
        setCustomerDebugOn(on);
    }

    public static boolean isCustomerDebugOn2() {
        return sp().getBoolean(KEY_CUSTOMER_DEBUG_ON, false);
    }

    public static boolean isCustomerDebugOnExpired2() {
        long since = sp().getLong(KEY_CUSTOMER_DEBUG_ON_TIME, 0L);
        return System.currentTimeMillis() - since > CUSTOMER_DEBUG_DURATION;
    }

    /** Switches customer debug off once it has been on longer than allowed. */
    public static void verifyCustomerDebugExpiry() {
        if (isCustomerDebugOn2() && isCustomerDebugOnExpired2()) {
            setCustomerDebugOn(false);
        }
    }
}
