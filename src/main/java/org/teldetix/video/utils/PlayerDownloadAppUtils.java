/*
 * Starts app downloads for the player, either as a notification download request sent to the
 * client module as a ClientExBean or through the ad-app download module. doDownloadApp takes a
 * loose argument array. The two downloadAppRecomment overloads route CupidToAppStoreParams by ad
 * type and by whether the "android.app.fw" plugin is installed, fall back to a common-platform
 * request, and then report the ad id for most types. The only shared state is a read-only map from
 * page type to an rpage string, used only when an Activity is supplied.
 */
package org.teldetix.video.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.PlayerWidgetHelper;
import com.iqiyi.video.qyplayersdk.util.PlayerPluginCenterUtils;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Game;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class PlayerDownloadAppUtils {
    private static final String TAG = "PlayerDownloadAppUtils";
    /**
     * Maps priveMexFromPageType to the rpage string passed to FW downloads. It is filled once in
     * the static block and only read afterwards.
     */
    private static Map<Integer, String> fwDownloadRpageMap;

    static {
        // Page type 0, which the two-argument overload passes, maps to an empty rpage, the same
        // result getDownloadRpage gives for unknown types.
        fwDownloadRpageMap = new HashMap<>();
        fwDownloadRpageMap.put(0, "");
        fwDownloadRpageMap.put(100, "full_ply");
        fwDownloadRpageMap.put(101, "half_ply");
        fwDownloadRpageMap.put(102, "hot_full_ply");
        fwDownloadRpageMap.put(103, "hot_half_ply");
        fwDownloadRpageMap.put(104, "tp_player_tabs");
    }

    /**
     * Hands the ad to the client module as action 156 with only its link, name and id. ad_id is
     * converted with String.valueOf before it goes into the bundle. This path is used when the
     * plugin is missing, or when open_type and type are both 0.
     */
    private static void doDownloadAppWithCommonPlat(Context mContext, CupidToAppStoreParams params) {
        ClientExBean exBean = new ClientExBean(156);
        exBean.mContext = mContext;
        Bundle bdl = new Bundle();
        bdl.putString("ad_link", params.ad_link);
        bdl.putString("ad_id", String.valueOf(params.ad_id));
        bdl.putString("ad_name", params.ad_name);
        exBean.mBundle = bdl;
        ModuleManager.getInstance().getClientModule().sendDataToModule(exBean);
    }

    /**
     * Expects objects[0] as the app name String, objects[1] as the URL String, objects[2] as the
     * notify id of any type (turned into a string), and an optional objects[3] whose string form
     * sets isForceNoWifi. It uses the global player context, not one from the caller, so when a
     * network is available but that context is null nothing happens.
     */
    public static void doDownloadApp(Object... objects) {
        // The 3 passed to isEmptyArray matches the three slots read unconditionally below.
        if (StringUtils.isEmptyArray(objects, 3)) {
            return;
        }

        Context _context = PlayerGlobalStatus.playerGlobalContext;
        // Without an available network no request is sent; the user only sees the dialog_real_addr
        // toast.
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(_context) != null) {
            if (_context != null) {
                // The toast is shown before the request is built, so it appears even if a cast
                // below throws and no task is queued.
                PlayerWidgetHelper.defaultToast(_context, "已添加下载任务，你可以到下拉通知栏查看并安装", Toast.LENGTH_SHORT);
                try {
                    // Boolean.valueOf accepts only "true", ignoring case. So Boolean.TRUE or
                    // "TRUE" in objects[3] forces the no-Wi-Fi flag, while "yes", false or null
                    // (stringified as "null") take the else branch.
                    if (objects.length > 3 && String.valueOf(objects[3]) != null && Boolean.valueOf(String.valueOf(objects[3]))) {
                        ClientExBean exBean = new ClientExBean(154);
                        Bundle bdl = new Bundle();
                        bdl.putString("appName", (String) objects[0]);
                        bdl.putString("url", (String) objects[1]);
                        bdl.putString("notifyId", String.valueOf(objects[2]));
                        bdl.putBoolean("isForceNoWifi", true);
                        exBean.mContext = _context;
                        exBean.mBundle = bdl;
                        ModuleManager.getInstance().getClientModule().sendDataToModule(exBean);
                    } else {
                        // Same action 154 request as above, differing only in isForceNoWifi being
                        // false.
                        ClientExBean exBean = new ClientExBean(154);
                        Bundle bdl = new Bundle();
                        bdl.putString("appName", (String) objects[0]);
                        bdl.putString("url", (String) objects[1]);
                        bdl.putString("notifyId", String.valueOf(objects[2]));
                        bdl.putBoolean("isForceNoWifi", false);
                        exBean.mContext = _context;
                        exBean.mBundle = bdl;
                        ModuleManager.getInstance().getClientModule().sendDataToModule(exBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.d(TAG, "app–download-数组越界");
                }
            }

        } else if (_context != null) {
            PlayerWidgetHelper.defaultToast(_context,
                    _context.getString(R.string.dialog_real_addr));
        }
    }

    /**
     * Convenience form with no Activity and page type 0, so any FW download uses the two-argument
     * startDownloadTask and no rpage is looked up.
     */
    public static void downloadAppRecomment(Context context, CupidToAppStoreParams params) {
        downloadAppRecommentInternal(context, params, null, 0);
    }

    public static void downloadAppRecomment(Context context, CupidToAppStoreParams params,
                                            @Nullable Activity activity, int priveMexFromPageType) {
        downloadAppRecommentInternal(context, params, activity, priveMexFromPageType);
    }

    /**
     * Null params are ignored. With the fw plugin installed and a network, params.type picks the
     * source tag for gotoDwonloadCenter: 4102 gives ad_player_tab, 4103 ad_before_video, 4104
     * ad_pasue, and 4101 or 4105 to 4107 ad_subscript. Any other type goes to the common platform
     * when type and open_type are both 0, and to noserverid otherwise. Without the plugin the
     * common platform is used for every type.
     */
    private static void downloadAppRecommentInternal(Context context, CupidToAppStoreParams params,
                                                     @Nullable Activity activity, int priveMexFromPageType) {
        if (params == null) {
            return;
        }

        boolean isInstalled = PlayerPluginCenterUtils.pluginIsInstalled(context,
                "android.app.fw");
        if (isInstalled) {
            Context _context = context;
            if (NetWorkTypeUtils.getAvailableNetWorkInfo(_context) != null) {
                if (4102 == params.type) {// 播放页tab
                    gotoDwonloadCenter(_context, params, "ad_player_tab", activity, priveMexFromPageType);
                } else if (4103 == params.type) {
                    gotoDwonloadCenter(_context, params, "ad_before_video", activity, priveMexFromPageType);// 片头(播放前广告)
                } else if (4101 != params.type) {
                    if (4104 == params.type) {// 暂停广告
                        gotoDwonloadCenter(_context, params, "ad_pasue", activity, priveMexFromPageType);
                    } else if (4105 != params.type
                            && 4106 != params.type
                            && 4107 != params.type) {
                        // open_type 与 type 都为 0 时走通用平台，否则采用FW下载
                        if (params.open_type == 0 && params.type == 0) {
                            doDownloadAppWithCommonPlat(_context, params);
                        } else {
                            gotoDwonloadCenter(_context, params, "noserverid", activity, priveMexFromPageType);
                        }
                    } else {
                        gotoDwonloadCenter(_context, params, "ad_subscript", activity, priveMexFromPageType);
                    }
                } else {
                    gotoDwonloadCenter(_context, params, "ad_subscript", activity, priveMexFromPageType); //角标
                }
            } else {
                // Nothing is downloaded here, but the id report below still runs.
                PlayerWidgetHelper.defaultToast(_context,
                        PlayerGlobalStatus.playerGlobalContext.getString(R.string.dialog_real_addr));
            }
        } else {
            doDownloadAppWithCommonPlat(context, params);
        }
        // Runs after every path above except the null return, including the no-network toast; only
        // type 4096 skips it. For partner_id 7 and ad_id 42 the bundle id is "7:42".
        if (4096 != params.type) {
            String id = params.partner_id + ":" + params.ad_id;
            ClientExBean exBean = new ClientExBean(1008);
            Bundle bdl = new Bundle();
            bdl.putString("id", id);
            bdl.putInt("slotid", params.slotid);
            exBean.mBundle = bdl;
            ModuleManager.getInstance().getClientModule().sendDataToModule(exBean);
        }

    }

    /**
     * For example, page type 101 gives "half_ply", while 999, which is absent from the map, gives
     * an empty string just as type 0 does.
     */
    private static String getDownloadRpage(int priveMexFromPageType) {
        if (fwDownloadRpageMap.containsKey(priveMexFromPageType)) {
            return fwDownloadRpageMap.get(priveMexFromPageType);
        }
        return "";
    }

    /**
     * An empty ad_link sends action 1006 with only the context and no ad data. Otherwise the
     * params are copied into a Game, with app_type converted by String.valueOf, and passed to the
     * ad-app download module. mFrom labels the source, and the rpage derived from
     * priveMexFromPageType is sent only when an Activity is given.
     */
    private static void gotoDwonloadCenter(Context mContext, CupidToAppStoreParams params,
                                           String mFrom, @Nullable Activity activity, int priveMexFromPageType) {
        if (TextUtils.isEmpty(params.ad_link)) {
            ClientExBean exBean = new ClientExBean(1006);
            exBean.mContext = mContext;
            ModuleManager.getInstance().getClientModule().sendDataToModule(exBean);
        } else {
            Game mGame = new Game();
            mGame.qipu_id = params._id;
            mGame.appName = params.ad_name;
            mGame.appVersionName = params.pack_version;
            mGame.appImgaeUrl = params.list_logo;
            mGame.appDownloadUrl = params.ad_link;
            mGame.appPackageName = params.pack_name;
            mGame.appType = String.valueOf(params.app_type);
            mGame.md5 = params.md5;
            mGame.recomType = params.recomType;
            mGame.tunnelData = params.tunnel;
            DebugLog.i(TAG, "Call FW Download: [appName]: ", mGame.appName, " , [appImgaeUrl]: ",
                    mGame.appImgaeUrl, " , [appDownloadUrl]: ", mGame.appDownloadUrl,
                    " , [appPackageName]: ", mGame.appPackageName,
                    " , [With Activity?]: ", (activity != null),
                    " , [priveMexFromPageType]: ", priveMexFromPageType);
            IAdAppDownload mAdAppDownload = ModuleFetcher.getAdAppDownloadModule();
            if (activity != null) {
                mAdAppDownload.startDownloadTask(mFrom, mGame, getDownloadRpage(priveMexFromPageType), activity);
            } else {
                mAdAppDownload.startDownloadTask(mFrom, mGame);
            }
        }
    }

}
