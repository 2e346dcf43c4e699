/*
 * Declares the string keys under which switch and setting values are stored. Interface fields are
 * implicitly public static final, so FusionSwitchSpData, which implements this interface, uses the
 * same names. The string value is what goes into storage, not the constant name: renaming a
 * constant is harmless, but changing a string leaves any value already stored under the old string
 * unreachable through the new key. Only some of these keys have accessors in FusionSwitchSpData.
 */
package com.velreren.video.speaker.fusionswitch.data;

/**
 * 融合开关Key配置类。
 */

public interface FusionSwitchSpKey {
    /**
     * FusionSwitchSpData writes these three ad keys as an int, an int and a String, so any code
     * reading them should use the same types.
     */
    String APP_AD_DURATION = "app_ad_duration";// 开屏图片时长
    String APP_AD_ENABLE = "app_ad_enable";// 是否打开新开屏
    String APP_AD_DOC = "app_ad_doc";

    /**
     * FusionSwitchSpData has no accessor for these cast keys. Each stored string equals its
     * constant name.
     */
    String CAST_AD_COMMODITY_ID = "CAST_AD_COMMODITY_ID";//TV广告ID缓存id
    String CAST_AD_IMG_URL = "CAST_AD_IMG_URL";// TV广告地址
    String CAST_AD_H5_URL = "CAST_AD_H5_URL";// TV广告H5地址
    String CAST_AD_IMG_URL_HALF = "CAST_AD_IMG_URL_HALF";// TV广告地址，半屏
    String CAST_OFFLINE_VIDEO_ENABLE = "CAST_OFFLINE_VIDEO_ENABLE";

    /**
     * setAppWhiteList writes this key through ConsistencyDataUtils. The _NC_ web keys that follow,
     * ENABLEH5OFFLINE, ENABLEHTMLREPLACE and JSBRIDGE_LIST are written there too, while the other
     * keys in this interface that FusionSwitchSpData uses go through SharedPreferencesFactory.
     */
    String APP_WHITE_LIST = " APP_WHITE_LIST";// 客户端weview拦截白名单
    String WEBWHITELIST = "_NC_WEB_WHITE_LIST";// webview offline 白名单
    String WEBOFFLINE = "_NC_WEB_OFFLINE";// webview offline
    String INSIDEAPPSTORE = "_NC_INSIDE_APPSTORE";// app应用市场包名白名单，一个跳应用市场按钮
    String NATIVEAPIWHITELIST = "_NC_NATIVE_API_WHITE_LIST";// jsapi白名单
    String NEWWEBLOADURLLIST = "_NC_WEB_LOAD_URL_LIST";// webLoadUrl白名单
    String CONVERTNATIVEVIDEO = "_NC_WEB_CONVERT_NATIVE_VIDEO";// h5转native player配置
    String WEBOFFLINEWHITELIST = "_NC_WEB_OFFLINE_WHILE_LIST";// 网页offline白名单, apk+offline
    String WEBWAKEWHITELIST = "_NC_WEB_WAKE_WHILE_LIST";// weview拦截白名单
    String JSBRIDGE_LIST = "JSBRIDGE_LIST";
    String CELLULAR_DATA_TIP = "cellular_data_tip";// 非WIFI网络播放提示
    String FAST_RES_DOLBY = "fast_res_dolby";// 杜比音效提示
    String IRS_VIDEO_TRACKER_SWITCH = "SP_IRS_VIDEO_TRACKER_SWITCH";// IRS video tracker switch
    String SP_QM_SDK_SWITCH = "SP_QM_SDK_SWITCH";
    String SP_IMAGE_LOADER_SWITCH = "SP_IMAGE_LOADER_SWITCH";
    /**
     * A Java identifier cannot start with a digit, so the constant is named P1080_ANDROID_OS while
     * the stored key begins with 1080P.
     */
    String P1080_ANDROID_OS = "1080P_android_os";
    String SP_QIMO_EARPHONE_SWITCH = "sp_qimo_earphone_switch";
    // 屏幕截图
    String SCREEN_CAPTURE = "screen_capture";
    String HOME_INTERVAL_MIN = "home_interval_min";//直进首页时间
    String HOME_INTERVAL_TIMES = "home_interval_times";//直进首页次数
    //首页tab缓存卡片数
    String PORTRAIT_CACHE_CARDS = "portrait_cache_cards";
    String DOWNLOAD_MM_V2 = "DOWNLOAD_MM_V2";//从MM中单独出来下载
    String MM_IPC_RETRY_TIMES = "MM_IPC_RETRY_TIMES";
    String LAUNCH_NETWL_KEY = "SP_LAUNCH_NETWL";
    String VR_PLUGIN_SWITCH = "vr_plugin_switch";// vr开关
    String SP_KEY_DOWNLOAD_SO = "SP_KEY_DOWNLOAD_SO";
    String SP_KEY_DYNAMIC_LOAD_SYS = "SP_KEY_DYNAMIC_LOAD_SYS";
    String SP_KEY_VR_MACHINE_DATA = "vr_machine_data";// vr专区数据
    String SP_KEY_VR_MACHINE_TEXT = "vr_machine_text";// vr按钮文字
    String SP_KEY_VR_BTN_TEXT = "vr_btn_text";// vr按钮文字
    String SP_KEY_VR_BIZ_DATA = "vr_biz_data";// vr业务数据
    String SP_Default_Login_SWITCH = "SP_DEFAULT_LOGIN_SWITCH";// Vip默认登录
    String SP_KEY_PALLELE_DL_MODE = "SP_KEY_PALLELE_DL_MODE";
    String PORTRAIT_TOOL_PANEL = "portrait_tool_position";
    String SP_AR_INFO_SWITCH = "SWITCH_AR_INFO";
    String SP_KEY_HTTPS_PINGBACK_SWITCH = "mbd_https_pingback";
    String SP_KEY_HTTPS_SWITCH = "mbd_https";
    String SP_KEY_VIP_AB_TEST = "SP_KEY_VIP_AB_TEST";// 开通会员ABtest开关
    String SP_KEY_VIP_AB_TEST_NEW = "SP_KEY_VIP_AB_TEST_NEW";// 开通会员ABtest开关
    String SP_KEY_STAR_VIEW_POINT = "star_view_point";// 观影点
    String SP_KEY_PASSPORT_RETRY = "SP_KEY_PASSPORT_RETRY";
    String SP_KEY_PASSPORT_DEV_PROT = "SP_KEY_PASSPORT_DEV_PROT";
    String SP_KEY_SEGMENT_EDIT_TITLE_ENABLE = "SP_KEY_SEGMENT_EDIT_TITLE_ENABLE";// 卡点片段编辑标题开关
    String SP_KEY_SCORE_SYSTEM = "SP_KEY_SCORE_SYSTEM";// 评分体系开关
    String SP_KEY_BI_APP_LIST_INFO = "SP_KEY_BI_APP_LIST_INFO";
    String SP_KEY_NETWORK_DOWNLOAD_PRIDAVIA = "network_download_pridavia";
    String INIT_LOGIN_TIMEOUT = "INIT_LOGIN_TIMEOUT";// 初始化登录超时时间
    String FOCUS_LOADING_IMG_URL = "FOCUS_LOADING_IMG_URL";// 焦点大图loading图
    String HALF_SCREEN_LOADING_IMG_URL = "HALF_SCREEN_LOADING_IMG_URL";// 半屏LOAD图
    String FULL_SCREEN_LOADING_IMG_URL = "FULL_SCREEN_LOADING_IMG_URL";// 全屏LOAD图
    String FULL_SCREEN_VIP_LOADING_IMG_URL = "FULL_SCREEN_VIP_LOADING_IMG_URL";// 会员全屏LOAD图
    String HALF_SCREEN_VIP_LOADING_IMG_URL = "HALF_SCREEN_VIP_LOADING_IMG_URL";// 会员半屏LOAD图
    String HOT_LAUNCH_INTERVAL = "HOT_LAUNCH_INTERVAL";// 温启动阀值
    String SPLASH_SCREEN_DECOUPLE = "SPLASH_SCREEN_DECOUPLE";// 开屏解藕
    String SP_OFFLINE_AUTH_SWITCH = "offline_auth_switch";// 离线鉴权开关
    String SP_OFFLINE_AUTH_TYPE = "offline_auth_type";// 离线鉴权关闭类型
    String SP_PLUGIN_DOWNLOAD_SWITCH = "SP_PLUGIN_DOWNLOAD_SWITCH";// 插件下载开关
    String SP_PLUGIN_PATCH_SWITCH = "SP_PLUGIN_PATCH_SWITCH";// 插件加载开关
    String SP_KEY_FEED_HISTORY_DEL_TS = "feed_history_del_ts";// 热门删除缓存时间
    String SP_KEY_CAPTURE_PIC_TIME_INTERNAL = "capture_pic_time_internal";// 截图时间间隔
    String SP_KEY_IS_ALLOW_SPLICE_PHOTO = "is_allow_splice_photo";// 分享拼图开关
    String SP_KEY_SPLICE_MAX_NUM = "splice_max_num";// 拼图个数限制
    String SP_KEY_CAPTURE_QUERY_COUNT = "capture_query_count";// 候选拼图查询次数
    String ENABLEH5OFFLINE = "ENABLE_H5_OFFLINE";//h5离线缓存
    String ENABLEHTMLREPLACE = "ENABLE_HTML_REPLACE";//h5文件替换
    /**
     * setCubeExit writes this key as an int, and FusionSwitchSpData has no getter for it.
     */
    String SP_CUBE_EXIT = "SP_CUBE_EXIT";//客户端退出接口
    String SP_PLUGIN_NEW_DOWNLOAD_STRATEGY_SWITCH = "SP_PLUGIN_NEW_DOWNLOAD_STRATEGY_SWITCH";
    String WEIBO_SHARE_ENABLE = "WEIBO_SHARE_ENABLE";
    String WECHAT_JUMP_ENABLE = "WECHAT_JUMP_ENABLE";
    String WECHAT_MINI_APP_ENABLE = "WECHAT_MINI_APP_ENABLE";
    String CUPID_AD_IMAGE_MAX_CACHE_SIZE = "CUPID_AD_IMAGE_MAX_CACHE_SIZE";//图片广告缓存大小
    String CUPID_AD_DYNAMIC_MAX_CACHE_SIZE = "CUPID_AD_DYNAMIC_MAX_CACHE_SIZE";//动态广告缓存大小
    /**
     * setDelayStart writes an int under this key, so the setter's name does not match the key's
     * name.
     */
    String SP_DELAY_FILEDOWNLOAD = "SP_DELAY_FILEDOWNLOAD";//延时下载
    String RN_WEB_ENABLE = "RN_WEB_ENABLE";//React Native Web开关
    String PULL_REFRESH_IVIEW_DEFIMG_WEBP = "PULL_REFRESH_IVIEW_DEFIMG_WEBP";
    String PULL_REFRESH_IVIEW_IMG_WEBP = "PULL_REFRESH_IVIEW_IMG_WEBP";

    /**
     * In FusionSwitchSpData, only a private getter reads this key, and it returns an empty string
     * when nothing has been stored.
     */
    String PHONE_MY_MAIN_MY_SKIN_RED_DOT_VALUE = "PHONE_MY_MAIN_MY_SKIN_RED_DOT_VALUE";

    /**
     * The stored string differs from the constant name, so search for the string itself when
     * tracing stored values.
     */
    String DAGGER2_ENABLE = "SP_DAAGER2_ENABLE";

    /**
     * This key is read with a default of true, so a missing value means the tips are shown.
     */
    String PLAY_RECORD_TIPS_ENABLE = "PLAY_RECORD_TIPS_ENABLE"; /* 播放记录提示开关  */

    /**
     * The value is a free-form String, and reading it back when nothing has been stored gives an
     * empty string.
     */
    String PLAYER_LANDSCAPE_BUTTON_DISPLAY = "PLAYER_LANDSCAPE_BUTTON_DISPLAY"; /* 展示播放全屏下按钮  */

    //竖屏分享奖励配置
    String PLAYER_PORTRAIT_SHARE_AWARD_POPUP_WINDOW_IMAGE = "PLAYER_PORTRAIT_SHARE_AWARD_POPUP_WINDOW_IMAGE";
    /**
     * Like the popup-image key above it, each share-award key is read and written as a String that
     * defaults to empty, including the validity and active-time entries.
     */
    String PLAYER_PORTRAIT_SHARE_AWARD_NEW_ACTIVE_TIME = "PLAYER_PORTRAIT_SHARE_AWARD_NEW_ACTIVE_TIME";
    String PLAYER_PORTRAIT_SHARE_AWARD_H5_IS_VALID = "PLAYER_PORTRAIT_SHARE_AWARD_H5_IS_VALID";
    String PLAYER_PORTRAIT_SHARE_AWARD_H5_TITLE = "PLAYER_PORTRAIT_SHARE_AWARD_H5_TITLE";
    String PLAYER_PORTRAIT_SHARE_AWARD_H5_IMAGE = "PLAYER_PORTRAIT_SHARE_AWARD_H5_IMAGE";
    String PLAYER_PORTRAIT_SHARE_AWARD_H5_URL = "PLAYER_PORTRAIT_SHARE_AWARD_H5_URL";
    /**
     * setAppH5NativePlayer writes this key as a single int, and FusionSwitchSpData has no getter
     * that reads it back.
     */
    String APP_H5_NATIVE_PLAYER = "APP_H5_NATIVE_PLAYER";// H5转原生播放器，当前包含实验和降级开关
    /**
     * This is a boolean switch, and its getter in FusionSwitchSpData reads it with a default of
     * false.
     */
    String HUAWEI_LOGIN_ENABLE = "HUAWEI_LOGIN_ENABLE";

    /* 账号保护功能开关 */
    String OPEN_ACCOUNT_PROTECT = "OPEN_ACCOUNT_PROTECT";

    /* 修改绑定手机 功能开关 */
    String OPEN_EDIT_PHONE = "OPEN_EDIT_PHONE";

    /**
     * Unlike the account keys around it, this key has no getter or setter in FusionSwitchSpData.
     */
    String OPEN_EDIT_PWD = "OPEN_EDIT_PWD";

    /* 提交申诉功能开关 */
    String OPEN_APPEAL_SYS = "OPEN_APPEAL_SYS";

    /* 设备管理功能开关 */
    String OPEN_MASTER_DEVICE = "OPEN_MASTER_DEVICE";

    /* 埋点收集开关 */
    String OPEN_EVENT_METRO = "OPEN_EVENT_METRO";

    /* SIM一键登陆开关 */
    String PASSPORT_OPEN_MOBILE_LOGIN = "PASSPORT_OPEN_MOBILE_LOGIN";

    /* 移动SIM一键登陆开关 */
    String PASSPORT_OPEN_MOBILE_LOGIN_CMCC = "PASSPORT_OPEN_MOBILE_LOGIN_CMCC";

    /* 联通SIM一键登陆开关 */
    String PASSPORT_OPEN_MOBILE_LOGIN_CUCC = "PASSPORT_OPEN_MOBILE_LOGIN_CUCC";

    /* 电信SIM一键登陆开关 */
    String PASSPORT_OPEN_MOBILE_LOGIN_CTCC = "PASSPORT_OPEN_MOBILE_LOGIN_CTCC";


    /* SIM一键登陆API级别 */
    String PASSPORT_MOBILE_LOGIN_API_LEVEL = "PASSPORT_MOBILE_LOGIN_API_LEVEL";

    /**
     * getMobileLoginDATA and setMobileLoginDATA read and write this key as a boolean with a
     * default of false. Values are stored under this exact string, so changing it leaves earlier
     * values behind.
     */
    String PASSPORT_MOBILE_LOGIN__DATA = "PASSPORT_MOBILE_LOGIN__DATA";

    /**
     * This key is also a boolean defaulting to false, and it is handled by the getter and setter
     * pair that follows getMobileLoginDATA in FusionSwitchSpData.
     */
    String PASSPORT_MOBILE_LOGIN__OPPO = "PASSPORT_MOBILE_LOGIN__OPPO";

}
