/*
 * Reports the device's DRM capabilities once. collectDrmInfo opens a MediaDrm for the scheme held
 * in WIDEVINE_UUID, reads its vendor, version, security, HDCP and session properties into a map,
 * and passes the map to deliverPingback. deliverPingback posts a background job that adds device
 * and network fields and sends everything as a delayed, guaranteed pingback. A static flag plus a
 * SharedPreferences key record that the report was handed off, so later calls in the same process
 * or after a restart return at once.
 */
package org.velreren.android.coreplayer.utils;

import android.media.MediaDrm;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class DrmInfoUtils {

    private static final String TAG                 = "DRM_INFO";
    private static final   String        KEY_WIDEVINE    = "SENDPINGBACK_WIDVINE";
    private static final UUID            WIDEVINE_UUID   = new UUID(-1301668207276963122L, -6645017420763422227L);

    /**
     * In-memory copy of the delivered state. It is checked before the preference, so repeat calls
     * in one process skip the preference read.
     */
    private static boolean mHasSend = false;

    private static boolean isDelivered() {
        // True if this process already delivered or an earlier run stored the preference. The
        // default of false means a fresh install collects once.
        return mHasSend || SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, KEY_WIDEVINE, false);
    }

    private static void deliverSuccess() {
        mHasSend = true;
        SharedPreferencesFactory.set(PlayerGlobalStatus.playerGlobalContext, KEY_WIDEVINE, true);
    }

    private static String encode(String src) {
        // Null and empty input both become "", so the model field is never null.
        return TextUtils.isEmpty(src) ? "" : URLEncoder.encode(src);
    }

    public static void collectDrmInfo() {
        // Returns on the one-shot flag before any MediaDrm work starts.
        if(isDelivered()) return;

        // Devices below API 18 report nothing and never set the flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return;
        MediaDrm mediaDrm = null;
        try {
            HashMap<String, String> pingbackParams = new HashMap<>();
            mediaDrm = new MediaDrm(WIDEVINE_UUID);

            String vendor = mediaDrm.getPropertyString(MediaDrm.PROPERTY_VENDOR);
            String version = mediaDrm.getPropertyString(MediaDrm.PROPERTY_VERSION);
            String description = mediaDrm.getPropertyString(MediaDrm.PROPERTY_DESCRIPTION);
            String algorithms = mediaDrm.getPropertyString(MediaDrm.PROPERTY_ALGORITHMS);
            String securityLevel = mediaDrm.getPropertyString("securityLevel");
            String systemId = mediaDrm.getPropertyString("systemId");
            String hdcpLevel = "";
            String maxHdcpLevel = "";
            String usageReporting = "";
            // These three properties are queried only on API 21 and later and stay "" below that.
            // The session counts further down need API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                hdcpLevel = mediaDrm.getPropertyString("hdcpLevel");
                maxHdcpLevel = mediaDrm.getPropertyString("maxHdcpLevel");
                usageReporting = mediaDrm.getPropertyString("usageReportingSupport");
            }
            String maxSessions = "";
            String openSessions = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                maxSessions = mediaDrm.getPropertyString("maxNumberOfSessions");
                openSessions = mediaDrm.getPropertyString("numberOfOpenSessions");
            }

            pingbackParams.put("wv_issup", "1");
            pingbackParams.put("wv_ver", version);
            pingbackParams.put("wv_s_l", securityLevel);
            pingbackParams.put("wv_h_l", hdcpLevel);
            pingbackParams.put("wv_h_ml", maxHdcpLevel);
            pingbackParams.put("wv_s_o", openSessions);
            pingbackParams.put("wv_s_m", maxSessions);
            // Only the exact string "True" maps to "1". Anything else, including "" on older
            // devices, maps to "0".
            pingbackParams.put("wv_is_rp", (TextUtils.equals("True", usageReporting) ?"1":"0"));
            pingbackParams.put("wv_sysid", systemId);

            pingbackParams.put("wv_ven", vendor);
            pingbackParams.put("wv_des", description);
            pingbackParams.put("wv_alg", algorithms);

            DebugLog.log(TAG, pingbackParams.toString());

            deliverPingback(pingbackParams);
            // Runs as soon as the job is posted, not after the send finishes. Any exception above
            // skips both this line and the post, leaving the flag unset so a later call tries
            // again.
            deliverSuccess();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Uses close() on API 28 and later and release() below that. The finally block frees
            // the DRM object even when a property read threw.
            if (null != mediaDrm) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mediaDrm.close();
                } else {
                    mediaDrm.release();
                }
            }
        }
    }


    /**
     * The background job changes the caller's map in place: it adds device fields, overwriting any
     * keys with the same names, then copies every entry into the pingback.
     */
    private static void deliverPingback(final HashMap params) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Sending is delayed by 3000 ms and marked guaranteed.
                Pingback pingback = Pingback.delayPingback(3000).initUrl("http://msg.stats.example/evt?").setGuaranteed(true);
                params.put("imei", QyContext.getIMEI(PlayerGlobalStatus.playerGlobalContext));
                params.put("model", encode(DeviceUtil.getMobileModel()));
                params.put("ntwk", NetWorkTypeUtils.getNetWorkType(PlayerGlobalStatus.playerGlobalContext));
                params.put("osv", DeviceUtil.getOSVersionInfo());
                params.put("ct", "drm");
                params.put("android_id", QyContext.getAndroidId(PlayerGlobalStatus.playerGlobalContext));
                params.put("mac_address", DeviceUtil.getMacAddress(PlayerGlobalStatus.playerGlobalContext));
                params.put("st", "1");
                for (Iterator iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                    pingback.addParam(entry.getKey(), entry.getValue());
                }

                pingback.send();

            }
        },TAG);

    }
}
