/*
 * Collects key names as String constants in an interface, so each one is implicitly public, static
 * and final and can be used by name without creating anything. A constant's name and its string
 * value are separate: many values match the name, but others differ (IRS_VIDEO_TRACKER_SWITCH
 * holds SP_IRS_VIDEO_TRACKER_SWITCH) or are lower case. These are compile-time constants, so Java
 * copies the string into every class that refers to it. A changed value therefore reaches a caller
 * only after that caller is recompiled.
 */
package org.velreren.video.fusionswitch.data;

public interface FusionSwitchSpKey {

    /**
     * Only the string value identifies a key. Renaming a constant leaves the key unchanged, but
     * editing the string makes code that uses it look for a different key than any entry written
     * under the old string.
     */
    String SP_KEY_TRAFFIC_LABEL_SWITCH = "SP_KEY_TRAFFIC_LABEL_SWITCH";

    String PLAYER_LANDSCAPE_BUTTON_DISPLAY = "PLAYER_LANDSCAPE_BUTTON_DISPLAY";

    String PLAYER_PORTRAIT_SHARE_AWARD_H5_IS_VALID = "PLAYER_PORTRAIT_SHARE_AWARD_H5_IS_VALID";

    String PLAYER_PORTRAIT_SHARE_AWARD_H5_IMAGE = "PLAYER_PORTRAIT_SHARE_AWARD_H5_IMAGE";

    String PLAYER_PORTRAIT_SHARE_AWARD_H5_TITLE = "PLAYER_PORTRAIT_SHARE_AWARD_H5_TITLE";

    String PLAYER_PORTRAIT_SHARE_AWARD_H5_URL = "PLAYER_PORTRAIT_SHARE_AWARD_H5_URL";

    String PLAYER_PORTRAIT_SHARE_AWARD_NEW_ACTIVE_TIME = "PLAYER_PORTRAIT_SHARE_AWARD_NEW_ACTIVE_TIME";

    String PLAYER_PORTRAIT_SHARE_AWARD_POPUP_WINDOW_IMAGE = "PLAYER_PORTRAIT_SHARE_AWARD_POPUP_WINDOW_IMAGE";

    String PLAYER_SHARE_AWARD_INTRODUCTION_H5_URL = "PLAYER_SHARE_AWARD_INTRODUCTION_H5_URL";

    String WEIBO_SHARE_ENABLE = "WEIBO_SHARE_ENABLE";

    String WECHAT_JUMP_ENABLE = "WECHAT_JUMP_ENABLE";

    String WECHAT_MINI_APP_ENABLE = "WECHAT_MINI_APP_ENABLE";

    String FINGER_LOGIN_ENABLE = "FINGER_LOGIN_ENABLE";

    String DOWNLOAD_REMIND_INTERVAL = "DOWNLOAD_REMIND_INTERVAL";

    String HOT_LAUNCH_INTERVAL = "HOT_LAUNCH_INTERVAL";

    String CUPID_AD_DYNAMIC_MAX_CACHE_SIZE = "CUPID_AD_DYNAMIC_MAX_CACHE_SIZE";

    String CUPID_AD_IMAGE_MAX_CACHE_SIZE = "CUPID_AD_IMAGE_MAX_CACHE_SIZE";

    String FOCUS_LOADING_IMG_URL = "FOCUS_LOADING_IMG_URL";

    String FULL_SCREEN_LOADING_IMG_URL = "FULL_SCREEN_LOADING_IMG_URL";

    String FULL_SCREEN_VIP_LOADING_IMG_URL = "FULL_SCREEN_VIP_LOADING_IMG_URL";

    String HALF_SCREEN_LOADING_IMG_URL = "HALF_SCREEN_LOADING_IMG_URL";

    String HALF_SCREEN_VIP_LOADING_IMG_URL = "HALF_SCREEN_VIP_LOADING_IMG_URL";

    String PULL_REFRESH_IVIEW_DEFIMG_WEBP = "PULL_REFRESH_IVIEW_DEFIMG_WEBP";

    String PULL_REFRESH_IVIEW_IMG_WEBP = "PULL_REFRESH_IVIEW_IMG_WEBP";

    /**
     * The name and value differ here: the value carries an SP_ prefix that the name lacks, so
     * searching the code for one will not find the other.
     */
    String IRS_VIDEO_TRACKER_SWITCH = "SP_IRS_VIDEO_TRACKER_SWITCH";

    /**
     * These values are lower case. String keys are case-sensitive, so home_interval_times and
     * HOME_INTERVAL_TIMES would be different keys.
     */
    String HOME_INTERVAL_TIMES = "home_interval_times";

    String HOME_INTERVAL_MIN = "home_interval_min";

    String PHONE_MY_MAIN_MY_SKIN_RED_DOT_VALUE = "PHONE_MY_MAIN_MY_SKIN_RED_DOT_VALUE";

    /**
     * Lower-case values such as screen_capture, fast_res_dolby and cellular_data_tip are spelled
     * the same as fields of ContentNode.V_PLAY.
     */
    String SCREEN_CAPTURE = "screen_capture";
    
    /**
     * portrait_cache_cards is not the same string as cache_cards, the field in
     * ContentNode.Views_plt.
     */
    String PORTRAIT_CACHE_CARDS = "portrait_cache_cards";

    /**
     * The key string starts with a digit, so it cannot be spelled as a Java field name. The
     * nearest field in ContentNode.V_PLAY is p1080_android_os, which is a different string.
     */
    String P1080_ANDROID_OS ="1080P_android_os";

    String CELLULAR_DATA_TIP = "cellular_data_tip";

    String OPEN_USERINFO_GUIDE = "OPEN_USERINFO_GUIDE";

    String INIT_LOGIN_THREAD = "INIT_LOGIN_THREAD";
    
    String INIT_LOGIN_TIMEOUT = "INIT_LOGIN_TIMEOUT";

    String FAST_RES_DOLBY = "fast_res_dolby";

    String THIRD_APP_FLOAT = "third_app_float_json";

    String SP_CUBE_EXIT = "SP_CUBE_EXIT";

    String SP_DELAY_FILEDOWNLOAD = "SP_DELAY_FILEDOWNLOAD";

    String PORTRAIT_INTERACTION_CONTROL = "interaction_control";

    String SP_HALF_SCREEN_STYLE_SWITCH = "half_screen_style_switch";

    String SP_PLUGIN_PATCH_SWITCH = "SP_PLUGIN_PATCH_SWITCH";

    String SP_KEY_NETWORK_DOWNLOAD_PRIDAVIA = "network_download_pridavia";

    String PORTRAIT_TOOL_PANEL = "portrait_tool_position";

    String SP_KEY_BI_APP_LIST_INFO = "SP_KEY_BI_APP_LIST_INFO";

    String SP_KEY_CAPTURE_QUERY_COUNT = "capture_query_count";

    String SP_KEY_CAPTURE_PIC_TIME_INTERNAL = "capture_pic_time_internal";

    String SP_KEY_IS_CAPTURE_VIDEO_NEW_INTERFACE = "is_capture_video_new_interface";

    String SP_KEY_FEED_HISTORY_DEL_TS = "feed_history_del_ts";

    String SP_KEY_IS_ALLOW_SPLICE_PHOTO = "is_allow_splice_photo";

    String SP_KEY_SPLICE_MAX_NUM = "splice_max_num";

    /**
     * mbd_https and mbd_https_pingback match the field names in ContentNode.AppBehavior, even
     * though the constant names say HTTPS.
     */
    String SP_KEY_HTTPS_SWITCH = "mbd_https";

    String SP_KEY_HTTPS_PINGBACK_SWITCH = "mbd_https_pingback";

    String SP_KEY_VIP_AB_TEST = "SP_KEY_VIP_AB_TEST";

    String SP_KEY_VIP_AB_TEST_NEW = "SP_KEY_VIP_AB_TEST_NEW";

    String SP_AR_INFO_SWITCH = "SWITCH_AR_INFO";

    String SP_KEY_AR_ICON_URL = "SP_KEY_AR_ICON_URL";

    String SP_KEY_AR_ICON_URL_OFF = "SP_KEY_AR_ICON_URL_OFF";

    String SP_KEY_AR_ICON_TEXT = "SP_KEY_AR_ICON_TEXT";

    String SP_KEY_MEMORY_LEAK_FINAL_RELEASE = "SP_KEY_MEMORY_LEAK_FINAL_RELEASE";

    String SP_KEY_DATA_STORAGE_SWITCH = "SP_KEY_DATA_STORAGE_SWITCH";

    String SP_KEY_SCORE_SYSTEM = "SP_KEY_SCORE_SYSTEM";

    String SP_KEY_SEGMENT_EDIT_TITLE_ENABLE = "SP_KEY_SEGMENT_EDIT_TITLE_ENABLE";

    String SP_KEY_HTTP_DNS_LIST = "SP_KEY_HTTP_DNS_LIST";

    String SP_KEY_MOBILE_LOGIN_QDEC = "SP_KEY_MOBILE_LOGIN_QDEC";

    String GUIDE_MOBILE_LOGIN = "GUIDE_MOBILE_LOGIN";

    String GUIDE_MOBILE_LOGIN_EXIT = "GUIDE_MOBILE_LOGIN_EXIT";

    String SP_KEY_DYNAMIC_LOAD_SYS = "SP_KEY_DYNAMIC_LOAD_SYS";

    String SP_KEY_PALLELE_DL_MODE = "SP_KEY_PALLELE_DL_MODE";

    String SP_KEY_CAST_DLNA_4K = "SP_KEY_kQYCastDlna4kSwitch";

    String SP_KEY_LOCK_SCREEN_PROJECTION = "SP_KEY_LOCK_SCREEN_PROJECTION";

    String SP_KEY_FEEDBACK_REPEAT_SUBMIT_INTERVAL = "SP_KEY_FEEDBACK_REPEAT_SUBMIT_INTERVAL";

    String SP_KEY_DOWNLOAD_NETWORKLIB = "SP_KEY_DOWNLOAD_NETWORKLIB";

    String SP_KEY_DOWNLOAD_SO = "SP_KEY_DOWNLOAD_SO";

    String SP_KEY_PASSPORT_RETRY = "SP_KEY_PASSPORT_RETRY";

    String SP_KEY_PASSPORT_DEV_PROT = "SP_KEY_PASSPORT_DEV_PROT";

    String SP_KEY_STAR_VIEW_POINT = "star_view_point";

    String SPLASH_SCREEN_DECOUPLE = "SPLASH_SCREEN_DECOUPLE";

    /**
     * The values are shorter than the names (SP_KEY_SKIN_U_L and SP_KEY_SKIN_U_C), so the string
     * alone does not show which constant produced it.
     */
    String SP_KEY_SKIN_UPGRADE_LINK = "SP_KEY_SKIN_U_L";

    String SP_KEY_SKIN_UPGRADE_CRC = "SP_KEY_SKIN_U_C";

    String DAGGER2_ENABLE = "SP_DAAGER2_ENABLE";

    String RN_WEB_ENABLE = "RN_WEB_ENABLE";

    /**
     * App内广告投放功能是否打开的开关
     */
    String APP_AD_ENABLE = "app_ad_enable";
    /**
     * App内广告投放发送事件的地址
     */
    String APP_AD_DOC = "app_ad_doc";
    /**
     * App内广告任务的投放时长
     */
    String APP_AD_DURATION = "app_ad_duration";

    /**
     * Most of these web keys start with _NC_. The prefix is part of the string, so a lookup
     * without it uses a different key.
     */
    String NEWWEBLOADURLLIST = "_NC_WEB_LOAD_URL_LIST";
    String INSIDEAPPSTORE = "_NC_INSIDE_APPSTORE";
    String NATIVEAPIBLACKLIST = "_NC_NATIVE_API_BLACK_LIST";
    String WEBWAKEWHITELIST = "_NC_WEB_WAKE_WHILE_LIST";
    String ENABLEHTMLREPLACE = "ENABLE_HTML_REPLACE";
    String ENABLEH5OFFLINE = "ENABLE_H5_OFFLINE";
    String WEBOFFLINE = "_NC_WEB_OFFLINE";
    String CONVERTNATIVEVIDEO = "_NC_WEB_CONVERT_NATIVE_VIDEO";
    String WEBOFFLINEWHITELIST = "_NC_WEB_OFFLINE_WHILE_LIST";
    String NATIVEAPIWHITELIST = "_NC_NATIVE_API_WHITE_LIST";
    String WEBWHITELIST = "_NC_WEB_WHITE_LIST";
    String APP_WHITE_LIST = " APP_WHITE_LIST";
    String APP_H5_NATIVE_PLAYER = "APP_H5_NATIVE_PLAYER";
    String SP_KEY_SKIP_PRE_AD_WITH_GUIDE = "SP_KEY_SKIP_PRE_AD_WITH_GUIDE";
    String PASSPORT_MOBILE_LOGIN_API_LEVEL = "PASSPORT_MOBILE_LOGIN_API_LEVEL";
    String PASSPORT_MOBILE_LOGIN__DATA = "PASSPORT_MOBILE_LOGIN__DATA";
    String PASSPORT_MOBILE_LOGIN__OPPO = "PASSPORT_MOBILE_LOGIN__OPPO";
    String PASSPORT_OPEN_MOBILE_LOGIN = "PASSPORT_OPEN_MOBILE_LOGIN";
    String PASSPORT_OPEN_MOBILE_LOGIN_CTCC = "PASSPORT_OPEN_MOBILE_LOGIN_CTCC";
    String PASSPORT_OPEN_MOBILE_LOGIN_CUCC = "PASSPORT_OPEN_MOBILE_LOGIN_CUCC";
    String PASSPORT_OPEN_MOBILE_LOGIN_CMCC = "PASSPORT_OPEN_MOBILE_LOGIN_CMCC";
    String HUAWEI_LOGIN_ENABLE = "HUAWEI_LOGIN_ENABLE";
    
    /**
     * offline_auth_switch and offline_auth_type are spelled exactly like the fields in
     * ContentNode.ABTest.
     */
    String SP_OFFLINE_AUTH_SWITCH = "offline_auth_switch";
    
    String SP_OFFLINE_AUTH_TYPE = "offline_auth_type";
    /**
     * PSDK iOS SWITCH
     */

    String PSDK_IOS_SWITCH = "PSDK_IOS_SWITCH";
    String PSDK_IOS_SWITCH_DURATION = "PSDK_IOS_SWITCH_DURATION";
    /**
     * 开启事件大盘代理
     */
    String OPEN_EVENT_METRO = "OPEN_EVENT_METRO";

    String SP_IMAGE_LOADER_SWITCH = "SP_IMAGE_LOADER_SWITCH";


    //qimo headset switch

    String SP_QIMO_EARPHONE_SWITCH = "sp_qimo_earphone_switch";

    String OPEN_MASTER_DEVICE = "OPEN_MASTER_DEVICE";
    String OPEN_APPEAL_SYS = "OPEN_APPEAL_SYS";

    String OPEN_ACCOUNT_PROTECT = "OPEN_ACCOUNT_PROTECT";

    String OPEN_EDIT_PHONE = "OPEN_EDIT_PHONE";

    String OPEN_EDIT_PWD = "OPEN_EDIT_PWD";

    String MM_IPC_RETRY_TIMES ="MM_IPC_RETRY_TIMES";
    String JSBRIDGE_LIST = "JSBRIDGE_LIST";

    /**
     * qm sdk switch
     */
    String SP_QM_SDK_SWITCH = "SP_QM_SDK_SWITCH";

    String PLAY_RECORD_TIPS_ENABLE = "PLAY_RECORD_TIPS_ENABLE";
    String SP_PLUGIN_NEW_DOWNLOAD_STRATEGY_SWITCH = "SP_PLUGIN_NEW_DOWNLOAD_STRATEGY_SWITCH";

    String SP_PLUGIN_DOWNLOAD_SWITCH = "SP_PLUGIN_DOWNLOAD_SWITCH";
    /**
     * The name mixes case, but the value is all upper case (SP_DEFAULT_LOGIN_SWITCH), so the two
     * spellings cannot be used interchangeably as keys.
     */
    String SP_Default_Login_SWITCH="SP_DEFAULT_LOGIN_SWITCH";

    String SP_KEY_VR_BTN_TEXT = "vr_btn_text";
    String SP_KEY_VR_MACHINE_TEXT = "vr_machine_text";
    String SP_KEY_VR_BIZ_DATA = "vr_biz_data";
    String SP_KEY_VR_MACHINE_DATA = "vr_machine_data";
    /**
     * CAST_AD_IMG_URL, CAST_AD_H5_URL, CAST_AD_COMMODITY_ID and CAST_AD_IMG_URL_HALF end in the
     * upper-case form of ContentNode.Screen field names. Keys are case-sensitive, so the strings
     * are not equal to those field names.
     */
    String CAST_OFFLINE_VIDEO_ENABLE="CAST_OFFLINE_VIDEO_ENABLE";
    String CAST_AD_IMG_URL="CAST_AD_IMG_URL";
    String CAST_AD_H5_URL="CAST_AD_H5_URL";
    String CAST_AD_COMMODITY_ID="CAST_AD_COMMODITY_ID";
    String CAST_AD_IMG_URL_HALF="CAST_AD_IMG_URL_HALF";
    /**
     * The value vr_plugin_switch is not spelled like the field in ContentNode.Vr_Plugin, which is
     * pluginSwitch.
     */
    String VR_PLUGIN_SWITCH = "vr_plugin_switch";

    /**
     * 闪屏广告相关配置
     */
    String SP_KEY_SLOT_TIP = "SP_KEY_SLOT_TIP";

    /**
     * The value SP_LAUNCH_NETWL differs from the constant name LAUNCH_NETWL_KEY: the value has an
     * SP_ prefix, and the name adds _KEY.
     */
    String LAUNCH_NETWL_KEY ="SP_LAUNCH_NETWL";
}
