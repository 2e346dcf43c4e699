/*
 * Loads one splash ad (type 5) asynchronously against a deadline. The constructor trims the
 * timeout by time already spent, arms a timer on its own HandlerThread, and starts the request.
 * The first of the loader's error, its success, or the timer message reports through
 * SplashAdLoadCallback. The finished flag lets only that first outcome through and then stops the
 * timer. Each report carries the order index and a customInfo string with network type, code id,
 * elapsed time, state, remaining timeout and cached-load flag.
 */
package ad.union;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.norvabex.ads.AdsClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import ads.creative.AdItem;
import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;
import adn.AdInfo;
import adn.AdLoader;
import adn.AdnLoaderProvider;
import adn.NativeAdData;

/**
 * 广告联盟开屏广告加载处理器
 */
class SplashAdLoadHandler {
    private final AdnCode adnCode;
    private final int adId;
    private final SplashAdLoadCallback callback;
    private long timeoutMillis;
    /**
     * Set by the first notify call; later outcomes are dropped.
     */
    private final AtomicBoolean finished = new AtomicBoolean(false);

    /**
     * Dedicated thread whose looper delivers the timeout message; stopTimer quits it.
     */
    private HandlerThread timerThread;
    private boolean cacheLoaded = false;
    private Handler timeoutHandler;

    /**
     * customParams is read without a null check, so it must be non-null.
     */
    SplashAdLoadHandler(AdItem adItem, Map<String, Object> customParams, long timeoutMillis, SplashAdLoadCallback callback) {
        this.adnCode = new AdnCode(adItem.getDspType(), adItem.getAdnCodeId(), adItem.getApkDownloadInfo());
        this.adnCode.adnAdType = 5;
        this.callback = callback;
        this.adId = adItem.getOrderIndex();
        this.timeoutMillis = timeoutMillis;
        timerThread = new HandlerThread("cupid_load_timer");
        timerThread.start();
        // Any message on this handler counts as the timeout and reports -1099 with the whole
        // remaining timeout as the elapsed time.
        timeoutHandler = new Handler(timerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                CupidLog.debug("splash load time out" + SplashAdLoadHandler.this.timeoutMillis);
                notifyLoadError(-1099, "timeout", SplashAdLoadHandler.this.timeoutMillis);
            }
        };
        // __berTime is compared with SystemClock.elapsedRealtime, so it must come from that clock.
        // Example: timeout 3000 ms and berTime 1000 ms ago leave 2000 ms.
        long berTime = AdsUtils.objectToLong(customParams.get("__berTime"), 0L);
        if (berTime > 0L) {
            this.timeoutMillis = timeoutMillis - (SystemClock.elapsedRealtime() - berTime);
        }
        // With 5 ms or less left, the request is never sent: -991 is reported with useTime 5,
        // which also quits the timer thread.
        if (this.timeoutMillis <= 5) {
            notifyLoadError(-991, "no left time", 5L);
            return;
        }
        // Armed before the request, so a loader that never calls back still ends in a timeout
        // report.
        timeoutHandler.sendEmptyMessageDelayed(1, this.timeoutMillis);
        noticeAdnServer(customParams);
    }

    /**
     * Builds the error info, with the message URL-encoded, and only the first of all notify calls
     * reaches the callback.
     */
    private void notifyLoadError(int errCode, String errMsg, long useTime) {
        if (finished.compareAndSet(false, true)) {
            Map<String, String> loadInfo = new HashMap<>();
            loadInfo.put("AD_ID", adId + "");
            loadInfo.put("customInfo", buildCustomInfo(0, useTime));
            loadInfo.put("errorMessage", "errCode:" + errCode + ";errMsg:" + AdsUtils.urlEncodeSafe(errMsg));
            if (null != callback) {
                callback.onLoadError(loadInfo);
            }
            stopTimer();
        }
    }

    private void notifyLoadSuccess(NativeAdData adData, long useTime) {
        if (finished.compareAndSet(false, true)) {
            Map<String, String> loadInfo = new HashMap<>();
            loadInfo.put("AD_ID", adId + "");
            loadInfo.put("customInfo", buildCustomInfo(1, useTime));
            if (null != callback) {
                callback.onLoadSuccess(adData, loadInfo);
            }
            stopTimer();
        }
    }

    /**
     * Example: adnType 4, codeId c1, 300 ms, success, timeout 2000, cached gives
     * "rm:0;adnType:4;adnCodeId:c1;time:300;s:1;rtime:2000;dy:3;". rtime is the adjusted timeout.
     */
    private String buildCustomInfo(int state, long useTime) {
        return "rm:0" +
          ";adnType:" + adnCode.adnType +
          ";adnCodeId:" + adnCode.codeId +
          ";time:" + useTime +
          ";s:" + state +
          ";rtime:" + timeoutMillis +
          ";dy:" + (cacheLoaded ? "3" : "2") +
          ";";
    }

    private void noticeAdnServer(Map<String, Object> customParams) {
        CupidLog.debug("noticeAdnServerAdm(): adId: " + adId);
        AdLoader adLoader = AdnLoaderProvider.getLoader(adnCode.adnType, AdsClient._context);
        long startTime = System.currentTimeMillis();
        AdInfo.Builder builder = new AdInfo.Builder();
        AdInfo adInfo = builder.setAdType(5).setCodeId(adnCode.codeId).setAdm(adnCode.admToken).setAdCount(1).build();
        // For adnType 4 with a cacheLoad key, the timeout sent is 0. Otherwise the remaining
        // timeout is sent, and cacheLoaded still records whether the key exists; its value is
        // never inspected.
        if (adnCode.adnType == 4 && customParams.containsKey("cacheLoad")) {
            cacheLoaded = true;
            adInfo.setTimeout(0);
        } else {
            cacheLoaded = customParams.containsKey("cacheLoad");
            adInfo.setTimeout((int) timeoutMillis);
        }
        // Sizes come from customParams, with 360x640 for express views and 720x1280 for image
        // views as the defaults given to the converters.
        adInfo.setExpressViewSize(AdsUtils.objectToFloat2(customParams.get("expressViewWidth"), 360.0F),
          AdsUtils.objectToFloat2(customParams.get("expressViewHeight"), 640.0F)
        );
        adInfo.setImageViewSize(AdsUtils.objectToInt(customParams.get("imageViewWidth"), 720),
          AdsUtils.objectToInt(customParams.get("imageViewHeight"), 1280)
        );
        adLoader.loadSplashAd(adInfo, new AdLoader.SplashAdListener() {
            @Override
            public void onError(int code, String errMsg) {
                long useTime = System.currentTimeMillis() - startTime;
                CupidLog.debug("onSplashAdLoad(): is error." + adId + "," + code + "," + errMsg + ";use time:" + useTime);
                notifyLoadError(code, errMsg, useTime);
            }

            @Override
            public void onAdLoaded(List<NativeAdData> adList) {
                long useTime = System.currentTimeMillis() - startTime;
                // A null or empty list is reported as error -999; only the first ad is passed on.
                if (adList != null && adList.size() > 0) {
                    CupidLog.debug("onSplashAdLoad(): success." + adId + "; useTime:" + useTime);
                    notifyLoadSuccess(adList.get(0), useTime);
                } else {
                    CupidLog.debug("onSplashAdLoad(): is null." + adId + "; useTime:" + useTime);
                    notifyLoadError(-999, "load_null", useTime);
                }
            }
        });
    }

    /**
     * Removes the pending timeout and quits the looper. This also runs on the timer thread itself
     * after a timeout, and exceptions are only logged.
     */
    private void stopTimer() {
        try {
            timeoutHandler.removeMessages(1);
            timerThread.quit();
        } catch (Exception e) {
            CupidLog.errorWithException("load ad adn:", e);
        }
    }

    /**
     * onLoadError receives AD_ID, customInfo and errorMessage, and onLoadSuccess receives the ad
     * with AD_ID and customInfo. Either may run on the loader's callback thread or on the timer
     * thread.
     */
    public interface SplashAdLoadCallback {
        void onLoadError(Map<String, String> loadInfo);

        void onLoadSuccess(NativeAdData adData, Map<String, String> loadInfo);
    }
}
