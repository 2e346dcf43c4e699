/*
 * Decides whether an ad-app download request carried by a RegistryBean can be handed to the
 * device's own app store or to the YYB store app, performs that jump, and keeps a saved list of
 * the games it handed off. jumpOemAppstoreOrYYB parses the bean's extend-params and statistics
 * strings into a Game, reads the mode from preferences, and checks device support against the
 * model codes stored under adinter_fc. It then launches the store, records the game and sends a
 * start or continue pingback. The list is a CopyOnWriteArrayList rewritten to preferences as JSON
 * on each add; initData reloads it, and sendInstalledPingback and removeApp look games up by
 * package name.
 */
package org.velreren.video.router.adapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.ApkUtil;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.device.OSUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.router.registry.RegistryBean;

public class AdAppJump {
    private static final String TAG;
    /**
     * The literals 1 and 2 written to game.downWay below match DOWNLOAD_WAY_YYB and
     * DOWNLOAD_WAY_OEM_AS, and sendInstalledPingback branches on them.
     */
    private static final int DOWNLOAD_WAY_FW = 0;
    private static final int DOWNLOAD_WAY_YYB = 1;
    private static final int DOWNLOAD_WAY_OEM_AS = 2;

    private static final String YYB_PKG = "com.tencent.android.qqdownloader";
    /**
     * Games already handed to a store; copy-on-write lets the lookup loops iterate a snapshot
     * while an add happens.
     */
    private CopyOnWriteArrayList<Game> mAppList;
    /**
     * Held for the singleton's lifetime and used for preferences, package checks and
     * startActivity, so every launched intent adds FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    private static volatile AdAppJump instance;

    static {
        TAG = AdAppJump.class.getSimpleName();
        instance = null;
    }

    private AdAppJump(Context context) {
        this.mContext = null;
        this.mAppList = new CopyOnWriteArrayList<>();
        mContext = context;
    }

    /**
     * Serialises the whole list after each add, so the saved JSON matches memory after every
     * addition.
     */
    private void addData(Game game) {
        this.mAppList.add(game);
        SharedPreferencesFactory.set(this.mContext, "app_list", new Gson().toJson(this.mAppList), true);
    }

    /**
     * The store is opened by package name, so only the package, downloadMgrSource (1 is refused)
     * and model support matter here, not the download URL.
     */
    private boolean canJumpOEMAS(Game game) {
        DebugLog.log(TAG, "devicemodel: " + DeviceUtil.getMobileModel());
        return (game == null || StringUtils.isEmpty(game.appPackageName) || game.downloadMgrSource == 1 || !isSupportModel()) ? false : true;
    }

    private boolean canJumpYYB(Game game) {
        DebugLog.log(TAG, "devicemodel: " + DeviceUtil.getMobileModel());
        // Only direct .apk URLs qualify, and silent downloads and downloadMgrSource 1 are refused;
        // a null appDownloadUrl throws here, which jumpOemAppstoreOrYYB catches as false.
        if (game == null || !game.appDownloadUrl.trim().endsWith(".apk") || game.silentDownload == 1 || game.downloadMgrSource == 1) {
            return false;
        }
        // The YYB package must be installed because jumpYingyongbao pins its intent to that
        // package.
        if (!ApkUtil.isAppInstalled(this.mContext, YYB_PKG)) {
            DebugLog.log(TAG, "应用宝没有安装");
            return false;
        } else if (isSupportModel()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Used on the YYB path to tell a first hand-off from a repeat; an empty URL never matches.
     */
    private boolean containsDownloadUrl(String downloadUrl) {
        if (StringUtils.isEmpty(downloadUrl)) {
            return false;
        }
        for (Game game : this.mAppList) {
            if (downloadUrl.equals(game.appDownloadUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used on the device-store path to tell a first hand-off from a repeat; an empty name never
     * matches.
     */
    private boolean containsPackageName(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        for (Game game : this.mAppList) {
            if (packageName.equals(game.appPackageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for empty input or when any step throws, including Gson failures and
     * getOn_shelf on a null result; callers treat null as no game.
     */
    private Biz_extend_params getAppBizExtendParams(String bizExtendParams) {
        try {
            if (StringUtils.isEmpty(bizExtendParams)) {
                return null;
            }
            DebugLog.log(TAG, "value: " + bizExtendParams);
            String newValue = getBizExtendParamsJsonData(bizExtendParams);
            DebugLog.log(TAG, "new value: " + newValue);
            Biz_extend_params biz_extend_params = new Gson().fromJson(newValue, Biz_extend_params.class);
            DebugLog.log(TAG, "onShelf: " + biz_extend_params.getOn_shelf());
            return biz_extend_params;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Biz_statistics getAppBizStatistics(String bizStatistics) {
        try {
            if (StringUtils.isEmpty(bizStatistics)) {
                return null;
            }
            return new Gson().fromJson(getBizStatisticsJsonData(bizStatistics), Biz_statistics.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Game getAppByPackageName(String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return null;
        }
        for (Game game : this.mAppList) {
            if (packageName.equals(game.appPackageName)) {
                return game;
            }
        }
        return null;
    }

    /**
     * Restores JSON from its escaped form: each β becomes a double quote; every ? becomes a quote,
     * but only if the text contains a backslash followed by ?; every backslash is removed, but
     * only if two backslashes appear in a row. Example: {βaβ:β1β} becomes {"a":"1"} and is
     * returned without the last step.
     */
    private String getBizExtendParamsJsonData(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        if (value.contains("β")) {
            value = value.replaceAll("β", "\\\"");
        }
        if (value.contains("\\?")) {
            value = value.replaceAll("\\?", "\\\"");
        }
        if (value.contains("\\\\")) {
            return value.replaceAll("\\\\", "");
        }
        return value;
    }

    /**
     * Turns query-style text into a flat JSON object: each & becomes "," and each = becomes ":",
     * then the result is wrapped in {" and "}. Example: rpage=a&block=b gives
     * {"rpage":"a","block":"b"}.
     */
    private String getBizStatisticsJsonData(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        if (value.contains("&")) {
            value = value.replaceAll("&", "\\\",\\\"");
        }
        if (value.contains("=")) {
            value = value.replaceAll("=", "\\\":\\\"");
        }
        return "{\"" + value + "\"}";
    }

    private Game getGame(String value1, String value2) {
        return getGameFromBiz_extend_params(getAppBizExtendParams(value1), getAppBizStatistics(value2));
    }

    /**
     * Missing extend-params means no game; statistics are optional and only fill the tracking
     * fields, with serverId and block both taking the statistics block value. Numeric fields go
     * through transferString2Int, so empty or non-numeric text becomes 0.
     */
    private Game getGameFromBiz_extend_params(Biz_extend_params biz_extend_params, Biz_statistics biz_statistics) {
        if (biz_extend_params == null) {
            return null;
        }
        Game game = new Game();
        game.qipu_id = biz_extend_params.getQipu_id();
        game.appName = biz_extend_params.getAppName();
        game.appDownloadUrl = biz_extend_params.getAppDownloadUrl();
        game.appImgaeUrl = biz_extend_params.getAppImgaeUrl();
        game.appPackageName = biz_extend_params.getAppPackageName();
        game.appVersionName = biz_extend_params.getAppVersionName();
        game.appVersionCode = transferString2Int(biz_extend_params.getAppVersionCode());
        game.appType = biz_extend_params.getAppType();
        game.md5 = biz_extend_params.getMd5();
        game.recomType = biz_extend_params.getRecomType();
        game.tunnelData = biz_extend_params.getTunnelData();
        game.exitShowInstall = transferString2Int(biz_extend_params.getInstallValue());
        game.silentDownload = transferString2Int(biz_extend_params.getSilentDownload());
        game.downloadMgrSource = transferString2Int(biz_extend_params.getDownloadMgrSource());
        game.adInternal = transferString2Int(biz_extend_params.getAd_internal());
        game.onShelf = biz_extend_params.getOn_shelf();
        if (biz_statistics != null) {
            game.serverId = biz_statistics.block;
            game.block = biz_statistics.block;
            game.rpage = biz_statistics.rpage;
            game.rseat = biz_statistics.rseat;
        }
        return game;
    }

    /**
     * Creates the single instance lazily with the first Context given; later calls ignore their
     * argument.
     */
    public static AdAppJump getInstance(Context context) {
        if (instance == null) {
            instance = new AdAppJump(context);
        }
        return instance;
    }

    /**
     * Splits on #, lower-cases each piece and keeps the first occurrence of each, without
     * trimming. Example: "V#o#v" gives [v, o]; an empty value gives an empty list.
     */
    private List<String> getStrList(String value) {
        List<String> list = new ArrayList<>();
        try {
            if (!StringUtils.isEmpty(value)) {
                String[] array = value.contains("#") ? value.split("#") : new String[]{value};
                for (int i = 0; i < array.length; i++) {
                    if (!list.contains(array[i].toLowerCase())) {
                        list.add(array[i].toLowerCase());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Read from preferences on every call, so a changed adinter_fc value applies to the next
     * check.
     */
    private List<String> getSupportMobileModelList() {
        try {
            String allModelString = SharedPreferencesFactory.get(this.mContext, "adinter_fc", "");
            DebugLog.log(TAG, "adinter_fc: " + allModelString);
            return getStrList(allModelString);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Each single-letter code counts only when the device also passes the matching OS check.
     * Example: list [v, x] on a device where isMIUI is true returns true through the x branch. An
     * empty list, no match or an exception gives false.
     */
    private boolean isSupportModel() {
        List<String> mobileModelList = getSupportMobileModelList();
        if (mobileModelList == null || mobileModelList.size() == 0) {
            DebugLog.log(TAG, "机型列表为空");
            return false;
        } else {
            DebugLog.log(TAG, "mobileModelList：" + mobileModelList);
            boolean result;
            try {
                if (mobileModelList.contains("v") && OSUtils.isVivo()) {
                    DebugLog.log(TAG, "vivo mobile");
                    result = true;
                } else if (mobileModelList.contains("o") && OSUtils.isOppo()) {
                    DebugLog.log(TAG, "oppo mobile");
                    result = true;
                } else if (mobileModelList.contains("h") && OSUtils.isEMUI()) {
                    DebugLog.log(TAG, "huawei mobile");
                    result = true;
                } else if (mobileModelList.contains("x") && OSUtils.isMIUI()) {
                    DebugLog.log(TAG, "xiaomi mobile");
                    result = true;
                } else {
                    result = false;
                }
                if (result) {
                    return true;
                }
            } catch (Exception e) {
                DebugLog.log(TAG, "e: " + e.getMessage());
                e.printStackTrace();
            }
        }
        DebugLog.log(TAG, "isSupportModel failed");
        return false;
    }

    /**
     * Returns false only for an empty URL or when startActivity throws, for example when no
     * activity in that package handles the URL.
     */
    private boolean jumpYingyongbao(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setData(Uri.parse(url));
            intent.setPackage(YYB_PKG);
            // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean launcherMarket(Game game) {
        String pg;
        boolean result = false;
        DebugLog.log(TAG, "launcherMarket");
        try {
            DebugLog.log(TAG, "game: onShelf: " + game.onShelf);
            List<String> oemAppstoreList = getStrList(game.onShelf);
            DebugLog.log(TAG, "allOemAppstoreList: " + oemAppstoreList);
            if (oemAppstoreList == null || oemAppstoreList.size() == 0) {
                return false;
            }
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + game.appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DebugLog.log(TAG, "vivo: " + OSUtils.isVivo());
            if (OSUtils.isVivo() && oemAppstoreList.contains("vivo")) {
                pg = "com.bbk.appstore";
                result = true;
            } else if (OSUtils.isOppo() && oemAppstoreList.contains("oppo")) {
                pg = "com.oppo.market";
                result = true;
            } else if (!OSUtils.isEMUI() || (!oemAppstoreList.contains("huawei") && !oemAppstoreList.contains("华为"))) {
                result = false;
                pg = null;
            } else {
                pg = "com.huawei.appmarket";
                result = true;
            }
            intent.setPackage(pg);
            if (result) {
                this.mContext.startActivity(intent);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Once a market was chosen, a failure while launching still reports it as chosen
            return result;
        }
    }

    private int transferString2Int(String value) {
        return transferString2Int(value, 0);
    }

    /**
     * Example: "12" gives 12, while "" or "1.5" gives defaultValue.
     */
    private int transferString2Int(String value, int defaultValue) {
        int result = defaultValue;
        if (StringUtils.isEmpty(value)) {
            return result;
        }
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * Each call appends the saved games to what is already in memory; an empty saved string makes
     * Gson return null, so nothing is added.
     */
    public void initData() {
        String value = SharedPreferencesFactory.get(this.mContext, "app_list", "");
        if (value != null) {
            List<Game> list = (List) new Gson().fromJson(value, new TypeToken<List<Game>>() {
            }.getType());
            if (list != null) {
                this.mAppList.addAll(list);
            }
        }
    }

    /**
     * Handles only the tv.pps.appstore plugin, or android.app.fw with adInternal 1; any other
     * plugin, a missing game or package, or any exception gives false. adinter_md, which defaults
     * to 2, picks the path: 2 tries the device store, 1 tries YYB, and other values return false.
     */
    public boolean jumpOemAppstoreOrYYB(RegistryBean bean) {
        boolean result;
        try {
            DebugLog.log(TAG, "jumpOemAppstoreOrYYB: pluginName: " + bean.biz_plugin + "; json: " + bean.biz_params);
            Game game = getGame(bean.biz_extend_params, bean.biz_statistics);
            if (game != null) {
                if (!StringUtils.isEmpty(game.appPackageName)) {
                    if (StringUtils.isEmpty(bean.biz_plugin)) {
                        result = false;
                    } else if (bean.biz_plugin.equals("tv.pps.appstore") || (bean.biz_plugin.equals("android.app.fw") && game.adInternal == 1)) {
                        int adinterMode = SharedPreferencesFactory.get(this.mContext, "adinter_md", 2);
                        DebugLog.log(TAG, "adinter_md：" + adinterMode);
                        if (adinterMode == 2) {
                            if (canJumpOEMAS(game)) {
                                if (launcherMarket(game)) {
                                    game.downWay = 2;
                                    // A package already in the list marks a repeat request, which
                                    // is reported as continued and not stored again.
                                    if (!containsPackageName(game.appPackageName)) {
                                        addData(game);
                                        AdAppDownloadPingback.sendStartDownloadByOemPingback(this.mContext, game);
                                    } else {
                                        AdAppDownloadPingback.sendContinueDownloadByOutsidePingback(this.mContext, game);
                                    }
                                    return true;
                                }
                            }
                            DebugLog.log(TAG, "canJumpOEMAS failed");
                            result = false;
                        } else if (adinterMode == 1 && canJumpYYB(game) && jumpYingyongbao(game.appDownloadUrl)) {
                            game.downWay = 1;
                            if (!containsDownloadUrl(game.appDownloadUrl)) {
                                addData(game);
                                AdAppDownloadPingback.sendStartDownloadByYYBPingback(this.mContext, game);
                            } else {
                                AdAppDownloadPingback.sendContinueDownloadByOutsidePingback(this.mContext, game);
                            }
                            result = true;
                        } else result = false;
                    } else result = false;
                } else {
                    DebugLog.log(TAG, "game is null or game.packagename is null");
                    result = false;
                }
            } else {
                DebugLog.log(TAG, "game is null or game.packagename is null");
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Only the in-memory list changes; the saved JSON keeps the game until the next addData
     * rewrites it.
     */
    public void removeApp(String pn) {
        Game game = getAppByPackageName(pn);
        if (game != null && containsPackageName(pn)) {
            this.mAppList.remove(game);
        }
    }

    /**
     * downWay 1 sends the YYB installed pingback and 2 the device-store one; an unknown package or
     * any other downWay sends nothing.
     */
    public void sendInstalledPingback(String packageName) {
        Game game = getAppByPackageName(packageName);
        if (game != null) {
            if (game.downWay == 1) {
                AdAppDownloadPingback.sendInstalledByyybPingback(this.mContext, game);
            } else if (game.downWay == 2) {
                AdAppDownloadPingback.sendInstalledByOemPingback(this.mContext, game);
            }
        }
    }
}
