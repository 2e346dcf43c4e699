/*
 * Parses the server's init/login JSON into public fields, and while parsing stores many of the
 * values in shared preferences or hands them to HttpManager, QyContext, PridaViaManager and the
 * client module. The network layer calls convert, which decodes the bytes into a JSONObject and
 * passes it through parseJson to parseInitData. Each section under "content" is optional and is
 * read through helper getters that fall back to defaults. Most preference writes use the context
 * given to setContext, so it has to be set before parsing. The update and switch sections each
 * yield a change flag, and notifyModuleClient combines the two into one message.
 */
package org.velreren.video.initlogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import config2.QyProperties;
import appconfig.AppConfigManager;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.coreplayer.pridavia.update.PridaViaUpdater;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.utils.CommonInteractUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.net.HttpManager;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;
import com.velreren.baselib.utils.StringUtils2;

/**
 * Parsing fills this same instance and returns it, so a field whose section is absent keeps its
 * initializer or whatever an earlier parse left in it.
 */
public class InitLoginResponse extends BaseResponseConvert<InitLoginResponse> {

    /**
     * Taken from switch.app_behiver.hcdn and reset to 0 when that section exists without the key.
     */
    public int hcdnSwitch = 0;
    /**
     * 播放记录
     */
    public int readRecord = 1;

    /**
     * Read from switch.app_behiver.pop_limit; 0 when missing.
     */
    public int popLimit = 0;
    /**
     * Top-level "code"; stays -1 when absent or not numeric.
     */
    public int resultCode = -1;
    /**
     * Replaced by a fresh object only when content.up_full exists; the up* fields below mirror its
     * values.
     */
    public UpFullInfo upFullInfo = new UpFullInfo();
    public int upType = 0;
    public String upTargetVersion;
    public String upUrl;
    public String upMd5 = "";
    public String upTask = "";
    public String upMsg;
    /**
     * Stays -1 unless switch.app_behiver.log_bi is delivered.
     */
    public int logBi = -1;
    public int uninstallFeedback = 0;
    /**
     * From update.plugin; set to 0 when the update section exists without that key.
     */
    public long pluginTime;

    /**
     * Uses its own current value as the default, so a missing update.v_config leaves it unchanged.
     */
    public long vConfigTime;

    /*reqTime 设置请求时间点*/
    public int defaultExpTime;
    public int defaultStepTime;
    /**
     * Null until a req_time section is parsed.
     */
    public ReqTimeConfig reqTime;

    /**
     * From switch.app_behiver.qs; "" when that section has no key.
     */
    public String qsConfig = null;

    public String pushApp = null;

    /* 保留给后期添加，不解析 */
    public String reservedStringX = null;
    public String reservedStringY = null;
    public String reservedStringZ = null;
    public int reservedIntA = 0;
    public int reservedIntB = -1;
    public String reservedStringC = null;
    public String reservedStringD = null;
    public String reservedStringE = null;
    public String reservedStringF = null;
    public String reservedStringG = null;
    public String reservedStringH = null;
    public String reservedStringI = null;

    /**
     * 是否当成新用户标识 0老用户 1新用户
     */
    public int newUserFlag = 0;

    /**
     * 频道信息
     */
    public String channelName = "";

    /**
     * 发现菜单更新时间点(时间戳)
     */
    public long findMenu = 0;

    /**
     * 我的菜单更新时间点(时间戳)
     */
    public long myMenu = 0;

    /**
     * https配置更新时间点(时间戳)
     */
    public long httpsConfigUptime = 0;

    /**
     * Overwritten only when app_behiver actually contains offline_limit, otherwise it keeps 600.
     */
    public int offlineLimit = 600;
    public String offlineLimitNormal;
    /**
     * Holds a mapped string rather than the raw value: "0" becomes "2147483647", "-1" becomes "0",
     * and a missing key gives "5".
     */
    public String offlineLimitDaily;

    /**
     * Read even when "content" is absent; 0 when missing.
     */
    public long timestamp = 0;

    /**
     * Stays 1 (on) unless app_behiver.uplog says otherwise.
     */
    public int uplogSwitch = 1;

    /**
     * 换肤开关
     */
    public int skinSwitch = -1;
    /**
     * Same rule as skinSwitch, using page_ctl.vip_skin.
     */
    public int vipSkinSwitch = -1;
    /**
     * From img.barrage_emote; read even when parsing the loading array failed.
     */
    public String barrageEmote = null;
    /**
     * -1 until an update section arrives, then 0 if that section lacks "skin".
     */
    public long skinUpdateTime = -1;
    public long bottomThemeTime = -1;
    /**
     * 气泡提示角标
     */
    public long balloonTooltipsTime = 0;

    /**
     * 问题反馈更新时间
     */
    public long feedbackTime = 0;

    /**
     * P2P开关
     */
    public int p2pValue = 0;

    /**
     * 下载包的网络路径
     */
    public String appDlPackUrl;

    /**
     * md5 and task are private, so outside this response they are reachable only through upMd5 and
     * upTask.
     */
    public static class UpFullInfo {
        public UpFullInfo() {
        }

        public String targetVersion;
        public String url;
        public String msg;
        public int type = 0;
        private String md5 = "";
        private String task = "";
    }

    /**
     * A non-static inner class, so each instance belongs to an InitLoginResponse; only
     * parseInitData creates one, when the H5 browser is enabled.
     */
    public class H5BrowserConfig {
        public int limit;
        public String url;
        public String name;
        public String img;
        public String packageName;
        public int duration;
        public int btn = 1;
    }

    /**
     * Non-static inner holder for the two req_time values.
     */
    public class ReqTimeConfig {
        public int defaultExpTime;
        public int defaultStepTime;
    }

    /**
     * Stays null until a msg.data.all object is present.
     */
    public MsgInfo msgInfo;

    /**
     * Parsed only on pad builds; see parseInitData.
     */
    public String adInterstitial;

    public String h5Url;
    public String h5Name;
    public String h5Img;
    public String h5Package;
    public int h5Duration;
    public int h5Limit;
    /**
     * True when the h5browser type is 1 or the build is a debug build, but forced back to false if
     * url, name, img or package is empty.
     */
    public boolean h5BrowserEnabled;
    public H5BrowserConfig h5Browser;

    /**
     * Raw lib.cupid string of "||"-separated entries, also unpacked into the "predownload"
     * preferences.
     */
    public String cupidConfig;
    /**
     * Overwritten twice in parseInitData, both times with update.home_menu.
     */
    public String homeMenu;

    public String upIncShopIcon;
    public String upIncShopName;
    public String upIncUrl;
    public String upIncPackName;
    /**
     * From up_inc.enable; 0 when missing.
     */
    public int upIncEnable;

    public int searchColor;
    public int botTips;


    public String vipPayVersion;

    public String androidPatchUptime;

    public int pushService;

    /**
     * Set only when up_tips contains release_percent.
     */
    public String releasePercent;
    public int cupidMaterial;

    /**
     * Used by most preference writes during parsing; null until setContext is called.
     */
    private Context context = null;

    /**
     * decodeType tells ConvertTool how to turn the bytes into JSON; a null result is handled by
     * parseJson.
     */
    @Override
    public InitLoginResponse convert(byte[] data, String decodeType) {
        JSONObject json = ConvertTool.convertToJSONObject(data, decodeType);
        return parseJson(json);
    }

    /**
     * A null JSON returns this unchanged. A JSONException from one of the strict getters used
     * inside stops parsing at that point, and fields set before it keep their new values.
     */
    public InitLoginResponse parseJson(JSONObject json) {
        if (json != null) {
            try {
                parseInitData(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Sections are handled one after another, and each may be missing. homeTopChange (update
     * section) and isLocalSiteChange (switch section) must both be settled before
     * notifyModuleClient runs.
     */
    private void parseInitData(JSONObject json) throws JSONException {
        boolean homeTopChange;
        boolean isLocalSiteChange;
        // timestamp and code are read before the content check, so they update even when "content"
        // is absent.
        timestamp = getLongOrZero(json, "timestamp");
        resultCode = json.optInt("code", -1);
        JSONObject content = json.optJSONObject("content");
        if (null != content) {
            // Receiving any content marks the first-install launch as done.
            SharedPreferencesFactory.set(context, "launch_first_install", false);
            UpFullInfo up_full = new UpFullInfo();
            JSONObject jsonUpFull = content.optJSONObject("up_full");
            if (jsonUpFull != null) {
                up_full.targetVersion = getStringOrEmpty(jsonUpFull, "target_version");
                up_full.type = getIntOrZero(jsonUpFull, "type");
                up_full.url = getStringOrEmpty(jsonUpFull, "url");
                up_full.msg = getStringOrEmpty(jsonUpFull, "msg");
                up_full.md5 = getStringOrEmpty(jsonUpFull, "md5");
                up_full.task = getStringOrEmpty(jsonUpFull, "task");
                upFullInfo = up_full;
                // The flat up* fields are kept alongside upFullInfo so callers can read either.
                upType = upFullInfo.type;
                upTargetVersion = upFullInfo.targetVersion;
                upUrl = upFullInfo.url;
                upMsg = upFullInfo.msg;
                upMd5 = up_full.md5;
                upTask = up_full.task;
            }

            JSONObject jsonUpInc = content.optJSONObject("up_inc");
            if (jsonUpInc != null) {
                // Each up_inc value defaults to "" or 0, so an empty up_inc object clears earlier
                // values.
                upIncShopIcon = getString(jsonUpInc, "shop_icon", "");
                upIncPackName = getString(jsonUpInc, "pack_name", "");
                upIncShopName = getString(jsonUpInc, "shop_name", "");
                upIncUrl = getString(jsonUpInc, "url", "");
                upIncEnable = getInt(jsonUpInc, "enable", 0);
            }

            JSONObject init_action = content.optJSONObject("init_action");
            if (init_action != null) {

                // Interstitial data is read only on pad builds and only when the key exists. It is
                // persisted unless it is empty or ends with "error".
                if (QyProperties.isGpadType() && init_action.has("ad_interstitial")) {
                    adInterstitial = getStringOrEmpty(init_action, "ad_interstitial");
                    if (!StringUtils2.isEmpty(adInterstitial)
                            && !adInterstitial.endsWith("error")) {
                        // 如果json中有插屏广告信息,暂存到本地
                        DebugLog.log("qiyi_ads_client", "from initlogin cupid ad_interstitial node:", adInterstitial);
                        SharedPreferencesFactory
                                .set(QyContext.getAppContext(), "CUPID_AD_MIXER_KEY",
                                        adInterstitial);
                    }
                }

                if (init_action.has("app_dl")) {
                    // getJSONObject and getString are strict: a non-object app_dl or a non-string
                    // pack_url throws JSONException and ends the whole parse.
                    JSONObject app_dl = init_action.getJSONObject("app_dl");
                    if (app_dl.has("pack_url")) {
                        appDlPackUrl = app_dl.getString("pack_url");
                    }
                }
            }
            JSONObject jsonUpdate = content.optJSONObject("update");
            if (jsonUpdate != null) {
                vConfigTime = getLong(jsonUpdate, "v_config", vConfigTime);
                pluginTime = getLong(jsonUpdate, "plugin", 0l);
                skinUpdateTime = getLongOrZero(jsonUpdate, "skin");
                balloonTooltipsTime = getLongOrZero(jsonUpdate, "balloon_tooltips");
                feedbackTime = getLongOrZero(jsonUpdate, "feedback");
                // Persists this run's feedback timestamp even when it is 0.
                SharedPreferencesFactory.set(context, "sp_feedback_update_this_timestamp", feedbackTime);

                // optString yields "" when the key is missing, so an empty time is stored in that
                // case.
                String so_update = jsonUpdate.optString("gphone_lib_uptime");
                /**
                 *存储 这次so的更新时间
                 */
                SharedPreferencesFactory.set(context, "cocos_so_update_time_this_time", so_update);

                androidPatchUptime = jsonUpdate.optString("android_patch_uptime");

                bottomThemeTime = getLongOrZero(jsonUpdate, "bottom_theme");

                homeMenu = getStringOrEmpty(jsonUpdate, "home_menu");
                // The stored top-menu value defaults to "0". If it differs from the delivered
                // home_menu, the new value is stored and homeTopChange is set, which later
                // triggers a notification. Example: stored "0", nothing delivered (""), so the
                // flag becomes true.
                String top_menu = SharedPreferencesFactory.get(context, "home_top_menu", "0");
                homeTopChange = false;
                if (!top_menu.equals(homeMenu)) {
                    SharedPreferencesFactory.set(context, "home_top_menu", homeMenu);
                    homeTopChange = true;
                }

                // Repeats the same comparison against a separate bottom-menu key without raising
                // any flag.
                homeMenu = getStringOrEmpty(jsonUpdate, "home_menu");
                String bott_menu = SharedPreferencesFactory.get(context, "home_bottom_menu", "0");
                if (!bott_menu.equals(homeMenu)) {
                    SharedPreferencesFactory.set(context, "home_bottom_menu", homeMenu);
                }
                findMenu = getLongOrZero(jsonUpdate, "find_menu");

                myMenu = getLongOrZero(jsonUpdate, "mymenu");
                // Persisted even when 0, which overwrites an earlier time.
                SharedPreferencesFactory.set(context, "my_main_menu_update_time", myMenu);

                SharedPreferencesFactory.set(context,
                        "key_service_operation", getLongOrZero(jsonUpdate, "service_operation"));

                // 缓存票据失效时间
                long cachedTickToxicTime = getLongOrZero(jsonUpdate, "cache_ticket");
                // A missing cache_ticket passes 0 to the HTTP layer.
                HttpManager.getInstance().setGlobalExpired(cachedTickToxicTime);

                httpsConfigUptime = getLongOrZero(jsonUpdate, "https_config_uptime");
            } else {
                // Without an update section there is no menu comparison, so the top-menu flag
                // stays false.
                homeTopChange = false;
            }

            JSONObject jsonIdentity = content.optJSONObject("identity");
            if (jsonIdentity != null) {
                try {
                    // Each id is saved only when non-empty, so an absent id keeps the one stored
                    // earlier. Any exception in this block is reported and parsing continues.
                    String qyid = getStringOrEmpty(jsonIdentity, "qyid");
                    if (!StringUtils2.isEmpty(qyid)) {
                        QyContext.saveQiyiId(context, qyid);
                    }
                    String qyidv2 = getStringOrEmpty(jsonIdentity, "qyidv2");

                    if (!TextUtils.isEmpty(qyidv2)) {
                        QyContext.saveQyIdV2(context, qyidv2);
                    }

                    String cupid = getStringOrEmpty(jsonIdentity, "cupid_uid");
                    if (!StringUtils2.isEmpty(cupid)) {
                        SharedPreferencesFactory.set(context, "CUP_ID", cupid);
                    }

                    String did = getStringOrEmpty(jsonIdentity, "did");
                    if (!StringUtils2.isEmpty(did)) {
                        if (did.length() > 16) {
                            // Trims 8 characters from each end of a did longer than 16. Example: a
                            // 40-character did becomes substring(8, 32), the middle 24 characters;
                            // a 17-character did becomes a single character.
                            did = did.substring(8, did.length() - 8);
                        }
                    }
                    // Called even when did is "", unlike the ids above.
                    QyContext.setDid(did);
                } catch (Exception e) {
                    CommonInteractUtils.reportBizError(e, "InitLogin", "InitLogin", "1", null);
                }
            }

            JSONObject jsonImage = content.optJSONObject("img");
            if (jsonImage != null) {
                try {
                    if (jsonImage.has("loading")) {
                        // The cache map is replaced only when the loading array has entries. A
                        // failure inside is reported, and barrageEmote is still read afterwards.
                        JSONArray imgarr = optJsonArray(jsonImage, "loading");
                        if (!StringUtils2.isEmptyArray(imgarr)) {
                            InitLoginCache.cache = new HashMap<String, String>();
                            for (int i = 0; i < imgarr.length(); i++) {
                                JSONObject json2 = imgarr.getJSONObject(i);
                                if (json2.has("k") && json2.has("v")) {
                                    String k = json2.getString("k");
                                    String v = json2.getString("v");
                                    // With duplicate keys the first entry wins; later ones are
                                    // ignored.
                                    if (!InitLoginCache.cache.containsKey(k)) {
                                        InitLoginCache.cache.put(k, v);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    CommonInteractUtils.reportBizError(e, "InitLogin", "InitLogin", "1", null);
                }

                barrageEmote = getStringOrEmpty(jsonImage, "barrage_emote");
            }

            JSONObject jsonlib = content.optJSONObject("lib");
            if (jsonlib != null) {
                // Hands the lib section to PridaViaManager together with the current update info
                // and app config.
                PridaViaManager.getInstance().parseLibConfig(jsonlib, false, PridaViaUpdater.getUpdateInfo(context),
                        AppConfigManager.getInstance().getConfig(PlayerGlobalStatus.playerGlobalContext));
                InitLoginState.value = getStringOrEmpty(jsonlib, "h5_player");
                // The h5_player value is stored both in InitLoginState and through
                // ConsistencyDataUtils.
                ConsistencyDataUtils.setValue(context, "qiso_js", InitLoginState.value);
                cupidConfig = getString(jsonlib, "cupid", "");
                try {
                    if (!StringUtils2.isEmpty(cupidConfig)) {
                        // Each "||"-separated entry is split on single spaces and needs at least
                        // three parts. The third part becomes the preference key and the first
                        // two, joined by a space, its value. Example: "a b c" stores key "c" with
                        // value "a b"; "a b" is skipped.
                        String[] apks = cupidConfig.split("\\|\\|");
                        if (apks.length > 0) {
                            SharedPreferences shp = context.getSharedPreferences("predownload", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edt = shp.edit();
                            for (String apkInfo : apks) {
                                String[] str = apkInfo.split(" ");
                                if (str.length >= 3) {
                                    edt.putString(str[2], str[0] + " " + str[1]);
                                }
                            }
                            // All entries are written in one apply, which commits in the
                            // background.
                            edt.apply();
                        }
                    }
                } catch (Exception e) {
                    CommonInteractUtils.reportBizError(e, "InitLogin", "InitLogin", "1", null);
                }
            }
            JSONObject jsonSwitch = content.optJSONObject("switch");
            // Reset every parse, so it is false unless page_ctl supplies a changed local site.
            isLocalSiteChange = false;
            if (jsonSwitch != null) {
                if (jsonSwitch.has("page_ctl")) {
                    // Strict getter: a non-object page_ctl throws and ends the parse.
                    JSONObject jsonPageCtrl = jsonSwitch.getJSONObject("page_ctl");
                    if (jsonPageCtrl.has("bot_tips")) {
                        botTips = getInt(jsonPageCtrl, "bot_tips", 0);
                    }
                    if (jsonPageCtrl.has("def_tab_tw")) {
                        // Stored only when the key exists; a non-string value falls back to "rec".
                        String defTabTw = getString(jsonPageCtrl, "def_tab_tw", "rec");
                        SharedPreferencesFactory.set(context, "show_df_tab_tw", defTabTw);
                    }

                    if (jsonPageCtrl.has("skin")) {
                        // Stored on every parse that carries the key, so later reads use the
                        // latest switch.
                        skinSwitch = getInt(jsonPageCtrl, "skin", 1);
                        DebugLog.i("SkinController", "换肤开关 # skin=", skinSwitch, "");
                        SharedPreferencesFactory.set(context, "KEY_HOLIDAY_SKIN_SWITCH_NEW", skinSwitch);
                    }

                    if (jsonPageCtrl.has("vip_skin")) {
                        vipSkinSwitch = getInt(jsonPageCtrl, "vip_skin", 1);
                        DebugLog.i("SkinController", "换肤开关 # vip_skin=", vipSkinSwitch, "");
                        SharedPreferencesFactory.set(context, "KEY_VIP_SKIN_SWITCH_NEW", vipSkinSwitch);
                    }


                    // Runs before the ad flags and writes local-site preferences of its own; see
                    // applyLocalSite.
                    isLocalSiteChange = applyLocalSite(jsonPageCtrl);

                    // Only the exact value 1 turns a flag on. A missing key counts as 0, so every
                    // page_ctl rewrites both flags.
                    int open_pb = getIntOrZero(jsonPageCtrl, "open_pb");
                    int adfmp = getIntOrZero(jsonPageCtrl, "adfmp");
                    if (1 == open_pb) {
                        SharedPreferencesFactory.set(context, "AD_PIBAO", true);
                    } else {
                        SharedPreferencesFactory.set(context, "AD_PIBAO", false);
                    }
                    if (1 == adfmp) {
                        SharedPreferencesFactory.set(context, "AD_PPSGAME", true);
                    } else {
                        SharedPreferencesFactory.set(context, "AD_PPSGAME", false);
                    }
                    // Defaults to 1 when page_ctl lacks read_record.
                    readRecord = getInt(jsonPageCtrl, "read_record", 1);
                    searchColor = getIntOrZero(jsonPageCtrl, "search_color");
                }
                if (jsonSwitch.has("app_behiver")) {
                    // Strict getter: a non-object app_behiver throws and ends the parse.
                    JSONObject app_behiver = jsonSwitch.getJSONObject("app_behiver");
                    uninstallFeedback = getInt(app_behiver, "uninstall_feedback", 0);
                    uplogSwitch = getInt(app_behiver, "uplog", 1);
                    pushApp = getStringOrEmpty(app_behiver, "push_app");
                    if (app_behiver.has("p2p")) {
                        p2pValue = getInt(app_behiver, "p2p", 0);
                        // The P2P value reaches QYAppFacede only when the key is present.
                        QYAppFacede.getInstance().setP2pValue(p2pValue);
                    }
                    if (app_behiver.has("offline_limit")) {
                        offlineLimit = getInt(app_behiver, "offline_limit", 600);
                    }
                    offlineLimitNormal = getStringOrEmpty(app_behiver, "offline_limit_normal");
                    offlineLimitDaily = getString(app_behiver, "offline_limit_daily", "5");
                    // Example: "0" means unlimited and becomes "2147483647", while "-1" becomes
                    // "0".
                    if ("0".equals(offlineLimitDaily)) {
                        offlineLimitDaily = String.valueOf(Integer.MAX_VALUE);
                    } else if ("-1".equals(offlineLimitDaily)) {
                        offlineLimitDaily = "0";
                    }
                    qsConfig = getStringOrEmpty(app_behiver, "qs");
                    hcdnSwitch = getInt(app_behiver, "hcdn", 0);
                    logBi = getInt(app_behiver, "log_bi", -1);
                    popLimit = getIntOrZero(app_behiver, "pop_limit");
                    pushService = getInt(app_behiver, "push_service", 0);
                    vipPayVersion = getStringOrEmpty(app_behiver, "vip_pay_version");
                    cupidMaterial = getIntOrZero(app_behiver, "cupid_material");
                }
            }
            // Runs whenever content exists, even without a switch section, and sends a message
            // only when a flag is true.
            notifyModuleClient(isLocalSiteChange, homeTopChange);

            JSONObject jsonMsg = content.optJSONObject("msg");
            // The data value is fetched with a strict getter, so a non-object "data" throws and
            // ends the parse.
            if (jsonMsg != null && jsonMsg.has("data")) {
                JSONObject jsonData = jsonMsg.getJSONObject("data");
                MsgInfo msgInfo = new MsgInfo();

                JSONObject vip = optJsonObject(jsonData, "vip");
                if (vip != null) {
                    msgInfo.vipTotal = getIntOrZero(vip, "total");
                    msgInfo.vipShow0 = getIntOrZero(vip, "show_0");
                }

                JSONObject all = optJsonObject(jsonData, "all");
                // msgInfo is published only when "all" exists, so vip counts alone are dropped.
                if (null != all) {
                    if (QyProperties.isGpadType()) {
                        // Pad builds count only type_6 into type6Stats; typeStats stays null.
                        MsgInfo.Stats type6 = new MsgInfo.Stats();
                        if (all.has("type_6")) {
                            JSONObject o = optJsonObject(all, "type_6");
                            // If type_6 is not an object, optJsonObject returns null and each
                            // getIntOrZero gives 0.
                            type6.showZero += getIntOrZero(o, "show_0");
                            type6.showOne += getIntOrZero(o, "show_1");
                            type6.statusZero += getIntOrZero(o, "status_0");
                            type6.statusOne += getIntOrZero(o, "status_1");
                        }
                        msgInfo.type6Stats = type6;
                    } else {
                        MsgInfo.Stats typeStats = new MsgInfo.Stats();
                        // Other builds sum type_2 through type_7 (six keys) into one Stats.
                        // Example: type_2 show_0 = 1 and type_5 show_0 = 3 give showZero 4.
                        for (int i = 2; i < 8; i++) {
                            String key = "type_" + i;
                            if (all.has(key)) {
                                JSONObject o = optJsonObject(all, key);
                                typeStats.showZero += getIntOrZero(o, "show_0");
                                typeStats.showOne += getIntOrZero(o, "show_1");
                                typeStats.statusZero += getIntOrZero(o, "status_0");
                                typeStats.statusOne += getIntOrZero(o, "status_1");
                            }
                        }
                        msgInfo.typeStats = typeStats;
                    }
                    this.msgInfo = msgInfo;
                }
            }

            JSONObject jsonCardCtrl = content.optJSONObject("card_ctrl");
            if (jsonCardCtrl != null) {
                JSONArray jsonArray = jsonCardCtrl.optJSONArray("css_layouts");
                if (null != jsonArray) {
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject layout = jsonArray.optJSONObject(i);
                            if (layout != null) {
                                String version = layout.optString("version");
                                String name = layout.optString("name");
                                String url = layout.optString("url");
                            }
                        }
                    } catch (Exception e) {
                        CommonInteractUtils.reportBizError(e, "InitLogin", "InitLogin", "1", null);
                    }
                }
            }
            JSONObject jsonH5Browser = content.optJSONObject("h5browser");
            if (null != jsonH5Browser) {
                int type = getInt(jsonH5Browser, "type", 0);
                // A debug build enables the browser whatever type says.
                h5BrowserEnabled = type == 1 || DebugLog.isDebug();
                if (h5BrowserEnabled) {
                    h5Browser = new H5BrowserConfig();
                    h5Browser.btn = getInt(jsonH5Browser, "btn", 1);
                    int dataLimit = getInt(jsonH5Browser, "limit", -1);
                    // A limit of -1 (also the value used when the key is missing) means no cap and
                    // becomes Integer.MAX_VALUE.
                    h5Browser.limit = dataLimit == -1 ? Integer.MAX_VALUE : dataLimit;
                    h5Browser.url = getString(jsonH5Browser, "url", "");
                    h5Browser.name = getString(jsonH5Browser, "name", "");
                    h5Browser.img = getString(jsonH5Browser, "img", "");
                    h5Browser.packageName = getString(jsonH5Browser, "package", "");
                    // Debug builds force a duration of 1.
                    h5Browser.duration = DebugLog.isDebug() ? 1 : getInt(jsonH5Browser, "duration", 0);

                    if (StringUtils2.isEmpty(h5Browser.url)
                            || StringUtils2.isEmpty(h5Browser.name)
                            || StringUtils2.isEmpty(h5Browser.img)
                            || StringUtils2.isEmpty(h5Browser.packageName)) {
                        h5BrowserEnabled = false;
                    }

                    // The flat h5* fields are copied even when the check above turned the browser
                    // off.
                    h5Limit = h5Browser.limit;
                    h5Url = h5Browser.url;
                    h5Name = h5Browser.name;
                    h5Img = h5Browser.img;
                    h5Package = h5Browser.packageName;
                    h5Duration = h5Browser.duration;
                }
            }

            JSONObject jsonUserInfo = content.optJSONObject("usr_info");
            if (null != jsonUserInfo) {
                if (jsonUserInfo.has("live_record")) {
                    int liveRecord = jsonUserInfo.getInt("live_record");
                }
                if (jsonUserInfo.has("old_user")) {
                    // Example: old_user 0 gives newUserFlag 1; old_user 1 or a non-numeric value
                    // gives 0. The flag is pushed to QYAppFacede.
                    newUserFlag = getInt(jsonUserInfo, "old_user", 1) == 0 ? 1 : 0;
                    QYAppFacede.getInstance().setIsNewUser(newUserFlag);
                }

                String profile = getString(jsonUserInfo, "profile", "");
                // Stored even when empty, which clears an earlier profile.
                SharedPreferencesFactory.set(QyContext.getAppContext(), "profile", profile);
            }
            JSONObject jsonP2PParam = content.optJSONObject("vip_interact_params");
            if (jsonP2PParam != null) {
                try {
                    String str = jsonP2PParam.toString();
                    // The whole object is serialized and URL-encoded as UTF-8 before being saved.
                    String encodedStr = URLEncoder.encode(str, "UTF-8");
                    QyContext.saveInitSourceParams(context, encodedStr);
                    DebugLog.log("InitLogin", "vip_interact_params:", jsonP2PParam.toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            JSONObject jsonReqTime = optJsonObject(content, "req_time");
            if (null != jsonReqTime) {
                // A fresh config is built each time, and its missing values become 0.
                reqTime = new ReqTimeConfig();
                reqTime.defaultExpTime = getIntOrZero(jsonReqTime, "default_exp_time");
                reqTime.defaultStepTime = getIntOrZero(jsonReqTime, "default_step_time");
                defaultExpTime = reqTime.defaultExpTime;
                defaultStepTime = reqTime.defaultStepTime;
            }

            JSONObject jsonDownTips = content.optJSONObject("up_tips");
            if (jsonDownTips != null) {
                if (jsonDownTips.has("release_percent")) {
                    releasePercent = getStringOrEmpty(jsonDownTips, "release_percent");
                }
            }

            JSONObject jsonApp = content.optJSONObject("app_info");
            if (jsonApp != null) {
                channelName = getString(jsonApp, "channel_name", "");
            }

            JSONObject jsonSpn = content.optJSONObject("isp");
            if (jsonSpn != null) {
                // Stored as -1 when the isp section has no numeric id.
                int operatorId = getInt(jsonSpn, "id", -1);
                SharedPreferencesFactory.set(QyContext.getAppContext(), "operator_id", operatorId);
            }

            JSONObject api_gray = content.optJSONObject("api_gray");
            if (null != api_gray) {
                // optString passes "" when apigraykey is missing.
                SpeakerConfigUtils.setApiGray(api_gray.optString("apigraykey"));
            }
        }
    }

    /**
     * Counters for message badges filled from msg.data in parseInitData.
     */
    public static class MsgInfo {
        public static class Stats {
            public int showZero = 0;
            public int showOne = 0;
            public int statusZero = 0;
            public int statusOne = 0;
        }

        public HashMap<String, Stats> statsMap = new HashMap<String, Stats>();
        public int vipTotal = 0;
        public int vipShow0 = 0;
        /**
         * Only one of the two Stats fields is set, depending on the build type; the other stays
         * null.
         */
        public Stats type6Stats;
        public Stats typeStats = null;

    }

    /**
     * Returns null when the key is missing or not an array. Exceptions, including one from a null
     * json, are rethrown in debug builds and otherwise printed, with null returned.
     */
    protected JSONArray optJsonArray(JSONObject json, String name) {
        JSONArray result = null;
        try {
            result = json.optJSONArray(name);
        } catch (Exception ex) {
            if (DebugLog.isDebug()) {
                throw ex;
            }
            ex.printStackTrace();
        }
        return result;
    }

    protected int getIntOrZero(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    /**
     * A null json or empty key returns defValue without a lookup. optInt coerces numeric strings
     * and returns defValue for anything that cannot be read as an int. Exceptions are rethrown
     * only in debug builds.
     */
    protected int getInt(JSONObject json, String key, int defValue) {
        int value = defValue;
        if (json != null && !StringUtils2.isEmpty(key)) {
            try {
                value = json.optInt(key, defValue);
            } catch (Exception ex) {
                if (DebugLog.isDebug()) {
                    throw ex;
                }
                ex.printStackTrace();
            }
        }
        return value;
    }

    protected long getLongOrZero(JSONObject json, String key) {
        return getLong(json, key, 0L);
    }

    /**
     * Same lookup rules as getInt. In release builds a caught exception returns 0 rather than
     * defValue.
     */
    protected long getLong(JSONObject json, String key, long defValue) {
        long value = defValue;
        if (json != null && !StringUtils2.isEmpty(key)) {
            try {
                value = json.optLong(key, defValue);
            } catch (Exception ex) {
                if (DebugLog.isDebug()) {
                    throw ex;
                }
                ex.printStackTrace();
                value = 0l;
            }
        }
        return value;
    }

    /**
     * A null json throws inside the try, so release builds print the exception and return null,
     * while debug builds rethrow it.
     */
    protected JSONObject optJsonObject(JSONObject json, String key) {
        JSONObject obj = null;
        try {
            obj = json.optJSONObject(key);
        } catch (Exception ex) {
            if (DebugLog.isDebug()) {
                throw ex;
            }
            ex.printStackTrace();
            obj = null;
        }
        return obj;
    }

    protected String getStringOrEmpty(JSONObject json, String key) {
        return getString(json, key, "");
    }

    /**
     * The optString result passes through StringUtils2.maskNull before it is returned. A null json
     * or empty key returns defVal.
     */
    protected String getString(JSONObject json, String key, String defVal) {
        String value = defVal;
        if (json != null && !StringUtils2.isEmpty(key)) {
            try {
                value = json.optString(key, defVal);
                value = StringUtils2.maskNull(value);
            } catch (Exception ex) {
                if (DebugLog.isDebug()) {
                    throw ex;
                }
                ex.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 表示通知客户端消息
     */
    private void notifyModuleClient(boolean isLocalsiteChange, boolean isMVTaBChange) {
        if (isLocalsiteChange || isMVTaBChange) {
            int notifyType = 107;
            if (isLocalsiteChange && isMVTaBChange) {
                notifyType = 109;
            } else if (isLocalsiteChange) {
                notifyType = 108;
            }
            try {
                ClientExBean bean = new ClientExBean(notifyType);
                ModuleManager.getInstance().getClientModule().sendDataToModule(bean);
            } catch (Exception e) {
                CommonInteractUtils.reportBizError(e, "InitLogin", "InitLogin", "1", null);
            }
        }
    }

    /**
     * Always stores the status and turns GPS on. A change is reported only when local_site is
     * present, the status is non-zero and the stored site differs from the delivered one. Example:
     * stored 5, delivered 7, current 5 clears current, stores 7 and returns true. Stored 5,
     * delivered 7, current 7 applies only if 7 were 1023, so it returns false.
     */
    private boolean applyLocalSite(JSONObject jsonPageCtrl) {
        boolean localSiteChange = false;
        boolean applyInitLocalSite = false;
        int local_site_status = getInt(jsonPageCtrl, "local_site_status", 0);
        LocalSiteStore.setLocalSiteStatus(context, local_site_status);
        LocalSiteStore.setLocalSiteGpsOn(context, true);

        if (jsonPageCtrl.has("local_site")) {
            int initLocalSite = getInt(jsonPageCtrl, "local_site", 1023);
            LocalSiteStore.setInitLocalSite(context, initLocalSite);
            String localSiteName = "";
            if (jsonPageCtrl.has("local_site_name")) {
                localSiteName = getString(jsonPageCtrl, "local_site_name", "");
                LocalSiteStore.setInitLocalSiteName(context, localSiteName);
            }

            int oldLocalSite = LocalSiteStore.getLocalSite(context);
            int currentSite = LocalSiteStore.getCurrentLocalSite(context);
            if (local_site_status != 0) {
                if (oldLocalSite != initLocalSite) {
                    // 当前站点与下发站点不同时清除当前站点并采用下发站点
                    applyInitLocalSite = true;
                    if (currentSite != initLocalSite) {
                        LocalSiteStore.clearCurrentLocalSite(context);
                    } else {
                        applyInitLocalSite = currentSite == 1023;
                    }
                    if (applyInitLocalSite) {
                        LocalSiteStore.setLocalSite(context, initLocalSite);
                        LocalSiteStore.setLocalSiteName(context, localSiteName);
                    }
                    localSiteChange = applyInitLocalSite;
                }
            }

        }

        return localSiteChange;
    }

    /**
     * Must be called before convert or parseJson so the preference writes have a context.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
