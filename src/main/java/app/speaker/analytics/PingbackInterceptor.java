/*
 * Filters every pingback before it is sent. intercept returns false to drop /v5/mbd/act pingbacks
 * while the "disable_mbd_act" preference is 1, and otherwise returns true after adjusting the
 * pingback. v5 act URLs switch to GET and gain id parameters, and old act URLs switch to POST.
 * Both kinds become guaranteed, or get three retries. Universal-downloader pingbacks are delayed
 * five seconds. QoS pingbacks sent within delayThresholdMs of TimerUtil2's saved time wait out the
 * rest of that window.
 */
package app.speaker.analytics;

import android.util.Log;

import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import player.module.TimerUtil2;

import app.params.ContextHolder;

import app.pingback2.PingbackParamProvider;

import interceptor.PingbackFilter;

public class PingbackInterceptor implements PingbackFilter {

    /**
     * Window in milliseconds after TimerUtil2's saved time during which QoS pingbacks are delayed.
     */
    public static final Long delayThresholdMs = 8000L;

    private static boolean isMbdActDisabled() {
        // A missing preference reads as 1, so mbd act pingbacks are dropped unless another value
        // has been stored.
        return SharedPreferencesFactory.get(ContextHolder.getContext(), "disable_mbd_act", 1) == 1;
    }

    private static boolean isActUrl(Pingback pingback) {
        return pingback.getUrl().startsWith("http://msg.stats.example/act");
    }

    private static boolean isV5ActUrl(Pingback pingback) {
        String url = pingback.getUrl();
        return url.startsWith("http://msg.stats.example/v5/alt/act") || url.startsWith("http://msg.stats.example/v5/mbd/act");
    }

    private static boolean isUniversalDownloaderUrl(Pingback pingback) {
        return pingback.getUrl().startsWith("http://msg.stats.example/v5/mbd/universaldownloader");
    }

    @Override // interceptor.PingbackFilter
    public boolean intercept(Pingback pingback) {
        String url = pingback.getUrl();
        if (url.startsWith("http://msg.stats.example/v5/mbd/act") && isMbdActDisabled()) {
            return false;
        }
        boolean isV5ActUrl = isV5ActUrl(pingback);
        boolean isActUrl = isActUrl(pingback);
        if (isV5ActUrl) {
            pingback.useGetMethod();
            // The id parameters are added only when default params are off, and keys already on
            // the pingback are kept.
            if (!pingback.isAddDefaultParams()) {
                pingback.addParamIfNotContains("iqid", PingbackParamProvider.getBaseIqidValue(QyContext.getAppContext()))
                        .addParamIfNotContains("biqid", PingbackParamProvider.getBaseIqid(QyContext.getAppContext()))
                        .addParamIfNotContains("net_work", PingbackParamProvider.getClientInfo(QyContext.getAppContext()));
            }
        }
        if (isActUrl) {
            pingback.usePostMethod();
        }
        if (isV5ActUrl || isActUrl) {
            // A "bstp" of "3" makes the pingback guaranteed; otherwise a non-guaranteed one with
            // no retry count of its own gets three.
            if ("3".equals(pingback.getParams().get("bstp"))) {
                pingback.setGuaranteed(true);
            } else if (!pingback.isGuarantee() && pingback.getRetryCount() <= 0) {
                pingback.setMaxRetry(3);
            }
        }
        // Universal-downloader pingbacks are logged and, unless already delayed, sent by GET after
        // 5 s.
        if (!pingback.isAccumulate() && isUniversalDownloaderUrl(pingback)) {
            Log.e("SpeakerPB2Interceptor", "pingback origin delay");
            if (!pingback.isDelay()) {
                pingback.useGetMethod();
                pingback.setDelayTimeSeconds(5L);
            }
        }
        // QoS pingbacks sent too soon after the saved time are delayed for the rest of the threshold
        if (url.startsWith("http://msg.stats.example/qos")) {
            // Milliseconds since the saved time. If that was 3000 ms ago, the delay is (8000 −
            // 3000) / 1000 = 5 s. Integer division rounds down, so 7500 ms elapsed gives 0 s.
            long currentTimeMillis = System.currentTimeMillis() - TimerUtil2.instance.getSavedTime();
            Long l = delayThresholdMs;
            if (currentTimeMillis < l) {
                long longValue = (l - currentTimeMillis) / 1000;
                Log.e("SpeakerPB2Interceptor", "pingback delay" + longValue);
                pingback.setDelayTimeSeconds(longValue);
            }
        }
        return true;
    }
}
