/*
 * Reports one QoS statistics snapshot as an immediate POST pingback to a fixed endpoint.
 * sendQosPingback first checks that PingbackContextHolder holds a Context. It then reads identity
 * fields from PingbackManager's PingbackContext, device ids from DeviceId, and the counters and
 * time window from QosData, and sends them all in one request with default parameters turned off.
 * The package name is read once through the holder's Context and kept in a static field for later
 * reports.
 */
package org.velreren.android.pingback.internal.qos;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.video.DeviceId;

class QosPingback {

    private QosPingback() {
    }

    /**
     * Package name cached after the first successful read; it stays null or empty until
     * getPackageName runs while a Context is present.
     */
    private static String sPackageName;

    /**
     * Reads the Context without a null check, so it relies on the caller having checked the holder
     * first, as sendQosPingback does. An empty cached name is read again on the next call.
     */
    private static String getPackageName() {
        if (TextUtils.isEmpty(sPackageName)) {
            sPackageName = PingbackContextHolder.getContext().getPackageName();
        }
        return sPackageName;
    }

    public static void sendQosPingback(@NonNull final QosData data) {
        if (PingbackContextHolder.getContext() == null) {
            PingbackLog.e("ERROR", "PingbackContextHolder has a NULL Context");
            return;
        }
        final PingbackContext pingbackContext = PingbackManager.getPingbackContext();
        // One timestamp feeds both "rn" and "stime", so the two values in a report are always
        // identical.
        final String nowTime = String.valueOf(System.currentTimeMillis());
        // Default parameters are disabled, so the request carries exactly the parameters listed
        // here. Counters are sent as decimal strings; for example, a failCount of 3 becomes "3".
        Pingback.instantPingback().initUrl("http://msg.pingback.example/qos")
                .usePostMethod()
                .setAddDefaultParams(false)
                .addParam("u", pingbackContext.getQiyiId())
                .addParam("pu", pingbackContext.getUid())
                .addParam("rn", nowTime)
                .addParam("p1", "7_72_722")
                .addParam("pkg_p1", pingbackContext.getP1())
                .addParam("v", pingbackContext.getClientVersion())
                .addParam("dfp", pingbackContext.getDfp())
                .addParam("de", pingbackContext.getSid())
                .addParam("stime", nowTime)
                .addParam("ct", "pbsdkmtris")
                .addParam("t", "11")
                .addParam("iqid", DeviceId.getIQID(PingbackContextHolder.getContext()))
                .addParam("biqid", DeviceId.getBaseIQID(PingbackContextHolder.getContext()))
                .addParam("pkg_name", getPackageName())
                .addParam("start_time", String.valueOf(data.getStartTime()))
                .addParam("end_time", String.valueOf(data.getEndTime()))
                .addParam("total", String.valueOf(data.total))
                .addParam("instant", String.valueOf(data.instantCount))
                .addParam("delay", String.valueOf(data.delay))
                .addParam("handled", String.valueOf(data.handledCount))
                .addParam("send", String.valueOf(data.sendCount))
                .addParam("request", String.valueOf(data.requestCount))
                .addParam("success", String.valueOf(data.successCount))
                .addParam("fail", String.valueOf(data.failCount))
                .addParam("retry", String.valueOf(data.retryCount))
                .addParam("db_save", String.valueOf(data.dbSaveCount))
                .addParam("db_del", String.valueOf(data.dbDelCount))
                .addParam("discard", String.valueOf(data.discardCount))
                .addParam("sdk_v", String.valueOf(2))
                .send();
    }
}
