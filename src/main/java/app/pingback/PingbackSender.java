/*
 * Builds and sends QoS pingback GET requests: a startup hit and numbered heartbeat hits, each
 * passed to HttpUtils2.getWithRetry with a retry argument of 3. sendStartupPingback should run
 * first, because it derives a per-session deviceId and resets hitCount, which later heartbeats
 * reuse and increment. buildPingbackUrl appends fixed keys plus device, app, area and operator
 * fields.
 */
package app.pingback;

import android.content.Context;

import java.util.Random;

import utils.BiLogger;
import utils.DeviceInfoHelper;
import utils.DeviceUtils;
import utils.HttpUtils2;
import utils.OperatorHelper;
import passport.settings.PackageUtils;
import utils.PreferenceStore;

/**
 * Pingback Helper
 */
public class PingbackSender {

    private static final String TAG = "PingbackHandler";
    private static final String PINGBACK_QOS_URL = "https://msg.pingback.example/v6/qos";
    private static final String t_BI_qos = "11";
    private static final int qt_startup = 0;
    private static final int qt_heartbeat = 1;

    /**
     * A digest of the device UUID concatenated with the current millis, so it changes on each
     * startup. Until startup runs it is null, and StringBuilder appends it as the text null.
     */
    private static String deviceId;
    //heart beat count
    private static int hitCount;

    public static void sendStartupPingback(Context context) {
        // generate device id for this term
        deviceId = DeviceInfoHelper.digest(DeviceUtils.getUuid(context)
                + String.valueOf(System.currentTimeMillis()), true);
        hitCount = 0;
        String startupPingbackUrl = buildPingbackUrl(context, PINGBACK_QOS_URL, qt_startup);
        BiLogger.logInfo(TAG, "send startup pingback, url=" + startupPingbackUrl);
        HttpUtils2.getWithRetry(startupPingbackUrl, 3);
    }

    public static void sendHeartbeatPingback(Context context) {
        // Incremented before the URL is built, so the first heartbeat after startup sends hcnt=1.
        hitCount++;
        String heartbeatPingbackUrl = buildPingbackUrl(context, PINGBACK_QOS_URL, qt_heartbeat);
        BiLogger.logInfo(TAG, "send heartbeat pingback, url=" + heartbeatPingbackUrl);
        HttpUtils2.getWithRetry(heartbeatPingbackUrl, 3);
    }

    private static String buildPingbackUrl(Context context, String url, int qt) {
        StringBuilder sb = new StringBuilder(url);
        // Uses ? when the base URL has no query yet, otherwise &, so the parameters always join
        // correctly.
        if (!url.contains("?")) {
            sb.append('?');
        }else{
            sb.append('&');
        }
        // A value from 0 to Integer.MAX_VALUE - 1, drawn from a Random seeded with the current
        // time.
        int rn = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);

        sb.append("t=" + t_BI_qos);
        sb.append("&qt=");
        // startup:stp; heart beat:hb
        sb.append(qt == qt_startup ? "stp" : "hb");
        sb.append("&u=");
        sb.append(DeviceUtils.getUuid(context));
        sb.append("&rn=");
        sb.append(String.valueOf(rn));
        sb.append("&p=");
        // isPadApp true gives T2A; otherwise P2A.
        sb.append(!PackageUtils.isPadApp(context) ? "P2A" : "T2A");
        sb.append("&pg=");
        sb.append("BISDK");
        sb.append("&v=");
        sb.append(PackageUtils.getVersionName(context));
        sb.append("&pgv=");
        sb.append("5.10.13");
        sb.append("&mod=");
        sb.append(getAreaMode(context));
        sb.append("&isptp=");
        sb.append(getOperatorName(context));
        sb.append("&de=");
        sb.append(deviceId);
        // hcnt is sent only with heartbeats.
        if (qt == qt_heartbeat) {
            sb.append("&hcnt=");
            sb.append(String.valueOf(hitCount));
        }

        return sb.toString();
    }

    /**
     * 运营商信息收集 1:中国移动 2:中国联通 3:中国电信 4:海外 其他：空
     * <p>
     * 对应参数名称 isptp
     */
    private static String getOperatorName(Context context) {
        String operatorName = "";
        // Codes 1 through 4 map to short strings. The default label sitting before case 4 does not
        // change matching, so code 4 still yields OVERSEA, and any other code sends an empty isptp
        // value.
        switch (OperatorHelper.getOperatorCode(context)) {
            case 1:
                operatorName = "CM";
                break;

            case 2:
                operatorName = "CU";
                break;

            case 3:
                operatorName = "CT";
                break;

            default:
                operatorName = "";
                break;
            case 4:
                operatorName = "OVERSEA";
                break;
        }

        return operatorName;
    }

    public static String getAreaMode(Context context) {
        int mode = 0;
        // Only a stored value of 1 selects the tw_ prefix, and any other value gives cn_. The
        // suffix is t for Traditional Chinese and s otherwise. For example, 1 with Traditional
        // Chinese gives tw_t, and 0 with simplified gives cn_s.
        int areaMode = PreferenceStore.getInstance(context).getInt("BI_AREA_MODE");
        if (areaMode == 1) {
            mode = 1;
        }
        boolean isTaiwanMode = (mode == 1);
        if (isTaiwanMode) {
            // 台湾站
            return DeviceInfoHelper.isTraditionalChinese(context) ? "tw_t" : "tw_s";
        } else {
            // 大陆站
            return DeviceInfoHelper.isTraditionalChinese(context) ? "cn_t" : "cn_s";
        }
    }

}
