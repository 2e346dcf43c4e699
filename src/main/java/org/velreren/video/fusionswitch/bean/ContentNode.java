/*
 * Holds a tree of feature settings as plain public fields. The outer object has one field per
 * settings group, and each group is an inner class whose fields are ints used as switches or
 * counts and Strings used as lists, URLs or rates. There is no logic beyond toString, so every
 * value is whatever was last assigned. Fields without an initializer start as 0 or null, and a
 * whole group stays null until something assigns it. The groups are inner (non-static) classes, so
 * an instance can only be created through an existing ContentNode, for example node.new IMG_LIB().
 */
package org.velreren.video.fusionswitch.bean;

import org.velreren.basecore.concurrentInfo.ErrorCodeUtil;

public class ContentNode {
    public IMG_LIB img_lib;
    public CRASH_REPORT crash_report;
    public SCAN_SD scan_sd;
    public Vr_Plugin mVr_plugin;
    public V_PLAY v_play;
    public Views_plt mViews_plt;
    public Bp_login bp_login;
    public Passport passport;
    public PassportLogin passportlogin;
    public Offline offline;
    public Screen screen;
    public App_Ad app_ad;
    public EXTENSION extension;
    public QYWebView webview;
    public WebViewList webViewList;
    /**
     * fourK and dubi are typed with classes nested in ErrorCodeUtil instead of groups declared
     * here, so their fields are defined there.
     */
    public ErrorCodeUtil.FourK fourK;
    public ErrorCodeUtil.Dubi dubi;
    public QYApm apm;
    public AppBehavior app_behiver;
    public LIVE_RECORD live_record;
    public PaopaoTipsSwitch paopao;
    public ABTest abTest;

    @Override
    public String toString() {
        // Reports only img_lib and crash_report and leaves the other groups out. A null group
        // prints as the text null, so a node with nothing assigned gives Content{img_lib=null,
        // crash_report=null}.
        return "Content{img_lib=" + img_lib + ", crash_report=" + crash_report + "}";
    }

    public class IMG_LIB {
        public int type;

        @Override
        public String toString() {
            return "IMG_LIB{type=" + type + "}";
        }
    }

    /**
     * Only this group, IMG_LIB and EXTENSION override toString. Printing any other group falls
     * back to Object's class-name-and-hash form.
     */
    public class CRASH_REPORT {
        public int policy;//崩溃上报策略
        public int max_crashes;//崩溃上报最大次数
        public int log_size;//崩溃日志大小
        public int host;//上报平台

        @Override
        public String toString() {
            return "CRASH_REPORT{policy=" + policy +
                    ", max_crashes=" + max_crashes +
                    ", log_size=" + log_size +
                    ", host=" + host +
                    '}';
        }
    }

    public class SCAN_SD {
        public int type;//扫描SD卡开关
    }

    public class Vr_Plugin {
        public int pluginSwitch;//VR插件下载开关,0关,其它开
    }

    public class V_PLAY {
        /**
         * Unlike most groups, these fields have explicit starting values. An instance that is
         * never assigned reports 21 for p1080_android_os and 0 for the rest; the 0 initializers
         * equal the int default and only make it visible.
         */
        public int p1080_android_os = 21;
        public int fast_res_dolby = 0;
        public int screen_capture = 0;
        public int cellular_data_tip=0;
    }

    public class Passport {
       public int dev_prot;
       public int master_dev;
       public int dev_admin;
       public int retry_switch;
       public int mod_phone_num;
       public int mod_pwd;
        public int appeal_sys;
        public int tennis_buy_float;
    }

    public class PassportLogin {
        public int mobile_version;//一键登录开关
        public int mobile_login;//API级别/一键登录开关
        public int mobile_data;//数据上报开关
        public int mobile_oppo;
        public int mobile_carrier;//运营商开关
    }

    public class Bp_login {
        public int huawei;//华为bp一键登录开关 0 1
    }

    public class Views_plt {
        public int video_tab;
        public String cache_cards;
    }


    public class App_Ad {
        public int app_ad_enable;
        public String app_ad_doc;
        public int app_ad_duration;
    }

    public class EXTENSION {
        public int play_history;//观影历史活人模块开关

        @Override
        public String toString() {
            return "EXTENSION{" +
                    "play_history=" + play_history +
                    '}';
        }
    }

    public class Screen {
        public String ad_img_url;
        public int offline_video_screen;
        public String ad_h5_url;
        public String ad_img_url_half;
        public String ad_commodity_id;
        public int is_support_audio;
    }

    public class Offline {
        /**
         * cube_exit starts at -1 instead of the int default 0, and delayFileDownloadService starts
         * at 1, so a fresh Offline differs from an all-zero one.
         */
        public int cube_exit = -1;
        public int delayFileDownloadService = 1;
    }

    public class QYWebView {
    public String webview_to_native;
        public String h5nativeplayer;
        public String close_redirect_page;
        public String apm_white_list;
        public String app_white_list;
    }

    public class WebViewList {
        public String webWhiteList;
        public String webWakeWhiteList;
        public String webOfflineWhiteList;
        public String webOffline;
        public String nativeApiWhiteList;
        public String newWebLoadurlList;
        public String jsBridgeList;
        public String insideAppstore;
        public String appWhiteList;
        public String enableHtmlReplace;
        public String enableSelbeRen;
        public String convertNativeVideo;
    }

    public class QYApm {
        /**
         * Switches and counts here are ints, but most sampling rates are Strings. A reader must
         * parse them as numbers and decide how to treat null or non-numeric text.
         */
        public String HotfixSamplingRate;
        public int networkMonitorSwitch;
        public int networkMonitorSamplingRate;
        public String networkMonitorSamplingRateV2;
        public String networkMonitorWhiteList;
        public int networkFlowSwitch;
        public int networkFlowPeriod;
        public String networkFlowWhiteList;
        public int UIMonitorSwitch;
        public String UIMonitorSamplingRate;
        public int fpsMonitorSwitch;
        public String fpsMonitorPostSamplingRate;
        public String fpsMonitorUserSamplingRate;
        public int qyapmSwitch;
        public int ANRMaxCount;
        public int ANRMaxLogSize;
        public int ANRThreshold;
        public int ANRErrorSwitch;
        public int dbg_switch;
        public int checkSelfSwitch;
        public String checkSelfPostSamplingRate;
        public int apm_push_switch;
        public int apm_push_delay;
        public int xhSwitch;
        public int feedbackSwitch;
        public String bizErrorSampleRate; //[0,1]
        public int blockSwitch = 0; // 0 close  1 open
        /**
         * The defaults are 500 for blockThresholdMills and the text 0.0001 for blockSamplerRate.
         * Because the rate is a String it has to be parsed; Double.parseDouble, for example, turns
         * it into 1.0E-4.
         */
        public int blockThresholdMills = 500;
        public String blockSamplerRate = "0.0001";

    }

    public class AppBehavior {
        public int mbd_https;
        public int mbd_https_pingback;
    }

    public class LIVE_RECORD {
        public String rate_plan;
        public int grad_riserate;
        public int grad_fallrate;
        public String pack_loss;
        public int stat_duration;
        public int stat_period;
        public String support_rate;
        public String orginJson;
    }

    public class PaopaoTipsSwitch {
        public int pop_chat_enable = 0;
        public int pop_comment_enable = 0;
        /**
         * 60 * 60 is a constant expression that is evaluated at compile time to 3600.
         */
        public int pop_comment_frequency = 60 * 60;
    }

    public class ABTest {
        public int ichannel_widget;
        public String circle_sub;
        public String vip_upgrade;
        public int cache_refresh;
        public int search_navigation;
        public String vip_suggest;
        public int offline_auth_switch;
        public int offline_auth_type;
        public int offline_center_show;
        public int score_system;
    }
}
