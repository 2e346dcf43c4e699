/*
 * Adjusts each outgoing pingback in place according to its URL prefix. intercept first drops mbd
 * act pings when a preference disables them. Otherwise it uses the private predicates to set the
 * HTTP method, device parameters, retry limit, delays and the security flag. It returns false only
 * for the dropped case.
 */
package org.velreren.android.pingback.baseline.interceptor;

import androidx.annotation.NonNull;

import com.velreren.baselib.net.NetWorkTypeUtils;

import org.velreren.android.pingback.PbSendPolicy;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.config.PingbackConfiguration;
import org.velreren.android.pingback.context.PingbackContextHolder;
import interceptor.PingbackInterceptor;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.DeviceId;

public class BaselineInterceptor implements PingbackInterceptor {

    private static final String TAG = "PingbackManager.Interceptor";
    private static final String HOST_V2 = "http://msg.stats.example/v5/alt/act";
    private static final String MBD_DOWNLOAD_PINGBACK_URL = "http://msg.stats.example/v5/mbd/universaldownloader";

    /**
     * When disable_mbd_act was never written, the default of 1 applies, so mbd act pings count as
     * disabled until the preference holds another value.
     */
    private static boolean isMbdActDisabled() {
        int flag = SharedPreferencesFactory.get(PingbackContextHolder.getContext(), "disable_mbd_act", 1);
        return flag == 1;
    }

    private static boolean isNewActPingback(@NonNull Pingback pingback) {
        return pingback.getUrl().startsWith("http://msg.stats.example/act");
    }

    private static boolean isUserActPingback(@NonNull Pingback pingback) {
        String url = pingback.getUrl();
        return url.startsWith(HOST_V2) || url.startsWith("http://msg.stats.example/v5/mbd/act");
    }

    private static boolean needDelayAndMerge(@NonNull Pingback pingback) {
        return pingback.getUrl().startsWith(MBD_DOWNLOAD_PINGBACK_URL);
    }

    /**
     * The URL must equal the v2 host constant exactly, not just start with it. Only then does a
     * bstp value of "3" enable retry.
     */
    private static boolean needRetry(@NonNull Pingback pingback) {
        if (!HOST_V2.equals(pingback.getUrl())) {
            return false;
        }
        String stp = pingback.getParams().get("bstp");
        return "3".equals(stp);
    }

    @Override
    public boolean intercept(@NonNull Pingback pingback) {
        // This check runs first, so a dropped pingback leaves intercept without any of the changes
        // below.
        if (pingback.getUrl().startsWith("http://msg.stats.example/v5/mbd/act") && isMbdActDisabled()) {
            return false;
        }

        boolean isUserActPingback = isUserActPingback(pingback);
        boolean isNewActPingback = isNewActPingback(pingback);

        if (isUserActPingback) {
            if (PingbackConfiguration.isDefaultPost(PingbackContextHolder.getContext())) {
                pingback.usePostMethod();
            }

            //不添加默认参数时，单独补充iqid、biqid、net_work
            if (!pingback.isAddDefaultParams()) {
                pingback.addParamIfNotContains("iqid", DeviceId.getIQID(PingbackContextHolder.getContext()));
                pingback.addParamIfNotContains("biqid", DeviceId.getBaseIQID(PingbackContextHolder.getContext()));
                pingback.addParamIfNotContains("net_work", NetWorkTypeUtils.getNetWorkType(PingbackContextHolder.getContext()));
            }
        }

        //此类pingback最多自动重试10次
        if (pingback.getRetryCount() <= 0 && needRetry(pingback)) {
            // This applies only while getRetryCount reports zero or less, so a pingback that
            // already has a positive count keeps it.
            pingback.setMaxRetry(10);
            PingbackLog.v(TAG, "This Pingback need RETRY");
        }

        // Accumulated pingbacks are left alone. On the download URL, a pingback whose policy is
        // already DELAY keeps its own method and timing; any other policy switches it to POST with
        // the 30-second delay.
        if (pingback.getSendPolicy() != PbSendPolicy.ACCUMULATE && needDelayAndMerge(pingback)) {
            if(pingback.getSendPolicy() != PbSendPolicy.DELAY) {
                pingback.usePostMethod();
                //为使此类pingback能够尽量合并，延迟30s发送
                pingback.setDelayTimeSeconds(30);
            }
            PingbackLog.v(TAG, "This Pingback need DELAY and MERGE.");
        }

        if (isUserActPingback) {
            //用户相关统计需要添加网络安全要求的参数
            pingback.setAddNetSecurityParams(true);
        }

        //非调试模式下延迟2s发送
        if (isNewActPingback && !PingbackLog.isDebug()) {
            // The new act prefix does not overlap the v2, mbd act or download prefixes, so these
            // pingbacks get only this delay and none of the changes above.
            pingback.setDelayTimeMillis(2000);
        }

        return true;
    }
}
