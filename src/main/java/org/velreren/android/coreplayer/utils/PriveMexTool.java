/*
 * Builds small JSON status objects and passes each one to the ad SDK through Cupid.setSdkStatus.
 * setCupidSdkStatus sends the full set of keys: network, service filter, locale, platform,
 * orientation, GPS, log switches, personalization, dfp and the new-user flag.
 * setNetWorkAndGPSStatus, setScreenOrientation, setAdSwitch, setCaPath, setAdPath and
 * setCupidSdkStatusAdCtrl each send a narrower subset. setAdPath also measures free space at the
 * cupid cache path through getSdAvailableBlock. The service filter string is fetched once and kept
 * in a static field for later full updates.
 */
package org.velreren.android.coreplayer.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.StatFs;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;
import com.norvabex.cupid.Cupid;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.gps.GpsLocByBaiduSDK;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

/**
 * @description 记录与广告相关的一些操作
 */
public class PriveMexTool {

    private final static String TAG = "PriveMexTool";

    /**
     * Cache for the service filter. It is fetched again on each full update while it is still
     * empty.
     */
    private static String sServiceFilterStr = "";

    /**
     * 返回路径（或其最近存在的上级目录）所在分区的可用字节数
     */
    public static long getSdAvailableBlock(String path) {
        File file = new File(path);

        // Walks up until it reaches an existing directory, so a file path or a not-yet-created
        // cache folder measures its nearest existing ancestor. For example, "/sdcard/cache/ad"
        // with only "/sdcard" present ends at "/sdcard".
        while (file != null && (!file.exists() || !file.isDirectory())) {
            file = file.getParentFile();
        }

        // file becomes null when no ancestor exists, for example a relative name such as "ad"
        // whose parent is null. The method then returns 0.
        if (file == null || !file.exists()) {
            DebugLog.log(TAG, "path:", path, " not exist");
            return 0;
        }

        path = file.getAbsolutePath();

        StatFs sfs = new StatFs(path);
        long blockSize = sfs.getBlockSize();
        long availBlocks = sfs.getAvailableBlocks();

        // Free bytes are block size times available blocks, for example 4096 × 1,310,720 =
        // 5,368,709,120. Both values are held as long, so large partitions do not overflow int.
        return blockSize * availBlocks;
    }

    /**
     * set the ad path to puma/cupid/cube
     * 
     * @param pumaCacheSdPath
     * @param cupidCacheSdPath
     * @param cubeCacheSdPath
     */
    public static void setAdPath(String pumaCacheSdPath, String cupidCacheSdPath, String cubeCacheSdPath) {
        JSONObject jObj = new JSONObject();

        try {
            // Only the cupid path is measured. The puma and cube paths are sent as given.
            long siz = getSdAvailableBlock(cupidCacheSdPath);
            // Integer division truncates: 5,368,709,120 bytes / 1024 / 1024 = 5120, and anything
            // under 1 MB becomes 0.
            siz = siz / 1024 / 1024; // The unit of free_disk_space is MB

            jObj.put("cube_cache_path", cubeCacheSdPath);
            jObj.put("puma_cache_path", pumaCacheSdPath);
            jObj.put("cupid_cache_path", cupidCacheSdPath);
            jObj.put("free_disk_space", siz);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }

        String status = jObj.toString();
        DebugLog.d(TAG, "setSdkStatus() ### ", status);
        Cupid.setSdkStatus(status);
    }

    /**
     * 设置广告开关
     * @param isPersonalRecommend true支持个性化推荐
     */
    public static void setAdSwitch(String isPersonalRecommend) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("use_partner_data", isPersonalRecommend);
            String jsonString = jObj.toString();
            DebugLog.d(TAG, "setAdSwitch:", jsonString);
            // The send sits inside the try, so a JSONException means nothing is sent. setCaPath
            // and setScreenOrientation send even after a failed put.
            Cupid.setSdkStatus(jsonString);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
    }

    /**
     * set the CA root path of the system
     * 
     * @param caPath CA的绝对路径
     */
    public static void setCaPath(String caPath) {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("ca_path", caPath);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }

        String status = jObj.toString();
        DebugLog.d(TAG, "setSdkStatus() ### ", status);
        Cupid.setSdkStatus(status);
    }

    /**
     * set the status of the system
     * 
     * @param orientation Configuration.ORIENTATION_LANDSCAPE or
     *            Configuration.ORIENTATION_PORTRAIT
     */
    public static void setCupidSdkStatus(int orientation) {
        TraceUtils.beginSection("CupidDataTools.setSdkStatus");
        Context mContext = PlayerGlobalStatus.playerGlobalContext;
        String netType = NetWorkTypeUtils.getNetWorkType(mContext);
        String localMod = PlayerCommonUtils.getLocalMod();
        // Fetched only while the cache is empty. A non-empty result is reused for every later
        // call.
        if (TextUtils.isEmpty(sServiceFilterStr)) {
            sServiceFilterStr = PlayerCommonUtils.getServiceFilter();
        }

        String[] longitudeAndLatitude = new String[] { "", "" };
        String resultGPSStr = GpsLocByBaiduSDK.getInstance(QyContext.sAppContext).getGPSLocationStr("PriveMexTool");
        // The GPS text is split on commas and used only when it has exactly two parts, the first
        // as longitude and the second as latitude. For example, "116.4,39.9" gives longitude
        // "116.4". An empty string, null or three parts leave both values empty.
        if (!TextUtils.isEmpty(resultGPSStr)) {
            String[] tGPS = resultGPSStr.split(",");
            if (tGPS.length == 2) {
                longitudeAndLatitude = tGPS;
            }
        }

        String viv_dfp = PlayerCommonParameterHelper.getDfp();

        JSONObject jObj = new JSONObject();
        // Stored privacy switch, "0" when never set. It is sent as use_partner_data, the same key
        // setAdSwitch sends.
        String userStr = SharedPreferencesFactory.get(QyContext.sAppContext, "ad_switch_in_privacy_setting", "0");
        try {
            int network = StringUtils.toInt(netType, 0);
            // Negative parsed codes are clamped to 0 before sending.
            jObj.put("network", network < 0 ? 0 : network);
            jObj.put("service_filter", sServiceFilterStr);
            jObj.put("locale",localMod);
            jObj.put("platform_code",PlatformUtil.getPlatformCode(mContext));
            jObj.put("screen_status",  (orientation == Configuration.ORIENTATION_LANDSCAPE) ? "horizontal" : "vertical");
            jObj.put("gps_longitude", longitudeAndLatitude[0]);
            jObj.put("gps_latitude", longitudeAndLatitude[1]);
            // Both log switches follow the debug flag together.
            jObj.put("open_cupid_log_out", DebugLog.isDebug() ? "1" : "0");
            jObj.put("open_cupid_log_to_console", DebugLog.isDebug() ? "1" : "0");
            jObj.put("use_partner_data", userStr);
            // dfp and new_user_type are added only when they apply; otherwise the keys are left
            // out rather than sent empty.
            if (!TextUtils.isEmpty(viv_dfp)) {
                jObj.put("dfp", viv_dfp);
            }
            if(PlayerGlobalStatus.adCtrl == 1) {
                jObj.put("new_user_type", "1");
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }

        String status = jObj.toString();
        DebugLog.d(TAG, "setSdkStatus() ### ", status);
        Cupid.setSdkStatus(status);
        // Closes the section opened at the start of the method, so it must stay paired with
        // beginSection.
        TraceUtils.endSection();
    }

    public static void setCupidSdkStatusAdCtrl() {
        TraceUtils.beginSection("CupidDataTools.setCupidSdkStatusAdCtrl");
        JSONObject jObj = new JSONObject();
        try {
            // When adCtrl is not 1 the object stays empty and "{}" is still sent.
            if(PlayerGlobalStatus.adCtrl == 1) {
                jObj.put("new_user_type", "1");
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
        String status = jObj.toString();
        DebugLog.d(TAG, "setSdkStatus() ### ", status);
        Cupid.setSdkStatus(status);
        TraceUtils.endSection();
    }

    /**
     * 网络发生变化，设置网络状态
     */
    public static void setNetWorkAndGPSStatus(Context context) {
        // The network type comes from the passed context, while GPS still uses the app context.
        String netType = NetWorkTypeUtils.getNetWorkType(context);

        String[] longitudeAndLatitude = new String[] { "", "" };
        String resultGPSStr = GpsLocByBaiduSDK.getInstance(QyContext.sAppContext).getGPSLocationStr("PriveMexTool");
        if (!TextUtils.isEmpty(resultGPSStr)) {
            String[] tGPS = resultGPSStr.split(",");
            if (tGPS.length == 2) {
                longitudeAndLatitude = tGPS;
            }
        }

        JSONObject jObj = new JSONObject();
        try {
            int network = StringUtils.toInt(netType, 0);
            jObj.put("network", network < 0 ? 0 : network);
            jObj.put("gps_longitude", longitudeAndLatitude[0]);
            jObj.put("gps_latitude", longitudeAndLatitude[1]);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }

        String status = jObj.toString();
        DebugLog.d(TAG, "setSdkStatus() ### ", status);
        Cupid.setSdkStatus(status);
    }
    
    public static void setScreenOrientation(int orientation){
        JSONObject jObj = new JSONObject();
        try {
            // Any value other than landscape, including an undefined orientation, is reported as
            // vertical.
            jObj.put("screen_status",  (orientation == Configuration.ORIENTATION_LANDSCAPE) ? "horizontal" : "vertical");
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(TAG, e);
        }
        String status = jObj.toString();
        DebugLog.d(TAG, "setSdkStatus() ### ", status);
        Cupid.setSdkStatus(status);
    }
}
