/*
 * Turns the server's startup response into this object's public fields, and along the way writes
 * many values to shared preferences, static holders and other modules. convert decodes the bytes
 * to a JSONObject and hands it to parse. parse runs optJSONFromHttps, which walks the "content"
 * sections in a fixed order, and the read* helpers fall back to defaults when a node or key is
 * absent. Call setContext first, because nearly every store call uses mContext. The local-site and
 * home-menu change flags are gathered during the walk and merged into one client-module
 * notification before the message, account and passport sections are handled.
 */
package org.velreren.video.initlogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.videoview.IconCache;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;

import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.gps.BiSharedPreferencesHelper;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v4.layout.OnlineLayoutFacade;
import org.velreren.basecore.io.multiprocess.ConsistencyDataUtils;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.CommonInteractUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.property.QYProperties;
import org.velreren.context.utils.DynamicIconResolver;
import org.velreren.net.HttpManager;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.toolbox.ConvertTool;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * One instance is filled and returned by convert or parse, so each response needs its own object;
 * a field keeps its initial value when its node is missing.
 */
public class InitAppNew extends BaseResponseConvert<InitAppNew> {
    /**
     * Named values for version_type; parsing copies the server's "type" number as is and never
     * checks it against these.
     */
    public static final int VERSION_FORCEUPDATE = 2;
    public static final int VERSION_NEEDUPDATE = 1;
    public static final int VERSION_PAUSE_SERVICE = -1;
    private static final String TAG = "InitLogin";
    public int unreason = 0;
    public String open_qs = null;
    public String push_app = null;
    public String mUserLoginCode = null;
    public String mUserLoginMsg = null;
    /**
     * Stays -1 when the top-level "code" key is absent or not numeric.
     */
    public int respcode = -1;
    /**
     * Replaced by a newly built Version only when "up_full" exists; otherwise this empty default
     * stays.
     */
    public Version version = new Version();
    public int version_type = 0;
    public String version_newversion = null;
    public String version_url = null;
    public String version_changes = null;
    public String version_appmd5 = "";
    public String version_task_id = "";
    public String mUid = null;
    public int mUgcLiveRecord = 0;
    public int verify_status = -1;
    public String mUname = null;
    public String icon = null;
    public String mPhone = null;
    public String mArea_code = null;
    public String mEmail = null;
    public String mGender = null;
    public String mAuth = null;
    public int isNew = 0;
    public String dname = "";
    /**
     * Its own value is the default for "v_config", so a response without that key leaves the
     * earlier timestamp in place.
     */
    public long mErrorInfoTimestamp = 0;
    public long discoverUpTime = 0;
    public long myMainUpTime = 0;
    public int bottom_tips_position;
    public long httpsDomainReplaceListTime = 0;
    public long mPluginTime = 0;
    public int default_exp_time = 0;
    public int default_step_time = 0;
    /**
     * Overwritten only when "offline_limit" is present, so 600 survives responses that omit it.
     */
    public int offmax = 600;
    /**
     * Holds the mapped "offline_limit_daily" value, not always the raw server text; see the
     * mapping in the app_behiver section.
     */
    public String download_limit = null;
    public String nldl = null;
    public MSGCount mMsgCount = null;
    public long time = 0;
    public int uplog = 1;
    public int hcdn_d = 0;
    public String upgrade_percent = null;
    /**
     * Both skin switches stay -1 unless page_ctl carries "skin" or "vip_skin", which lets -1 mark
     * "not sent".
     */
    public int mSkin = -1;
    public int mVipSkin = -1;
    public String spitslotFaceUrl = null;
    public long skin_time = -1;
    public long bottom_theme_time = -1;
    public String home_top_menu_time = null;
    public String vip_pay_version = null;
    public String android_patch_uptime = null;
    public long balloon_tooltips = 0;
    public long feedback = 0;
    public int read_record = 1;
    public int window_userPerDay = 0;
    public String cupidCode = null;
    public ReqConfigure reqConfigure = null;
    public int cupid_material = 0;
    public String adpic2 = null;
    public String app_url = null;
    public int upto91 = 0;
    public String shop_downurl = null;
    public String shop_ico = null;
    public String shop_name = null;
    public String shop_package = null;
    public int close_p2p = 0;
    public int ppslog = -1;
    public int insecure_account = 0;
    public int maxShowTimes = 0;
    public String thirdAppDownloadUrl = null;
    public String thirdAppName = null;
    public String thirdImageUrl = null;
    public String thirdPackageName = null;
    public int thirdBrowserPopoutInterval = 0;
    /**
     * Set from h5browser and then cleared again if any of the four required strings is empty.
     */
    public boolean isPromoteThirdBrowser = false;
    public int daemon_p = 0;
    public ThirdBrowserInfo thirdBrowserInfo = null;
    public int mSeaInColor = 0;
    public String predownload = null;
    public String type = null;
    /**
     * Passed to every preference and module call that takes a context; it is null until setContext
     * is called.
     */
    private Context mContext = null;

    /**
     * Always stores the site status and turns local-site GPS on, then reports whether the saved
     * site was switched. Example: status 1, saved site 5, server site 7, current site 1023 gives
     * changed from the first test, and since 1023 differs from 7 the current site is also removed
     * before 7 is saved. With status 0, or a saved site already equal to the server's, the method
     * returns false. The name saved with a change is "" when "local_site_name" is absent.
     */
    private boolean handleAndCheckLocalSiteStatus(JSONObject json) {
        int status = readInt(json, "local_site_status", 0);
        LocalSiteModel.saveLocalSiteStatus(this.mContext, status);
        LocalSiteModel.setLocalSiteGpsOn(this.mContext, true);
        boolean changed = false;
        if (json.has("local_site")) {
            // 1023 is also the value compared against currentLocalSite below, so a missing number
            // acts like that same default site.
            int initLocalSite = readInt(json, "local_site", 1023);
            LocalSiteModel.saveInitLocalSite(this.mContext, initLocalSite);
            String localSiteName = "";
            if (json.has("local_site_name")) {
                localSiteName = readString(json, "local_site_name", "");
                LocalSiteModel.saveInitLocalSiteName(this.mContext, localSiteName);
            }
            int localSite = LocalSiteModel.getLocalSite(this.mContext);
            int currentLocalSite = LocalSiteModel.getCurrentLocalSite(this.mContext);
            if (status != 0 && localSite != initLocalSite) {
                if (currentLocalSite == 1023) {
                    changed = true;
                }
                if (currentLocalSite != initLocalSite) {
                    LocalSiteModel.removeCurrentLocalSite(this.mContext);
                    changed = true;
                }
                if (changed) {
                    LocalSiteModel.saveLocalSite(this.mContext, initLocalSite);
                    LocalSiteModel.saveLocalSiteName(this.mContext, localSiteName);
                }
            }
        }
        return changed;
    }

    /**
     * Merges the two change flags into one action code: only localSiteChanged gives 108, only
     * homeMenuChanged gives 107, both give 109, and neither sends nothing. A failure while sending
     * is reported and swallowed, so parsing goes on.
     */
    private void notifyHomeMenuUpdate(boolean localSiteChanged, boolean homeMenuChanged) {
        if (localSiteChanged || homeMenuChanged) {
            int action = localSiteChanged ? 108 : 107;
            if (localSiteChanged && homeMenuChanged) {
                action = 109;
            }
            try {
                ClientExBean clientExBean = new ClientExBean(action);
                ModuleManager.getInstance().getClientModule().sendDataToModule(clientExBean);
            } catch (Exception e) {
                CommonInteractUtils.reportBizError(e, TAG, TAG, "1", null);
            }
        }
    }

    /**
     * Walks every "content" section in order and fills fields and external stores as it goes.
     * "timestamp" and "code" are read before the content check, so they are set even for a
     * response without content. The getJSONObject, getString, getInt and getBoolean calls throw
     * when their key is missing or of the wrong type, which ends the walk right there; parse
     * catches that, so sections already handled keep their effects and later ones are skipped.
     */
    private void optJSONFromHttps(JSONObject json) throws JSONException {
        this.time = readLong(json, "timestamp");
        this.respcode = json.optInt("code", -1);
        JSONObject content = json.optJSONObject("content");
        if (content == null) {
            return;
        }
        // Cleared only once a response with content has arrived.
        SharedPreferencesFactory.set(this.mContext, "launch_first_install", false);
        JSONObject upFull = content.optJSONObject("up_full");
        // A new Version is built for each call, and its values are mirrored into the flat
        // version_* fields.
        Version version = new Version();
        if (upFull != null) {
            version.newversion = readString(upFull, "target_version");
            version.type = readInt(upFull, "type");
            version.url = readString(upFull, "url");
            version.changes = readString(upFull, "msg");
            version.appmd5 = readString(upFull, "md5");
            version.task_id = readString(upFull, "task");
            this.version = version;
            this.version_type = version.type;
            this.version_newversion = version.newversion;
            this.version_url = version.url;
            this.version_changes = version.changes;
            this.version_appmd5 = version.appmd5;
            this.version_task_id = version.task_id;
        }
        JSONObject upInc = content.optJSONObject("up_inc");
        if (upInc != null) {
            this.shop_ico = readString(upInc, "shop_icon", "");
            this.shop_package = readString(upInc, "pack_name", "");
            this.shop_name = readString(upInc, "shop_name", "");
            this.shop_downurl = readString(upInc, "url", "");
            this.upto91 = readInt(upInc, "enable", 0);
        }
        boolean homeMenuChanged = false;
        // Only non-pad clients read the "cupid" node. adpic2 is forced to "" afterwards, so on
        // this path it is never null after parsing.
        if (QYProperties.isClientNotPad()) {
            JSONObject cupid = content.optJSONObject("cupid");
            if (cupid != null) {
                JSONObject cupidData = cupid.optJSONObject("data");
                if (cupidData != null) {
                    this.adpic2 = cupidData.toString();
                }
                this.cupidCode = cupid.optString("code", "0");
            }
            if (this.adpic2 == null) {
                this.adpic2 = "";
            }
            DebugLog.log("qiyi_ads_client", "from initlogin cupid data node:", this.adpic2);
        }
        JSONObject initAction = content.optJSONObject("init_action");
        if (initAction != null) {
            // Pad clients take adpic2 from "ad_interstitial" instead. It is persisted only when it
            // is non-empty and does not end with "error"; otherwise the field holds the value but
            // the stored copy is left untouched.
            if (QYProperties.isClientPad() && initAction.has("ad_interstitial")) {
                this.adpic2 = readString(initAction, "ad_interstitial");
                if (!StringUtils.isEmpty(this.adpic2) && !this.adpic2.endsWith("error")) {
                    DebugLog.log("qiyi_ads_client", "from initlogin cupid ad_interstitial node:", this.adpic2);
                    SharedPreferencesFactory.set(QyContext.sAppContext, "CUPID_AD_MIXER_KEY", this.adpic2);
                }
            }
            if (initAction.has("app_dl")) {
                // getJSONObject throws if "app_dl" is not an object, which ends the rest of the
                // walk.
                JSONObject appDownload = initAction.getJSONObject("app_dl");
                if (appDownload.has("pack_url")) {
                    this.app_url = appDownload.getString("pack_url");
                }
            }
        }
        boolean localSiteChanged = false;
        JSONObject update = content.optJSONObject("update");
        if (update != null) {
            // "plugin" and the other timestamps below default to 0 when missing; only "v_config"
            // falls back to its earlier value.
            this.mErrorInfoTimestamp = readLong(update, "v_config", this.mErrorInfoTimestamp);
            this.mPluginTime = readLong(update, "plugin", 0L);
            this.skin_time = readLong(update, "skin");
            this.balloon_tooltips = readLong(update, "balloon_tooltips");
            this.feedback = readLong(update, "feedback");
            SharedPreferencesFactory.set(this.mContext, "sp_feedback_update_this_timestamp", this.feedback);
            String libUpdateTime = update.optString("gphone_lib_uptime");
            SharedPreferencesFactory.set(this.mContext, "cocos_so_update_time_this_time", libUpdateTime);
            this.android_patch_uptime = update.optString("android_patch_uptime");
            this.bottom_theme_time = readLong(update, "bottom_theme");
            this.home_top_menu_time = readString(update, "home_menu");
            // The stored default "0" means the first response that carries a value always counts
            // as a change. Example: stored "0" and server "12345" saves "12345" and raises
            // homeMenuChanged; the same "12345" next time raises nothing.
            if (!SharedPreferencesFactory.get(this.mContext, "home_top_menu", "0").equals(this.home_top_menu_time)) {
                SharedPreferencesFactory.set(this.mContext, "home_top_menu", this.home_top_menu_time);
                homeMenuChanged = true;
            }
            // Reads the same "home_menu" key into a separate preference, and a difference here
            // does not raise homeMenuChanged.
            String bottomMenuTime = readString(update, "home_menu");
            if (!SharedPreferencesFactory.get(this.mContext, "home_bottom_menu", "0").equals(bottomMenuTime)) {
                SharedPreferencesFactory.set(this.mContext, "home_bottom_menu", bottomMenuTime);
            }
            this.discoverUpTime = readLong(update, "find_menu");
            this.myMainUpTime = readLong(update, "mymenu");
            SharedPreferencesFactory.set(this.mContext, "my_main_menu_update_time", this.myMainUpTime);
            long serviceOperationTime = readLong(update, "service_operation");
            SharedPreferencesFactory.set(this.mContext, "key_service_operation", serviceOperationTime);
            // A missing "cache_ticket" passes 0 to setGlobalExpired.
            HttpManager.getInstance().setGlobalExpired(readLong(update, "cache_ticket"));
            this.httpsDomainReplaceListTime = readLong(update, "https_config_uptime");
        }
        JSONObject identity = content.optJSONObject("identity");
        if (identity != null) {
            // A failure in this section is reported and caught, so the sections after it still
            // run.
            try {
                String qiyiId = readString(identity, "qyid");
                if (!StringUtils.isEmpty(qiyiId)) {
                    QyContext.saveQiyiId(this.mContext, qiyiId);
                }
                String qiyiIdV2 = readString(identity, "qyidv2");
                if (!TextUtils.isEmpty(qiyiIdV2)) {
                    QyContext.saveQyIdV2(this.mContext, qiyiIdV2);
                }
                String cupidUid = readString(identity, "cupid_uid");
                if (!StringUtils.isEmpty(cupidUid)) {
                    SharedPreferencesFactory.set(this.mContext, "CUP_ID", cupidUid);
                }
                String did = readString(identity, "did");
                if (!StringUtils.isEmpty(did)) {
                    // Example with the trimming below: a 24-character did keeps characters 8 to
                    // 15, an 8-character value; 16 characters or fewer stay whole. An empty or
                    // missing did is still passed to setDid as "".
                    int length = did.length();
                    // longer ids carry 8 extra characters on each side
                    if (length > 16) {
                        did = did.substring(8, length - 8);
                    }
                }
                QyContext.setDid(did);
            } catch (Exception e) {
                CommonInteractUtils.reportBizError(e, TAG, TAG, "1", null);
            }
        }
        JSONObject img = content.optJSONObject("img");
        if (img != null) {
            // The icon marks are handled in their own try, so a failure there does not stop the
            // loading pictures.
            setANGLE_ICO_2New(img);
            try {
                if (img.has("loading")) {
                    JSONArray loadingPics = readArr(img, "loading");
                    if (!StringUtils.isEmptyArray(loadingPics)) {
                        // The map is replaced, not merged, and only when the array has entries.
                        // Entries without both "k" and "v" are skipped, and for a repeated key the
                        // first value wins. A non-object entry makes getJSONObject throw, and the
                        // catch then drops the remaining entries.
                        PlayerUIContext.play_load_pic_map = new HashMap<>();
                        for (int index = 0; index < loadingPics.length(); index++) {
                            JSONObject loadingPic = loadingPics.getJSONObject(index);
                            if (loadingPic.has("k") && loadingPic.has("v")) {
                                String key = loadingPic.getString("k");
                                String value = loadingPic.getString("v");
                                if (!PlayerUIContext.play_load_pic_map.containsKey(key)) {
                                    PlayerUIContext.play_load_pic_map.put(key, value);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CommonInteractUtils.reportBizError(e, TAG, TAG, "1", null);
            }
            this.spitslotFaceUrl = readString(img, "barrage_emote");
        }
        JSONObject lib = content.optJSONObject("lib");
        if (lib != null) {
            // The wifi-only setting goes along with the kernel node so the controller can take
            // network policy into account.
            DLController.getInstance().updateKernelInfoFromServer(lib, false, PlayerTools.isOnlyWifiAllow(this.mContext));
            OutsideContext.qiso = readString(lib, "h5_player");
            // The player script value lives both in the static holder and in the cross-process
            // store.
            ConsistencyDataUtils.setValue(this.mContext, "qiso_js", OutsideContext.qiso);
            this.predownload = readString(lib, "cupid", "");
            try {
                if (!StringUtils.isEmpty(this.predownload)) {
                    // Splits on a literal "||", then each entry on single spaces; the third part
                    // is the key, and the first two rejoined form the value. Example: "a b k1||c d
                    // k2" stores k1 → "a b" and k2 → "c d". Entries with fewer than three parts
                    // are skipped, parts after the third are ignored, and for a repeated key the
                    // later entry wins.
                    String[] entries = this.predownload.split("\\|\\|");
                    if (entries.length > 0) {
                        // This opens the private "predownload" file. apply() writes
                        // asynchronously, in a single batch after the loop.
                        SharedPreferences.Editor editor = this.mContext.getSharedPreferences("predownload", Context.MODE_PRIVATE).edit();
                        for (String entry : entries) {
                            String[] parts = entry.split(" ");
                            if (parts.length >= 3) {
                                editor.putString(parts[2], parts[0] + " " + parts[1]);
                            }
                        }
                        editor.apply();
                    }
                }
            } catch (Exception e) {
                CommonInteractUtils.reportBizError(e, TAG, TAG, "1", null);
            }
        }
        JSONObject switches = content.optJSONObject("switch");
        if (switches != null) {
            if (switches.has("page_ctl")) {
                // getJSONObject throws if "page_ctl" is not an object, ending the walk before the
                // local-site check.
                JSONObject pageCtl = switches.getJSONObject("page_ctl");
                if (pageCtl.has("bot_tips")) {
                    this.bottom_tips_position = readInt(pageCtl, "bot_tips", 0);
                }
                if (pageCtl.has("def_tab_tw")) {
                    SharedPreferencesFactory.set(this.mContext, "show_df_tab_tw", readString(pageCtl, "def_tab_tw", "rec"));
                }
                if (pageCtl.has("skin")) {
                    this.mSkin = readInt(pageCtl, "skin", 1);
                    DebugLog.d("SkinController", "换肤开关 # skin=", Integer.valueOf(this.mSkin), "");
                    SharedPreferencesFactory.set(this.mContext, "KEY_HOLIDAY_SKIN_SWITCH_NEW", this.mSkin);
                }
                if (pageCtl.has("vip_skin")) {
                    this.mVipSkin = readInt(pageCtl, "vip_skin", 1);
                    DebugLog.d("SkinController", "换肤开关 # vip_skin=", Integer.valueOf(this.mVipSkin), "");
                    SharedPreferencesFactory.set(this.mContext, "KEY_VIP_SKIN_SWITCH_NEW", this.mVipSkin);
                }
                // Runs only when page_ctl exists; otherwise localSiteChanged stays false for the
                // notification.
                localSiteChanged = handleAndCheckLocalSiteStatus(pageCtl);
                // Each response with page_ctl rewrites both ad flags: a missing key reads as 0 and
                // stores false.
                if (1 == readInt(pageCtl, "open_pb")) {
                    SharedPreferencesFactory.set(this.mContext, "AD_PIBAO", true);
                } else {
                    SharedPreferencesFactory.set(this.mContext, "AD_PIBAO", false);
                }
                if (1 == readInt(pageCtl, "adfmp")) {
                    SharedPreferencesFactory.set(this.mContext, "AD_PPSGAME", true);
                } else {
                    SharedPreferencesFactory.set(this.mContext, "AD_PPSGAME", false);
                }
                // When "read_record" is absent this resets to 1 rather than keeping an earlier
                // value.
                this.read_record = readInt(pageCtl, "read_record", 1);
                this.mSeaInColor = readInt(pageCtl, "search_color");
            }
            if (switches.has("app_behiver")) {
                JSONObject appBehavior = switches.getJSONObject("app_behiver");
                this.unreason = readInt(appBehavior, "uninstall_feedback", 0);
                this.uplog = readInt(appBehavior, "uplog", 1);
                this.push_app = readString(appBehavior, "push_app");
                // The p2p value reaches the facade only when the key is present; close_p2p
                // otherwise keeps its old value.
                if (appBehavior.has("p2p")) {
                    int p2p = readInt(appBehavior, "p2p", 0);
                    this.close_p2p = p2p;
                    QYAppFacede.getInstance().setP2pValue(p2p);
                }
                if (appBehavior.has("offline_limit")) {
                    this.offmax = readInt(appBehavior, "offline_limit", 600);
                }
                this.nldl = readString(appBehavior, "offline_limit_normal");
                String dailyLimit = readString(appBehavior, "offline_limit_daily", "5");
                this.download_limit = dailyLimit;
                // Maps the daily limit: "0" becomes "2147483647", "-1" becomes "0", and other text
                // passes through; a missing key gives "5".
                if ("0".equals(dailyLimit)) {
                    this.download_limit = String.valueOf(Integer.MAX_VALUE);
                } else if ("-1".equals(this.download_limit)) {
                    this.download_limit = "0";
                }
                this.open_qs = readString(appBehavior, "qs");
                this.hcdn_d = readInt(appBehavior, "hcdn", 0);
                this.ppslog = readInt(appBehavior, "log_bi", -1);
                this.window_userPerDay = readInt(appBehavior, "pop_limit");
                this.daemon_p = readInt(appBehavior, "push_service", 0);
                this.vip_pay_version = readString(appBehavior, "vip_pay_version");
                this.cupid_material = readInt(appBehavior, "cupid_material");
                // A present but non-numeric value stores 6.
                if (appBehavior.has("cupid_video_duration")) {
                    int adDuration = readInt(appBehavior, "cupid_video_duration", 6);
                    SharedPreferencesFactory.set(this.mContext, "key_reciprocal_time_ad_limit", adDuration);
                }
            }
        }
        // Called only after both the update and page_ctl sections, the only places that can raise
        // the two flags, so the flags are final here.
        notifyHomeMenuUpdate(localSiteChanged, homeMenuChanged);
        JSONObject msg = content.optJSONObject("msg");
        if (msg != null && msg.has("data")) {
            // getJSONObject throws if "data" is not an object.
            JSONObject msgData = msg.getJSONObject("data");
            MSGCount msgCount = new MSGCount();
            // vip counts go into msgCount, but msgCount is kept only when "all" is present too;
            // otherwise the vip numbers are dropped.
            JSONObject vipMsg = readObj(msgData, "vip");
            if (vipMsg != null) {
                msgCount.total = readInt(vipMsg, "total");
                msgCount.unshow = readInt(vipMsg, "show_0");
            }
            JSONObject allMsg = readObj(msgData, "all");
            if (allMsg != null) {
                // Pads count only type_6; other clients add up types 2 to 7. Example: type_2
                // show_0 = 3 and type_5 show_0 = 4 give show_0 = 7. A type key whose value is not
                // an object reads as null, and readInt then adds 0.
                if (QYProperties.isClientPad()) {
                    MSGCount.MsgTypeData padMsgData = new MSGCount.MsgTypeData();
                    if (allMsg.has("type_6")) {
                        JSONObject typeMsg = readObj(allMsg, "type_6");
                        padMsgData.show_0 += readInt(typeMsg, "show_0");
                        padMsgData.show_1 += readInt(typeMsg, "show_1");
                        padMsgData.status_0 += readInt(typeMsg, "status_0");
                        padMsgData.status_1 += readInt(typeMsg, "status_1");
                    }
                    msgCount.myUnReadMsgForPad = padMsgData;
                } else {
                    MSGCount.MsgTypeData msgTypeData = new MSGCount.MsgTypeData();
                    for (int type = 2; type < 8; type++) {
                        String typeKey = "type_" + type;
                        if (allMsg.has(typeKey)) {
                            JSONObject typeMsg = readObj(allMsg, typeKey);
                            msgTypeData.show_0 += readInt(typeMsg, "show_0");
                            msgTypeData.show_1 += readInt(typeMsg, "show_1");
                            msgTypeData.status_0 += readInt(typeMsg, "status_0");
                            msgTypeData.status_1 += readInt(typeMsg, "status_1");
                        }
                    }
                    msgCount.myUnReadMsg = msgTypeData;
                }
                this.mMsgCount = msgCount;
            }
        }
        JSONObject cardCtrl = content.optJSONObject("card_ctrl");
        if (cardCtrl != null && cardCtrl != null) {
            // One try wraps the whole loop, so an exception while loading one layout skips every
            // layout after it; the dynamic layout below has its own try.
            JSONArray cssLayouts = cardCtrl.optJSONArray("css_layouts");
            if (cssLayouts != null && cssLayouts.length() > 0) {
                try {
                    for (int index = 0; index < cssLayouts.length(); index++) {
                        JSONObject layout = cssLayouts.optJSONObject(index);
                        if (layout != null) {
                            String layoutVersion = layout.optString("version");
                            LayoutLoader.loadLayout(layout.optString("name"), layoutVersion, layout.optString("url"));
                        }
                    }
                } catch (Exception e) {
                    CommonInteractUtils.reportBizError(e, TAG, TAG, "1", null);
                }
            }
            try {
                JSONObject dynamicLayout = cardCtrl.optJSONObject("dynamic_layout");
                if (dynamicLayout != null) {
                    OnlineLayoutFacade.initCheckAndLoadLayout(this.mContext, dynamicLayout);
                }
            } catch (Exception e) {
                CommonInteractUtils.reportBizError(e, TAG, TAG, "1", null);
            }
        }
        JSONObject h5Browser = content.optJSONObject("h5browser");
        if (h5Browser != null) {
            // In debug builds promotion is switched on whatever "type" says, and the interval
            // below is forced to 1.
            this.isPromoteThirdBrowser = readInt(h5Browser, "type", 0) == 1 || DebugLog.isDebug();
            if (this.isPromoteThirdBrowser) {
                this.thirdBrowserInfo = new ThirdBrowserInfo();
                this.thirdBrowserInfo.installTextPosition = readInt(h5Browser, "btn", 1);
                int limit = readInt(h5Browser, "limit", -1);
                // A limit of -1, or a missing one, becomes Integer.MAX_VALUE; any other number is
                // used as given.
                this.thirdBrowserInfo.maxShowTimes = limit != -1 ? limit : Integer.MAX_VALUE;
                this.thirdBrowserInfo.thirdAppDownloadUrl = readString(h5Browser, "url", "");
                this.thirdBrowserInfo.thirdAppName = readString(h5Browser, "name", "");
                this.thirdBrowserInfo.thirdImageUrl = readString(h5Browser, "img", "");
                this.thirdBrowserInfo.thirdPackageName = readString(h5Browser, "package", "");
                this.thirdBrowserInfo.thirdBrowserPopoutInterval = DebugLog.isDebug() ? 1 : readInt(h5Browser, "duration", 0);
                // Clearing the flag does not undo the copies below, so the flat fields still hold
                // whatever was parsed, empty strings included.
                if (StringUtils.isEmpty(this.thirdBrowserInfo.thirdAppDownloadUrl) || StringUtils.isEmpty(this.thirdBrowserInfo.thirdAppName) || StringUtils.isEmpty(this.thirdBrowserInfo.thirdImageUrl) || StringUtils.isEmpty(this.thirdBrowserInfo.thirdPackageName)) {
                    this.isPromoteThirdBrowser = false;
                }
                this.maxShowTimes = this.thirdBrowserInfo.maxShowTimes;
                this.thirdAppDownloadUrl = this.thirdBrowserInfo.thirdAppDownloadUrl;
                this.thirdAppName = this.thirdBrowserInfo.thirdAppName;
                this.thirdImageUrl = this.thirdBrowserInfo.thirdImageUrl;
                this.thirdPackageName = this.thirdBrowserInfo.thirdPackageName;
                this.thirdBrowserPopoutInterval = this.thirdBrowserInfo.thirdBrowserPopoutInterval;
            }
        }
        JSONObject usrInfo = content.optJSONObject("usr_info");
        int liveRecord;
        if (usrInfo != null) {
            // getInt throws if "live_record" is present but not numeric.
            liveRecord = usrInfo.has("live_record") ? usrInfo.getInt("live_record") : 0;
            if (usrInfo.has("old_user")) {
                // Inverts the flag: "old_user" 0 gives isNew 1, and any other value, or the
                // default 1, gives 0.
                this.isNew = readInt(usrInfo, "old_user", 1) == 0 ? 1 : 0;
                QYAppFacede.getInstance().setIsNewUser(this.isNew);
            }
            // "profile" is written even when absent, as "".
            SharedPreferencesFactory.set(QyContext.sAppContext, "profile", readString(usrInfo, "profile", ""));
        } else {
            liveRecord = 0;
        }
        // The cookie is fetched before the passport section and becomes mAuth when the login
        // succeeds.
        String cookie = getCookie();
        JSONObject vipInfo = readObj(content, "vip_info");
        // These three are created even when "vip_info" is missing, so the login response always
        // receives non-null, possibly empty, objects.
        UserInfo.TennisVip tennisVip = new UserInfo.TennisVip();
        UserInfo.FunVip funVip = new UserInfo.FunVip();
        UserInfo.SportVip sportVip = new UserInfo.SportVip();
        if (vipInfo != null) {
            JSONObject vipData = readObj(vipInfo, "data");
            String vipCode = readString(vipInfo, "code");
            String vipMessage = readString(vipInfo, "message", "");
            if (vipData != null) {
                JSONObject tennisVipJson = readObj(vipData, "qiyi_tennis_vip");
                if (tennisVipJson != null) {
                    tennisVip.code = vipCode;
                    tennisVip.msg = vipMessage;
                    tennisVip.level = readString(tennisVipJson, "level");
                    tennisVip.status = readString(tennisVipJson, "status");
                    tennisVip.v_type = readString(tennisVipJson, "vipType");
                    tennisVip.type = readString(tennisVipJson, "type");
                    tennisVip.surplus = readString(tennisVipJson, "surplus", "");
                    // The deadline is the "date" string inside a nested "deadline" object; the
                    // main vip below reads "date_format" instead.
                    tennisVip.deadline = !tennisVipJson.has("deadline") ? "" : readString(readObj(tennisVipJson, "deadline"), "date", "");
                    tennisVip.pay_type = readString(tennisVipJson, "payType");
                    tennisVip.autoRenew = readString(tennisVipJson, "autoRenew", "");
                }
                JSONObject funVipJson = readObj(vipData, "fun_vip");
                if (funVipJson != null) {
                    funVip.code = vipCode;
                    funVip.msg = vipMessage;
                    funVip.level = readString(funVipJson, "level");
                    funVip.status = readString(funVipJson, "status");
                    funVip.v_type = readString(funVipJson, "vipType");
                    funVip.type = readString(funVipJson, "type");
                    funVip.surplus = readString(funVipJson, "surplus", "");
                    funVip.deadline = !funVipJson.has("deadline") ? "" : readString(readObj(funVipJson, "deadline"), "date", "");
                    funVip.pay_type = readString(funVipJson, "payType");
                    funVip.autoRenew = readString(funVipJson, "autoRenew", "");
                }
                JSONObject sportVipJson = readObj(vipData, "sport_vip");
                if (sportVipJson != null) {
                    sportVip.code = vipCode;
                    sportVip.msg = vipMessage;
                    sportVip.level = readString(sportVipJson, "level");
                    sportVip.status = readString(sportVipJson, "status");
                    sportVip.v_type = readString(sportVipJson, "vipType");
                    sportVip.type = readString(sportVipJson, "type");
                    sportVip.surplus = readString(sportVipJson, "surplus", "");
                    sportVip.deadline = !sportVipJson.has("deadline") ? "" : readString(readObj(sportVipJson, "deadline"), "date", "");
                    sportVip.pay_type = readString(sportVipJson, "payType");
                    sportVip.autoRenew = readString(sportVipJson, "autoRenew", "");
                }
            }
        }
        JSONObject passport = readObj(content, "passport");
        if (passport != null) {
            if (passport != null) {
                JSONObject passportData = readObj(passport, "data");
                this.mUserLoginCode = readString(passport, "code");
                this.mUserLoginMsg = readString(passport, "msg");
                // User fields are filled only for code "A00000" with a data node. For any other
                // code mUid stays null, and the module update further down is skipped.
                if (!StringUtils.isEmpty(this.mUserLoginCode) && this.mUserLoginCode.equals("A00000") && passportData != null) {
                    if (passportData.has("userinfo")) {
                        JSONObject userinfo = readObj(passportData, "userinfo");
                        this.mUid = readString(userinfo, "uid");
                        this.mUname = readString(userinfo, "nickname");
                        this.icon = readString(userinfo, "icon");
                        this.mAuth = cookie;
                        this.mPhone = readString(userinfo, "phone");
                        this.mArea_code = readString(userinfo, "area_code");
                        this.mEmail = readString(userinfo, "email");
                        this.mGender = readString(userinfo, "gender");
                        this.mUgcLiveRecord = liveRecord;
                    }
                    this.insecure_account = readInt(passportData, "insecure_account");
                    this.verify_status = readInt(passportData, "verify_status", -1);
                }
                // Built even without passport data; its fields then keep their defaults.
                UserInfo.Vip vip = new UserInfo.Vip();
                if (passportData != null) {
                    JSONObject vipInfoJson = readObj(passportData, "qiyi_vip_info");
                    vip.code = this.mUserLoginCode;
                    vip.msg = readString(passport, "msg", "");
                    if (vipInfoJson != null) {
                        vip.level = readString(vipInfoJson, "level");
                        vip.status = readString(vipInfoJson, "status");
                        vip.v_type = readString(vipInfoJson, "vipType");
                        vip.type = readString(vipInfoJson, "type");
                        vip.surplus = readString(vipInfoJson, "surplus", "");
                        vip.deadline = !vipInfoJson.has("deadline") ? "" : readString(readObj(vipInfoJson, "deadline"), "date_format", "");
                        vip.pay_type = readString(vipInfoJson, "payType");
                        vip.name = readString(vipInfoJson, "name", "");
                        vip.channel = readString(vipInfoJson, "channel", "");
                        vip.autoRenew = readString(vipInfoJson, "autoRenew", "");
                    }
                    JSONObject updateItems = readObj(passportData, "update_items");
                    if (updateItems != null) {
                        // getBoolean throws when any of the five keys is missing or not boolean,
                        // which ends the walk and skips req_time, up_tips, app_info and isp.
                        boolean nickUpdatable = updateItems.getBoolean("NICK");
                        boolean genderUpdatable = updateItems.getBoolean("GENDER");
                        boolean iconUpdatable = updateItems.getBoolean("ICON");
                        boolean selfIntroUpdatable = updateItems.getBoolean("SELF_INTRO");
                        boolean birthdayUpdatable = updateItems.getBoolean("BIRTHDAY");
                        SharedPreferencesFactory.set(QyContext.sAppContext, "NICK", nickUpdatable, "com.iqiyi.passportsdk.SharedPreferences");
                        SharedPreferencesFactory.set(QyContext.sAppContext, "GENDER", genderUpdatable, "com.iqiyi.passportsdk.SharedPreferences");
                        SharedPreferencesFactory.set(QyContext.sAppContext, "ICON", iconUpdatable, "com.iqiyi.passportsdk.SharedPreferences");
                        SharedPreferencesFactory.set(QyContext.sAppContext, "SELF_INTRO", selfIntroUpdatable, "com.iqiyi.passportsdk.SharedPreferences");
                        SharedPreferencesFactory.set(QyContext.sAppContext, "BIRTHDAY", birthdayUpdatable, "com.iqiyi.passportsdk.SharedPreferences");
                    }
                }
                // Runs only after a successful login has produced a uid. It reads the current user
                // with request 302, copies the parsed account and vip values into its login
                // response, then sends request 300 with that user and request 303, in that order.
                // Request 305 with verify_status follows only when the server sent a status other
                // than -1.
                if (!StringUtils.isEmpty(this.mUid)) {
                    ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
                    UserInfo userInfo = (UserInfo) passportModule.getDataFromModule(PassportExBean.obtain(302));
                    UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
                    if (loginResponse != null) {
                        loginResponse.insecure_account = this.insecure_account;
                        loginResponse.cookie_qencry = this.mAuth;
                        loginResponse.uname = this.mUname;
                        loginResponse.vip = vip;
                        loginResponse.tennisVip = tennisVip;
                        loginResponse.funVip = funVip;
                        loginResponse.sportVip = sportVip;
                        loginResponse.icon = this.icon;
                        loginResponse.phone = this.mPhone;
                        loginResponse.area_code = this.mArea_code;
                        loginResponse.email = this.mEmail;
                        loginResponse.gender = this.mGender;
                        loginResponse.ugcLiveRecord = this.mUgcLiveRecord;
                        userInfo.setAuth(this.mAuth);
                    }
                    PassportExBean loginBean = PassportExBean.obtain(300);
                    loginBean.userInfo = userInfo;
                    passportModule.sendDataToModule(loginBean);
                    passportModule.sendDataToModule(PassportExBean.obtain(303));
                    if (this.verify_status != -1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("verify_status", this.verify_status);
                        PassportExBean verifyBean = PassportExBean.obtain(305);
                        verifyBean.bundle = bundle;
                        passportModule.sendDataToModule(verifyBean);
                    }
                }
            }
        } else {
            // With no passport node at all, all five profile-edit flags are reset to true.
            SharedPreferencesFactory.set(QyContext.sAppContext, "NICK", true, "com.iqiyi.passportsdk.SharedPreferences");
            SharedPreferencesFactory.set(QyContext.sAppContext, "GENDER", true, "com.iqiyi.passportsdk.SharedPreferences");
            SharedPreferencesFactory.set(QyContext.sAppContext, "ICON", true, "com.iqiyi.passportsdk.SharedPreferences");
            SharedPreferencesFactory.set(QyContext.sAppContext, "SELF_INTRO", true, "com.iqiyi.passportsdk.SharedPreferences");
            SharedPreferencesFactory.set(QyContext.sAppContext, "BIRTHDAY", true, "com.iqiyi.passportsdk.SharedPreferences");
        }
        JSONObject reqTime = readObj(content, "req_time");
        if (reqTime != null && reqTime != null) {
            // The configure object and the two flat fields receive the same values; missing keys
            // read as 0.
            this.reqConfigure = new ReqConfigure();
            this.reqConfigure.default_exp_time = readInt(reqTime, "default_exp_time");
            this.reqConfigure.default_step_time = readInt(reqTime, "default_step_time");
            this.default_exp_time = this.reqConfigure.default_exp_time;
            this.default_step_time = this.reqConfigure.default_step_time;
        }
        JSONObject upTips = content.optJSONObject("up_tips");
        // upgrade_percent stays null unless "release_percent" is present.
        if (upTips != null && upTips.has("release_percent")) {
            this.upgrade_percent = readString(upTips, "release_percent");
        }
        JSONObject appInfo = content.optJSONObject("app_info");
        if (appInfo != null) {
            this.dname = readString(appInfo, "channel_name", "");
        }
        JSONObject isp = content.optJSONObject("isp");
        if (isp != null) {
            // -1 is stored in both stores when "id" is missing or not numeric.
            int operatorId = readInt(isp, "id", -1);
            SharedPreferencesFactory.set(QyContext.sAppContext, "operator_id", operatorId);
            BiSharedPreferencesHelper.getInstance(QyContext.sAppContext).putStringValue("BI_OPERATOR_ID", String.valueOf(operatorId));
        }
    }

    /**
     * Persists the raw "marks" array, then hands it to both icon parsers. Nothing happens when the
     * array is missing, and any failure is reported and swallowed, so the caller's image section
     * continues.
     */
    private void setANGLE_ICO_2New(JSONObject json) {
        try {
            JSONArray marks = readArr(json, "marks");
            if (marks != null) {
                SPBigStringFileFactory.getInstance(this.mContext).addKeySync("ANGLE_ICONS2_IN_INIT_APP", marks.toString());
                DynamicIconResolver.parseMarkJson(marks);
                IconCache.parseMarkJson(marks);
            }
        } catch (Exception e) {
            CommonInteractUtils.reportBizError(e, TAG, TAG, "1", null);
        }
    }

    /**
     * Decodes the bytes to JSON and defers to parse, which handles a null result.
     */
    @Override
    public InitAppNew convert(byte[] bytes, String encoding) {
        return parse(ConvertTool.convertToJSONObject(bytes, encoding));
    }

    /**
     * A null input returns this unchanged. A JSONException from the walk is printed and swallowed,
     * so the returned object holds whatever was parsed before the failure. The same instance is
     * returned in every case.
     */
    public InitAppNew parse(JSONObject json) {
        if (json == null) {
            return this;
        }
        try {
            optJSONFromHttps(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Returns null when the key is missing or its value is not an array; a null json throws inside
     * the try and also gives null.
     */
    protected JSONArray readArr(JSONObject json, String key) {
        try {
            return json.optJSONArray(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected int readInt(JSONObject json, String key) {
        return readInt(json, key, 0);
    }

    /**
     * Returns defaultValue for a null object, an empty key, a missing key or a value that is not a
     * number. A numeric string such as "12" is converted by org.json to 12.
     */
    protected int readInt(JSONObject json, String key, int defaultValue) {
        if (json == null || StringUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            return json.optInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    protected long readLong(JSONObject json, String key) {
        return readLong(json, key, 0L);
    }

    /**
     * Same rules as readInt, for long values.
     */
    protected long readLong(JSONObject json, String key, long defaultValue) {
        if (json == null || StringUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            return json.optLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Returns null when the key is missing or its value is not an object; callers such as
     * readString and readInt accept that null.
     */
    protected JSONObject readObj(JSONObject json, String key) {
        try {
            return json.optJSONObject(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected String readString(JSONObject json, String key) {
        return readString(json, key, "");
    }

    /**
     * optString turns non-string values into their text, so {"a":5} read with key "a" gives "5"; a
     * missing key gives defaultValue. The result is passed through maskNull before it is returned.
     */
    protected String readString(JSONObject json, String key, String defaultValue) {
        if (json == null || StringUtils.isEmpty(key)) {
            return defaultValue;
        }
        String value = defaultValue;
        try {
            value = json.optString(key, defaultValue);
            return StringUtils.maskNull(value);
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Call this before convert or parse, because the walk passes mContext to preference and module
     * calls throughout.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Asks the passport module for the user with request 101 and returns "" when the user, its
     * login response or the cookie is null.
     */
    private String getCookie() {
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        return (userInfo == null || userInfo.getLoginResponse() == null || userInfo.getLoginResponse().cookie_qencry == null) ? "" : userInfo.getLoginResponse().cookie_qencry;
    }

    /**
     * Holds the parsed "up_full" values; appmd5 and task_id default to "" so that getApkId has
     * nothing null to add from them.
     */
    public static class Version {
        public String changes;
        public String newversion;
        public String url;
        public int type = 0;
        private String appmd5 = "";
        private String task_id = "";

        public Version() {
        }

        /**
         * Joins the three values with no separator. Example: "9.1" + "abc" + "t1" gives
         * "9.1abct1".
         */
        public String getApkId() {
            return this.newversion + this.appmd5 + this.task_id;
        }
    }

    /**
     * total and unshow come from the vip counts. Only one of myUnReadMsg and myUnReadMsgForPad is
     * set per parse, depending on whether the client is a pad.
     */
    public static class MSGCount {
        public HashMap<String, MsgTypeData> mData = new HashMap<>();
        public int total = 0;
        public int unshow = 0;
        public MsgTypeData myUnReadMsg = null;
        public MsgTypeData myUnReadMsgForPad = null;

        /**
         * Each counter is a sum across every message type the client counts, starting from 0.
         */
        public static class MsgTypeData {
            public int show_0 = 0;
            public int show_1 = 0;
            public int status_0 = 0;
            public int status_1 = 0;
        }
    }

    /**
     * An inner, non-static class, so it needs an InitAppNew instance to be created; its values are
     * mirrored into the outer default_* fields.
     */
    public class ReqConfigure {
        public int default_exp_time = 0;
        public int default_step_time = 0;

        public ReqConfigure() {
        }
    }

    /**
     * Created only when promotion is on after the type check; its values are copied into the outer
     * flat fields.
     */
    public class ThirdBrowserInfo {
        public int installTextPosition = 1;
        public int maxShowTimes = 0;
        public String thirdAppDownloadUrl = null;
        public String thirdAppName = null;
        public String thirdImageUrl = null;
        public String thirdPackageName = null;
        public int thirdBrowserPopoutInterval = 0;

        public ThirdBrowserInfo() {
        }

        /**
         * Position 1 is both the field's default and the default for the "btn" key, so a response
         * without "btn" reads as left.
         */
        public boolean isInstallTextLeft() {
            return this.installTextPosition == 1;
        }
    }
}
