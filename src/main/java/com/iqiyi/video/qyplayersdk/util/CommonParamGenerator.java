/*
 * Gathers the common request parameters the player SDK sends: device, screen, network, account,
 * core and preference values. Each value is read on demand from platform helpers, shared
 * preferences, a cache file or the passport adapter given at construction. Most getters pass a
 * value straight through. A few fall back to fixed defaults when their source is empty. The
 * service filter combines a custom-service switch with per-service flags. Nothing is cached here,
 * so each call reflects the current state of its source.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;
import beltera.util.SystemInfo;

import app.player.bridge.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.norvabex.cupid.Cupid;

import java.util.UUID;

import device.DeviceUtil2;
import io.ScreenUtils2;
import network.NetworkUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.utils.PlayerVideoLib;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParamsBuilder;
import org.velreren.context.utils.QyContextUtils;
import screen.ScreenStatus;
import fileio.IoUtils;

/**
 * 播放SDK所需要的通用参数生成类
 */
public final class CommonParamGenerator {
    // 登录状态相关适配器
    private final IPassportAdapter passportAdapter;

    /**
     * Every account getter (cookie, user ID, VIP flags) calls this adapter, so it must be non-null
     * before any of them is used.
     */
    public CommonParamGenerator(IPassportAdapter passportAdapter) {
        this.passportAdapter = passportAdapter;
    }

    /**
     * A random UUID with its hyphens removed, which leaves 32 hex characters.
     */
    public static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replaceAll("-", "");
    }

    public static String getBossPlatformCode(Context ctx) {
        // The helper is called once to test and once to return. A non-empty value wins; otherwise
        // a fixed literal is returned.
        if (!TextUtils.isEmpty(CommonParameterHelper.getBossPlatformCode())) {
            return CommonParameterHelper.getBossPlatformCode();
        } else {
            return "YOUR_BOSS_PLATFORM_CODE";
        }
    }

    public String getAppT(Context ctx) {
        // Follows the same pattern: the helper's value when non-empty, else "0".
        if (!TextUtils.isEmpty(CommonParameterHelper.getAppT())) {
            return CommonParameterHelper.getAppT();
        } else {
            return "0";
        }
    }

    public String getClientVersion(Context ctx) {
        return QyContext.getClientVersion(ctx);
    }

    public String getCoreParams() {
        // The checks run in this order, so if more than one core reports loaded, the first match
        // decides the code. When no core is loaded the result is an empty string.
        if (PridaViaManager.getInstance().isFullCoreLoaded()) {
            return "1";
        }
        if (PridaViaManager.getInstance().isSimplifiedCoreLoaded()) {
            return "5";
        }
        if (PridaViaManager.getInstance().isSystemCoreLoaded()) {
            return "4";
        }
        return "";
    }

    public String getCupid() {
        return PlayerVideoLib.getCupId();
    }

    public String getCupidVersion() {
        return PridaViaManager.getInstance().getCoreInfo().cupidVersion;
    }

    public String getCustCount(Context ctx) {
        return SharedPreferencesFactory.get(ctx, "cust_count", "");
    }

    public String getDevHW() {
        return SystemInfo.getCpuHardware();
    }

    public String getDeviceId(Context ctx) {
        return QyContext.getIMEI(ctx);
    }

    public String getDvi() {
        return Cupid.getRequestAppendString();
    }

    public String getMobileModel() {
        return DeviceUtil2.getModelName();
    }

    public String getNetIP(Context ctx){
        String netIpStr = SharedPreferencesFactory.get(ctx, "PPS_IP_MESSAGE", "");

        try {
            // 仅在内容为合法JSON时返回
            new JSONObject(netIpStr);
            return netIpStr;
        } catch (JSONException e) {
            return "";
        }
    }
    public String getNetWorkType(Context ctx) {
        return NetworkUtils.getNetworkType(ctx);
    }

    public String getOSVersion() {
        return DeviceUtil2.getOsVersion();
    }

    /**
     * 获取平台ID
     */
    public String getPlatformId(Context ctx) {
        // Falls back to "10" when the helper gives null or empty.
        if(!TextUtils.isEmpty(CommonParameterHelper.getPlatformId())){
            return CommonParameterHelper.getPlatformId();
        }else{
            return "10";
        }
    }

    /**
     * 获取端类型
     */
    public String getPlatformType(Context ctx){
        return QyContextUtils.getPlatformType(ctx);
    }

    public String getProfile(Context ctx){
        return CommonParamsBuilder.getProfile(ctx);
    }

    /**
     * 获取省份ID
     * @return
     */
    public String getProvinceId(Context ctx) {
        // 1023 is the default passed to the lookup, so a stored 1023 cannot be told apart from an
        // unset key. The current site is tried first, then the local site, then the fixed fallback
        // 2007. Example: current unset, local 5 gives "5"; both unset gives "2007".
        int provinceInt = SharedPreferencesFactory.get(ctx, "current_local_site", 1023);
        if (provinceInt == 1023)
            provinceInt = SharedPreferencesFactory.get(ctx, "local_site", 1023);
        // 如果没有省份ID使用默认ID
        provinceInt = provinceInt == 1023 ? 2007 : provinceInt;
        return String.valueOf(provinceInt);
    }

    public String getAndroidId(Context ctx) {
        return QyContext.getAndroidId(ctx);
    }

    public String getMacAddress(Context ctx) {
        return QyContext.getMacAddress(ctx);
    }

    public String getQYId(Context ctx) {
        return QyContext.getQiyiId(ctx);
    }

    public int getScreenDpi(Context ctx) {
        return ScreenUtils2.getScreenDpi(ctx);
    }

    public String getScreenRes(Context ctx) {
        // The resolution string is built with "," as its separator.
        return ScreenUtils2.getScreenResolution(ctx, ",");
    }
    public String getScreenScale(Context ctx) {
        return String.valueOf(ScreenUtils2.getScreenScale(ctx));
    }

    public int getScrnSts() {
        // Always returns the ordinal of the default screen status, whatever the actual screen
        // state.
        return ScreenStatus.SCREEN_DEFAULT.ordinal();
    }

    /**
     * 获取服务过滤
     */
    public String getServiceFilter() {
        // Each flag adds its tag only when the custom-service switch is on. Example: switch "1"
        // with flags 1016 and 8003 true gives "biz_qishow,biz_appstore". With the switch off the
        // result is "".
        boolean serviceStatus = isUsingCustomService();
        String serviceFilter = "";
        if (serviceStatus && SharedPreferencesFactory.get(QyContext.getAppContext(), "1016", false)) {
            serviceFilter = serviceFilter + "biz_qishow,";
        }

        if (isUsingCustomService() && SharedPreferencesFactory.get(QyContext.getAppContext(), "8005", false)) {
            serviceFilter = serviceFilter + "biz_gamecenter,";
        }

        if (isUsingCustomService() && SharedPreferencesFactory.get(QyContext.getAppContext(), "8003", false)) {
            serviceFilter = serviceFilter + "biz_appstore,";
        }

        // Every appended tag ends with a comma, so dropping one character leaves a list with no
        // trailing separator.
        if (serviceFilter.endsWith(",")) {
            serviceFilter = serviceFilter.substring(0, serviceFilter.length() - 1);
        }

        return serviceFilter;
    }

    /**
     * 获取服务排序
     */
    public String getServiceSort() {
        // Read from the cache file on every call.
        return IoUtils.readFile(IoUtils.getCacheFile(QyContext.getAppContext(), "content_cache", "SERVER_MANAGER_CUSTOM_ORDER"), null);
    }

    /**
     * 获取当前皮肤ID
     */
    public String getSkinId() {
        // A fixed skin ID; no lookup is done.
        return "0";
    }

    /**
     * 获取 user cookie
     * @return
     */
    public String getUserCookie() {
        return passportAdapter.getAuthCookie();
    }

    /**
     * 获取当前用户ID
     * @return
     */
    public String getUserId() {
        return passportAdapter.getUserId();
    }

    /**
     * 是否功能会员
     * @return
     */
    public boolean isFunVip() {
        return passportAdapter.isFunVip();
    }

    public boolean isTennisVip() {
        return passportAdapter.isTennisVip();
    }

    public boolean isUnlogSub(Context ctx){
        // Returns false when the KEY_MERGE preference is unset.
        return SharedPreferencesFactory.get(ctx, "KEY_MERGE", false);
    }

    /**
     * 是否VIP
     * @return
     */
    public boolean isVip() {
        return passportAdapter.isVip();
    }

    /**
     * 判断 当前状态是否为过滤服务状态
     */
    private boolean isUsingCustomService() {
        // Only the exact string "1" counts as on. The default "-1" and any other value mean off.
        String switchValue = SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_SETTING_CUSTOM_SERVICE", "-1");
        // "-1" -> init state
        // "1" -> open state
        if (switchValue.equals("1")) {
            return true;
        }

        return false;
    }
}
