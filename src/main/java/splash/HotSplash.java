/*
 * Decides a hot-start splash. It checks locally cached splash data against schedule rules, then
 * either returns local ads at once or requests server ads over HTTP. For a realtime slot it may
 * also load an ad through SplashAdManager before the timeOut budget ends. A HandlerThread timer
 * reports -20, or -18 once an ad load has begun, if nothing finishes in time. Results go through
 * onHotError, onHttpSuccess or onLocalSuccess, where the requested flag lets only the first reach
 * the listener and stops the timer. fallbackError turns server failures into a local result when
 * local ads exist.
 */
package splash;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.PriveMex;

import adnconfig.AztConfig;
import ads.creative.AdGroup;
import ads.creative.AdItem;
import ads.creative.AdResponse;
import ads.giant.BootScreenManager;
import app.download7.HttpResponse;
import ads.pingback.BootScreenPingback;
import ads.storage.LocalPrefs;
import ad.tracking.HttpRequestTask;
import ad.tracking.PingbackSender;
import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;
import ad.union.AdnConfigManager;
import ad.union.SplashAdManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热启动开屏广告时序控制：
 * 1. 读取本地数据；
 * 2. 根据本地数据规则，决定是否生效；
 * 3. 需要时拉取网络数据；
 * 4. 在超时时间内返回结果。
 */
public class HotSplash extends SplashAdBase implements HttpRequestTask.ResponseCallback {
    /**
     * Posted on the timer after timeOut ms. timeoutHit tells whether parseRealtime had already
     * started an ad load.
     */
    private final Runnable timeoutTask;
    protected List<AdItem> localAds;
    protected AdResponse adsBundle;

    /**
     * Written in parseRealtime and read by timeoutTask on the timer thread.
     */
    private volatile boolean timeoutHit = false;
    private Handler timerHandler;
    /**
     * Milliseconds from params "timeOut", default 1000. Zero or less disables both the timer and
     * the network path.
     */
    private int timeOut = 1000;

    private final HandlerThread timerThread = new HandlerThread("cupid_splash_timer");
    private String entryType = "";

    public HotSplash(AdsClient client, BootScreenPingback pingback, Map<String, Object> params, SplashListener callback) {
        super(client, pingback, params, callback);
        CupidLog.debug("HotSplash(): start.");

        timeoutTask = () -> {
            CupidLog.debug("splash time over.");
            onHotError(timeoutHit ? -18 : -20);
        };

        requestParams.setVipOnly(true);
        requestParams.setAdAllowed(true);
        adLog.isHot = true;
        if (params != null) {
            timeOut = AdsUtils.objectToInt(params.get("timeOut"), 1000);
            // A missing "entryType" becomes "null" through String.valueOf. "ug" skips the schedule
            // check and "push" uses the push rule.
            entryType = String.valueOf(params.get("entryType"));
        }
        requestParams.setEntryType(entryType);
    }

    /**
     * 不再处理后续逻辑
     */
    private void onHotError(int errorCode) {
        if (requested.compareAndSet(false, true)) {
            CupidLog.debug("HotSplash error:" + errorCode);

            costInfo.endTime = SystemClock.elapsedRealtime();
            // adsBundle here is whatever loadLocalAds or fallbackError left, and it may be null.
            callback.onErrorReport(errorCode, sessionId, true, false,
                    adsBundle, requestParams);
            reportAdParse(errorCode);
            stopTimer();
        }
    }

    private void onHttpSuccess(AdResponse bundle) {
        if (requested.compareAndSet(false, true)) {
            CupidLog.debug("HotSplash success by http.");

            // Server ads replace localAds and adsBundle, are marked non-interstitial, set "lc" to
            // "0" and report parse code 1.
            requestParams.setInterstitial(false);
            localAds = bundle.getSlots().get(0).getAdItems();
            this.adsBundle = bundle;
            List<PriveMex> ads = AdsUtils.toCupidAds(localAds, requestParams);

            costInfo.endTime = SystemClock.elapsedRealtime();
            callback.onAdsReady(ads, sessionId, adsBundle, requestParams);
            customInfo.put("lc", "0");
            reportAdParse(1);
            stopTimer();
        }
    }


    /**
     * @param emaUsed : true 时按兜底成功上报
     */
    private void onLocalSuccess(boolean emaUsed) {
        if (requested.compareAndSet(false, true)) {
            CupidLog.debug("HotSplash success by local.");

            // Local ads are marked interstitial. emaUsed is true only from fallbackError and
            // reports code 1 instead of 0.
            requestParams.setInterstitial(true);
            List<PriveMex> ads = AdsUtils.toCupidAds(localAds, requestParams);

            costInfo.endTime = SystemClock.elapsedRealtime();
            callback.onAdsReady(ads, sessionId, adsBundle, requestParams);
            customInfo.put("lc", "1");
            reportAdParse(emaUsed
                    ? 1
                    : 0);
            stopTimer();
        }
    }
    
    // 读取本地数据，并规则校验是否拉取本地广告
    private void loadLocalAds() {
        // When readLocalBundle returns null, it has already reported the error.
        adsBundle = readLocalBundle();
        if (adsBundle == null) {
            return;
        }
        List<AdGroup> slotList = adsBundle.getSlots();
        // getLocalType also sets localAds from the first slot, or to null when that slot has no
        // items.
        int local = getLocalType(slotList);
        CupidLog.debug("hotSplash local type: " + local);

        HashMap<Integer, String> errorMap = new HashMap<>();
        // timeOut 不大于0时，只使用本地数据
        if (timeOut <= 0) {
            // With no time budget, a realtime slot for which useCachedAds returns true is reported
            // as -17. localAds is re-read from the bundle after the call.
            if (local >= 0 && slotList.get(0).isRealtime()) {
                if (SplashAdManager.getInstance().useCachedAds(adsBundle, adsClient, errorMap)) {
                    local = -17;
                }
                localAds = adsBundle.getSlots().get(0).getAdItems();
            }

            if (local >= 0) {
                onLocalSuccess(false);
            } else {
                onHotError(local);
            }
            callback.onStats(errorMap);
            return;
        }

        // An item with order type 1 is shown from local data at once. In this branch the
        // useCachedAds result is not checked.
        if (local == 1) {
            if (slotList.get(0).isRealtime()) {
                SplashAdManager.getInstance().useCachedAds(adsBundle, adsClient, errorMap);
                localAds = adsBundle.getSlots().get(0).getAdItems();
            }

            customInfo.put("hadn", "0");
            onLocalSuccess(false);
            callback.onStats(errorMap);
            return;

        } else {
            // Otherwise, when adLog has an adn code, the server is asked and this method returns;
            // the outcome continues in onResponse.
            if (AdnConfigManager.getInstance().hasAdnCode(adLog)) {
                customInfo.put("hadn", "1");
                customInfo.put("lc", "0");
                requestBackupAds(localAds); // 拉取网络广告数据
                return;
            }
        }

        // Without an adn code, type 0 uses local ads unless a realtime slot makes useCachedAds
        // return true, which reports -17. Negative types are reported as they are.
        if (local == 0) {
            if (slotList.get(0).isRealtime()) {
                if (SplashAdManager.getInstance().useCachedAds(adsBundle, adsClient, errorMap)) {
                    onHotError(-17);
                } else { // 使用本地广告
                    localAds = adsBundle.getSlots().get(0).getAdItems();
                    onLocalSuccess(false);
                }
                callback.onStats(errorMap);
                return;
            } else {
                onLocalSuccess(false);
                return;
            }
        } else {
            onHotError(local);
        }
    }

    // 读取本地缓存的开屏数据，并按本地规则校验
    private AdResponse readLocalBundle() {
        BootScreenManager manager = BootScreenManager.getInstance();
        String data = manager.getMixerResponse();
        // The raw cached data becomes both feedback values. parseRealtime later replaces
        // feedbackLogKey with server data.
        feedbackLogId = data;
        feedbackLogKey = feedbackLogId;

        if (TextUtils.isEmpty(data)) {
            onHotError(-2);
            return null;
        }
        // 根据本地规则，校验是否合法
        try {
            JSONObject bundleObject = new JSONObject(data);
            if (!"ug".equals(entryType)) {  // ug 入口不做拦截
                // A missing interstitialConfig makes toString throw, and the catch reports that as
                // -3 like any other parse error.
                JSONObject scheduleObject = bundleObject.optJSONObject("interstitialConfig");
                // 本地规则判定是否拉取本地广告数据
                CupidLog.debug("getLocalAdsScheduleBundle(): " + scheduleObject.toString());
                // A negative rule result is reported as that code and stops the local path.
                int local = "push".equals(entryType)
                        ? SplashRules.checkPushSplash(scheduleObject)
                        : SplashRules.canShowHotSplash2(scheduleObject, extraParams, entryType);
                if (local < 0) {
                    onHotError(local);
                    return null;
                }
            }
            requestParams.setInterstitial(true);
            return new AdResponse(sessionId, bundleObject, requestParams);
        } catch (Exception e) {
            CupidLog.errorWithException("canShowHotSplash(): error", e);
            onHotError(-3);
            return null;
        }
    }

    /**
     * 取得本地广告类型
     *
     * @return 1 有 getOrderItemType() 为 1 的广告，0 其他广告，负数为错误码
     */
    private int getLocalType(List<AdGroup> slotList) {
        if (slotList != null && slotList.size() > 0) { // 合法数据
            // Only the first slot is inspected. Its items become localAds whether the result is 1
            // or 0.
            AdGroup bundle = slotList.get(0);
            localAds = bundle.getAdItems();
            if (localAds != null && localAds.size() > 0) { // 素材数据
                for (AdItem ad : localAds) {
                    if (ad.getOrderItemType() == 1) {
                        return 1;
                    }
                }
                return 0;
            } else {
                localAds = null;
                // An empty first slot clears localAds and returns the slot's fail code; no slots
                // at all give -13.
                return SplashRules.getFailCode(bundle);
            }
        } else {  // 无投放信息
            return -13;
        }
    }

    // 解析并回调服务器下发的广告数据
    private void parseRealtime(final String data) {
        feedbackLogKey = data; // 投放bundle

        AdResponse bundle;
        try {
            requestParams.setInterstitial(false);
            // Unparseable server data goes to fallbackError with -21 and no bundle.
            bundle = new AdResponse(sessionId, new JSONObject(data), requestParams);
        } catch (Exception e) {
            fallbackError(-21, null);
            return;
        }

        List<AdGroup> bundleList = bundle.getSlots();
        if (bundleList != null && bundleList.size() > 0) { // 合法数据
            AdGroup slot = bundleList.get(0);
            List<AdItem> adItems = slot.getAdItems();

            if (adItems != null && adItems.size() > 0) {
                // A non-realtime server slot is returned at once without an ad load.
                if (!bundleList.get(0).isRealtime()) {
                    onHttpSuccess(bundle);
                    return;
                }
                // 计算剩余等待时间
                int timeLeft = timeOut - (int) (SystemClock.elapsedRealtime() - costInfo.createTime) - 35;
                CupidLog.debug("parseRealtimeBootScreenData(): timeLeft:" + timeLeft);
                if (timeLeft < 10) { // 剩余不足10毫秒，立即回调
                    if (bundleList.get(0).getTimeoutCode() == 0) {
                        fallbackError(-20, bundle);
                    } else {
                        onHttpSuccess(bundle);
                    }
                    return;
                }

                // 延时timeLeft后，根据超时处理码决定是否使用服务器广告
                timerHandler.postDelayed(() -> {
                    if (parsed.compareAndSet(false, true)) {
                        if (bundleList.get(0).getTimeoutCode() == 0) {
                            fallbackError(-20, bundle);
                        } else {
                            onHttpSuccess(bundle);
                        }
                    }
                }, timeLeft);
                // From here timeoutTask reports -18 instead of -20.
                timeoutHit = true;

                // The load gets the same timeLeft. Success and load failure both return the server
                // bundle, while an empty result falls back with -23. onStats gets the load report
                // even if the delayed check already decided.
                SplashAdManager.getInstance().loadAd(adsClient, requestParams, bundle, extraParams,
                        timeLeft, (resultCode, adnReport) -> {
                            if (parsed.compareAndSet(false, true)) {
                                if (resultCode == SplashAdManager.RESULT_SUCCESS) {// 有广告
                                    onHttpSuccess(bundle);
                                } else if (resultCode == SplashAdManager.RESULT_EMPTY) { // 无广告
                                    fallbackError(-23, bundle);
                                } else {
                                    onHttpSuccess(bundle);
                                }
                            }
                            callback.onStats(adnReport);
                        });
            } else { // 无合法广告素材
                // "ema" records whether the slot carried any ema items.
                customInfo.put("ema", slot.getEmaItems() != null && slot.getEmaItems().size() != 0 ? "1" : "0");
                fallbackError(-22, bundle);
            }
        } else { // 无投放信息
            customInfo.put("ema", "0");
            fallbackError(-22, bundle);
        }
    }

    private void fallbackError(int errorCode, AdResponse bundle) {
        // With local ads, useCachedAds returning true reports errorCode with the server bundle;
        // otherwise local ads are shown as a backup success. Without local ads, the server bundle,
        // possibly null, goes with the error.
        if (localAds != null && localAds.size() > 0) { // 有本地广告
            HashMap<Integer, String> errorMap = new HashMap<>();

            if (SplashAdManager.getInstance().useCachedAds(adsBundle, adsClient, errorMap)) {
                adsBundle = bundle;
                onHotError(errorCode);
                callback.onStats(errorMap);
                return;
            }

            // 使用本地广告
            feedbackLogKey = feedbackLogId;
            localAds = adsBundle.getSlots().get(0).getAdItems();
            onLocalSuccess(true);

        } else {
            adsBundle = bundle; // 无本地广告，上报本次请求结果
            onHotError(errorCode);
        }
    }

    /**
     * http 请求结果回调
     */
    @Override
    public void onResponse(HttpResponse response) {
        try {
            costInfo.result = response;
            int httpCode = response.status;
            // 0 表示成功
            if (httpCode == 0) {
                parseRealtime(response.data);
            } else {
                // Status 1 falls back with -20 and any other non-zero status with -19, always
                // without a bundle.
                fallbackError(httpCode == 1
                        ? -20
                        : -19, null);
            }
        } catch (Exception e) {
            CupidLog.errorWithException("hotSplash responseCallback():", e);
        }
    }

    private void requestBackupAds(List<AdItem> localAds) {
        Map<String, String> map = new HashMap<>();
        map.put("rm", "1");
        map.put("asm", "1");
        map.put("prid", LocalPrefs.getInstance().getString("bsprid"));
        map.put("prts", LocalPrefs.getInstance().getString("rsst"));
        if (localAds != null) {
            map.put("boi", SplashRules.buildAdLog(localAds));
        }
        // Example: timeOut 1000 gives "edt" "500". "boi" is added only when local ads exist.
        map.put("edt", Integer.toString(timeOut >> 1));
        
        String[] urls = new String[1];

        urls[0] = BootScreenManager.getInstance().generateExternalRequestUrl(
                1, true, "", map);
        List<AztConfig> adList = new ArrayList<>();
        adList.add(adLog);
        // The first value of the pair goes to customInfo "misst". The second, cast to String, is
        // passed to HttpRequestTask.
        Pair result = AdnConfigManager.getInstance().getAdnToken(adList, extraParams);

        customInfo.put("misst", result.first);
        customInfo.put("rdt", AdsUtils.currentServerTimeMillis());
        // The HTTP request gets half of timeOut, and this object receives its result in
        // onResponse.
        new HttpRequestTask(1, (String) result.second, timeOut / 2, this).execute(urls);
    }

    private void stopTimer() {
        try {
            // timerHandler exists only when start saw timeOut > 0. Quitting the thread drops
            // pending messages, including the delayed check from parseRealtime.
            if (timerHandler != null) {
                timerHandler.removeCallbacks(timeoutTask);
                timerThread.quit();
            }
        } catch (Exception e) {
            CupidLog.errorWithException("splash stopTimerThread:", e);
        }
    }

    @Override
    public void start() {
        CupidLog.debug("HotSplash boot screen start.");
        // The timer starts before loadLocalAds, which runs on the caller's thread and may finish
        // the whole flow synchronously.
        if (timeOut > 0) {
            timerThread.start();
            timerHandler = new Handler(timerThread.getLooper());
            timerHandler.postDelayed(timeoutTask, timeOut);
        }

        loadLocalAds();
    }

    @Override
    void reportAdParse(int resultCode) {
        CupidLog.debug("HotSplash sendPingBack():" + resultCode);
        // Adds the interval and the SplashRules report fields from extraParams before the base
        // report, then flushes pingbacks.
        customInfo.put("curit", extraParams.get("currentInterval"));
        customInfo.putAll(SplashRules.buildReportParams(extraParams));
        super.reportAdParse(resultCode);
        PingbackSender.getInstance().flush();
    }

}
