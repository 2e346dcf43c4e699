/*
 * Holds the shared state of a splash ad request. The constructor builds a fullscreen request
 * config numbered by a fresh session id, stores the seconds since the last recorded app start in
 * customInfo, and opens tracking stage 3. reportAdParse reports the parse status with customInfo
 * flattened, and for negative statuses immediately sends the stage cost. onAdFinished records the
 * outcome and sends the cost too. sendStageCost closes the tracking stage opened in the
 * constructor.
 */
package splash;

import com.norvabex.ads.AdsClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.pingback.BootScreenPingback;
import ads.storage.LocalPrefs;
import ads.tunnel.AdRequestConfig;
import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;

import ad.tracking.PingbackSender;

import adnconfig.AztConfig;

public class SplashAdBase {
    /**
     * A new id for each instance; it is also passed as the request count and used as the key for
     * feedback and interactive logs.
     */
    protected final int sessionId = AdsUtils.nextRequestId();
    protected final Map<String, Object> customInfo = new HashMap<>();
    protected final AtomicBoolean requested = new AtomicBoolean(false);
    protected final AtomicBoolean parsed = new AtomicBoolean(false);
    protected final SplashListener callback;
    protected final AztConfig adLog;
    protected final Map<String, Object> extraParams;
    protected final AdRequestConfig requestParams;
    protected final AdsClient adsClient;
    protected final BootScreenPingback reporter;
    protected String feedbackLogId;
    protected String feedbackLogKey;
    protected String adCustomInfo;
    SplashReport costInfo = new SplashReport();
    protected AtomicBoolean dismissed = new AtomicBoolean(false);
    protected AtomicBoolean notShown = new AtomicBoolean(false);
    /**
     * -999 means no status is pending; sendStageCost uses this value only when costInfo.resultCode
     * still equals -999.
     */
    protected int pendingStatus = -999;

    SplashAdBase(AdsClient client, BootScreenPingback reporter, Map<String, Object> extras, SplashListener callback) {
        this.callback = callback;
        this.extraParams = extras;
        this.requestParams = new AdRequestConfig();
        this.requestParams.setChannelCode(AdsUtils.getPlayerId());
        this.requestParams.setAutoPlay(false);
        this.requestParams.setCount(this.sessionId);
        this.requestParams.setFullscreenAd(true);
        adsClient = client;
        this.reporter = reporter;
        adLog = new AztConfig("101");
        adLog.enabled = true;
        // Milliseconds divided by 1000 give whole seconds; for example, a gap of 1,500,000 ms
        // stores 1500. A missing "lastStartAppTime" reads as 0, which gives the full server time
        // in seconds.
        long sit = (AdsUtils.currentServerTimeMillis() - LocalPrefs.getInstance().getLong("lastStartAppTime", 0L)) / 1000L;
        customInfo.put("cursit", sit);
        customInfo.put("lc", "1");
        PingbackSender.getInstance().startStage(3);
    }

    public void onAdFinished(boolean completed, String scheme) {
        // A completed ad is recorded as 0, and anything else as 2.
        costInfo.setIcResult(completed ? 0 : 2, scheme);
        sendStageCost();
    }

    void reportAdParse(int status) {
        Map params = new HashMap();
        // customInfo is flattened with ";" and ":" separators, and a final ";" is appended.
        String customInfoStr = AdsUtils.joinMap(customInfo, ";", ":", true) + ";";
        params.put("customInfo", customInfoStr);
        reporter.reportErrorResult(sessionId, status, requestParams, params);
        costInfo.resultCode = status;
        // A negative status is a failure, so the stage cost is sent now.
        if (status < 0) {
            sendStageCost();
        }

        AdsClient.setFeedbackLog(sessionId, feedbackLogId);
        AdsClient.setFeedbackLog(sessionId, feedbackLogKey);
        String info = (notShown.get() ? "not show!" : "") + " ad parse status:" + status + ", StartMode: " + true;
        AdsClient.addInteractiveLog(sessionId, info);
    }

    void sendStageCost() {
        // Falls back to pendingStatus when no parse status has been recorded.
        if (costInfo.resultCode == -999 && pendingStatus != -999) {
            costInfo.resultCode = pendingStatus;
        }

        Map<String, String> reportData = new HashMap<>();
        reportData.put("customInfo", costInfo.toString());
        reportData.put("adCustomInfo", adCustomInfo);
        reportData.put("errorMessage", costInfo.getResultMessage());
        CupidLog.debugArgs("ColdSplash sendSplashStageCost():", reportData);
        reporter.reportSplashCostTime(requestParams, reportData);
        PingbackSender.getInstance().finishStage();
    }

    public void start() {
        throw new NullPointerException();
    }

    public void onReady() {
    }

    public void markDismissed() {
        dismissed.set(true);
    }
}
