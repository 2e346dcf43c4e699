/*
 * Runs the cold-start splash decision on a background thread. It reads local splash data and, when
 * asked to, requests realtime data within a timeout. It then either starts a creative download or
 * waits for the ad SDK to initialize and load, and reports a success or an error code. Every
 * budget is counted from costInfo.createTime, so each wait shrinks as earlier stages use time.
 * useLocal picks which SplashStage feeds later steps, and the requested flag lets only the first
 * reportError or reportSuccess reach the listener. start must run first because it sets firstStart
 * and the timeouts that runStages reads.
 */
package splash;

import android.os.SystemClock;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.PriveMex;

import adn.AdnInitializer;
import ads.creative.AdItem;
import ads.giant.BootScreenManager;
import ads.pingback.BootScreenPingback;
import ads.storage.LocalPrefs;
import ad.tracking.PingbackSender;
import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;
import ad.union.AdnConfigManager;
import ad.union.SplashAdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 冷启动开屏广告时序控制：读取本地数据，必要时请求实时数据，再加载adn广告或下载素材，最后回调结果。
 */
public class ColdSplash extends SplashAdBase {
    /**
     * Monitor for the SDK initialization wait; the init callback notifies it when it sees status
     * 4.
     */
    private final byte[] initLock = new byte[0];
    private final boolean isQcTest;
    /**
     * True while localStage supplies the ads. requestRealtimeData sets it false when the realtime
     * result is used, and every later stage lookup follows it.
     */
    private boolean useLocal = true;
    private boolean firstStart = false;
    /**
     * Result of the adn load. It stays 0 until the first load callback or the timeout check. 1
     * means an ad, -1 means empty, 2 means a load failure or a timeout with ads left, that is,
     * one for which SplashRules.checkAllShown returned false.
     */
    private int loadResult = 0;
    /**
     * 0 before any wait, -2 once waitAdnInit starts a timed wait, and 1 after the init callback
     * reports status 4. loadAds reads -2 to record that a wait happened.
     */
    private int initState = 0;
    /**
     * Set by runStages when the local read asks for a realtime request. It selects timeouts, error
     * codes and the "lc" value.
     */
    private boolean realtimeStarted = false;

    /**
     * Timeouts in milliseconds, compared with SystemClock.elapsedRealtime differences.
     * loadRemoteConfig may replace them from LocalPrefs and passes these values as the defaults.
     */
    private int firstStartTimeout = 1800;
    private int secondStartTimeout = 600;
    private int startTimeout = 600;
    /**
     * Margin subtracted from each remaining budget, so a wait ends this many milliseconds before
     * its limit.
     */
    private int checkInterval = 30;
    private int firstRealtimeTimeout = 1480;
    private int firstRealtimeXgTimeout = 1480;
    private int firstRealtimeWaitAdnTime = 1280;
    private int responseTimeout = 380;
    private int initAdnTimeout = 200;
    
    /**
     * readLocalData builds localStage. realtimeStage is set only by requestRealtimeData, so it
     * stays null when no realtime request was made.
     */
    private ColdSplashLocalTask localStage;
    private SplashStage realtimeStage;

    protected Thread timerThread;

    /**
     * Monitor shared by the ad load callback and waitLoadAdnAd.
     */
    private final byte[] adLock = new byte[0];

    /*
     * @param params: firstStart = "1" 表示首次启动
     */
    public ColdSplash(AdsClient client, BootScreenPingback pingback, Map<String, Object> params, SplashListener callback) {
        super(client, pingback, params, callback);
        CupidLog.debug("ColdSplash(): start.");

        // A cold start keeps ads disallowed in the request config; HotSplash allows them.
        requestParams.setAdAllowed(false);
        adLog.isHot = false;
        // QC test mode is on when the player id equals a fixed value. It is passed to
        // onErrorReport and adds a pingback flush in reportAdParse.
        isQcTest = "PLAYER_ID_PLACEHOLDER".equals(AdsUtils.getPlayerId());
    }

    /**
     * 等待adn sdk初始化，返回是否初始化成功
     */
    private boolean waitAdnInit() {
        // The budget is initAdnTimeout without a realtime request. With one, it is
        // firstRealtimeWaitAdnTime on the first start and responseTimeout otherwise. It is counted
        // from object creation, not from this call.
        long initWait = computeInitWait(firstStart, realtimeStarted);
        costInfo.waitAd = initWait;
        final SplashStage stage = useLocal ? localStage : realtimeStage;

        CupidLog.debug("ColdSplash waitAdnInitSuccess: " + stage.adnStatus);
        // With adnStatus 4 the method may wait for initialization. Otherwise it returns at once
        // whether getAdnStatus(8) is 3.
        if (stage.adnStatus == 4) {
            // 等待sdk初始化结束
            if (AdnInitializer.getInitMode() == 1) {
                AdnInitializer.InitCallback callback = new AdnInitializer.InitCallback() {
                    @Override
                    public void onStatus(int statusCode) {
                        if (statusCode == 4) {
                            synchronized (initLock) {
                                initState = 1;
                                initLock.notify();
                            }
                        }
                    }
                };
                AdnInitializer.addInitCallback(callback);
                // initState is checked under the lock. A callback that fired before this block has
                // already set it to 1, so the wait is skipped instead of missing the notify.
                synchronized (initLock) {
                    try {
                        if (initState == 0) {
                            initState = -2;
                            // 减去2ms，留出加载广告的处理时间..
                            long waitLeft = initWait - (SystemClock.elapsedRealtime() - costInfo.createTime) - 2;
                            CupidLog.debug("ColdSplash waitAdnInitSuccess：" + waitLeft);
                            if (waitLeft > 0) {
                                initLock.wait(waitLeft); // 超时,结束等待，以进行下一步处理
                            }
                        }
                    } catch (InterruptedException e) {
                        CupidLog.errorWithException("ColdSplash waitAdnLoad:", e);
                    }
                }
                // The callback is removed whether the wait ended by notify, timeout or interrupt.
                AdnInitializer.removeInitCallback(callback);
            }
            return AdnInitializer.isInitSuccess();
        } else {
            return  AdnInitializer.getAdnStatus(8) == 3;
        }
    }

    /**
     * 加载商业adn广告
     * */
    private int waitLoadAdnAd() {
        // Example: a later cold start with startTimeout 600, 250 ms spent and checkInterval 30
        // leaves 600 - 250 - 30 = 320 ms. Zero or less returns -1 without starting a load.
        long loadTime = getRemainingLoadTime(firstStart);
        costInfo.waitTimeLimit = loadTime;
        CupidLog.debug("ColdSplash waitLoadAdnAdSuccess(): left time is " + loadTime);
        if (loadTime <= 0) {
            return -1;
        }
        extraParams.put("cacheLoad", true);
        extraParams.put("__berTime", SystemClock.elapsedRealtime());

        final SplashStage stage = useLocal ? localStage : realtimeStage;

        SplashAdManager.getInstance().loadAd(adsClient, requestParams, stage.bundle, extraParams,
            loadTime, (resultCode, adnReport) -> {
                // Only the first callback that finds loadResult at 0 counts; later callbacks for
                // the same load change nothing.
                synchronized (adLock) { // 第一次通知时，开启处理入口
                    if (loadResult == 0) {
                        if (resultCode == SplashAdManager.RESULT_SUCCESS) { // 有广告
                            loadResult = 1;
                        } else if (resultCode == SplashAdManager.RESULT_EMPTY) { // 无广告
                            loadResult = -1;
                        } else { // 加载失败
                            loadResult = 2;
                        }
                        adLock.notify();
                    }
                }
            });

        CupidLog.debug("ColdSplash waitLoadAdnAdSuccess(): addAdnData");
        synchronized (adLock) {
            try { // 等待加载回调
                // Checking loadResult under the lock means a callback that already arrived is not
                // waited for again.
                if (loadResult == 0) {
                    adLock.wait(loadTime);
                }
            } catch (Exception e) {
                CupidLog.errorWithException("ColdSplash loadAdnAd():", e);
            }
        }
        
        // Still 0 here means no callback came within loadTime. It stays 0 when checkAllShown
        // reports no ads left.
        synchronized (adLock) {
            if (loadResult == 0) {
                // 都没有返回结果，说明加载超时。
                boolean hasLeftAds = !SplashRules.checkAllShown(stage.ads);
                CupidLog.debug("ColdSplash load ad error. hasLeftAds:" + hasLeftAds);
                if (hasLeftAds) {
                    // 有可用广告
                    loadResult = 2;
                }
            }
        }
        // The result is 1, -1 or 2 from the callback, 2 or 0 after a timeout, and -1 when no time
        // was left.
        return loadResult;
    }
    
    private long computeInitWait(final boolean firstStart, final boolean realtimeStarted) {
        long waitLeft = initAdnTimeout;
        if (realtimeStarted) {
            waitLeft = firstStart ? firstRealtimeWaitAdnTime : responseTimeout;
        }
        return waitLeft;
    }

    // 开屏素材下载的剩余等待时间
    private long getDownloadWaitTime() {
        // Always based on firstStartTimeout, because runStages starts downloads only on the first
        // start. Example: 1800 - 400 ms spent - 30 = 1370 ms.
        return firstStartTimeout - (SystemClock.elapsedRealtime() - costInfo.createTime) - checkInterval;
    }

    private long getRemainingLoadTime(boolean firstStart) {
        int limitTime = firstStart ? firstStartTimeout : startTimeout;
        return limitTime - (SystemClock.elapsedRealtime() - costInfo.createTime) - checkInterval;
    }

    /**
     * 得到请求接口的超时时间
     *
     * @param firstStart    标识是否冷启动的第一次开屏
     * @param localCode     本地数据的读取结果
     * @return  realtimeTimeout
     */
    private int getRealtimeTimeout(boolean firstStart, int localCode) {
        int realtimeTimeout;
        // Example: a first start with local state 1 uses firstRealtimeTimeout (1480). States 0, 2
        // and 3 use firstRealtimeXgTimeout. Any other state uses firstRealtimeWaitAdnTime (1280).
        // Later starts always use responseTimeout (380).
        if (firstStart) {
            if (localCode == 1) {
                realtimeTimeout = firstRealtimeTimeout;
            } else if (localCode == 2
                    || localCode == 3
                    || localCode == 0) {
                realtimeTimeout = firstRealtimeXgTimeout;
            } else {
                realtimeTimeout = firstRealtimeWaitAdnTime;
            }
        } else {
            // 非首次开屏
            realtimeTimeout = responseTimeout;
        }
        return realtimeTimeout;
    }

    private void reportError(int errorCode) {
        // requested flips only once, so a second report is dropped. pendingStatus keeps the code
        // for markDismissed.
        if (requested.compareAndSet(false, true)) {
            pendingStatus = errorCode;
            // stage is null when start reports -1 before readLocalData runs, so the bundle
            // argument is guarded.
            SplashStage stage = useLocal ? localStage : realtimeStage;

            CupidLog.debug("ColdSplash error." + errorCode + ", " + useLocal);
            costInfo.endTime = SystemClock.elapsedRealtime();
            // After onReady sets notShown, the result is still recorded, but the listener call and
            // the parse report are skipped.
            if (!notShown.get()) { // 已取消，则不回调结果
                callback.onErrorReport(errorCode, sessionId, realtimeStarted, isQcTest,
                        stage != null ? stage.bundle : null,
                        requestParams);
                // "lc" is "0" after a realtime request and "1" when only local data was used.
                customInfo.put("lc", realtimeStarted ? "0" : "1");
                reportAdParse(errorCode);
            }
        }
    }

    private void reportSuccess(int resultCode) {
        if (requested.compareAndSet(false, true)) {
            pendingStatus = resultCode;
            SplashStage stage = useLocal ? localStage : realtimeStage;

            CupidLog.debug("ColdSplash success." + resultCode + ", " + useLocal);
            // Only runStages calls this, after a stage has been chosen and its first ad read, so
            // stage is not null here.
            List<PriveMex> ads = AdsUtils.toCupidAds(stage.ads, requestParams);
            costInfo.endTime = SystemClock.elapsedRealtime();

            if (!notShown.get()) { // 已取消，则不回调结果;
                callback.onAdsReady(ads, sessionId, stage.bundle, requestParams);
                // Unlike reportError, "lc" follows the result code: 1 gives "0" and any other
                // value gives "1".
                customInfo.put("lc", resultCode == 1 ? "0" : "1");
                reportAdParse(resultCode);
            }
        }
    }

    private void loadRemoteConfig() {
        // "rcte" is read in both branches. The other keys depend on firstStart, so initFirstStart
        // must run before this.
        List<String> kyes = new ArrayList<>();
        kyes.add("rcte");
        if (firstStart) {
            kyes.add("fstt");
            kyes.add("slst");
            kyes.add("frt");
            kyes.add("frwat");
            kyes.add("frxgt");

            // The current field values are passed as defaults for each key.
            Map<String, String> map = LocalPrefs.getInstance().getStrings(kyes);
            
            firstStartTimeout = AdsUtils.objectToInt(map.get("fstt"), firstStartTimeout);
            secondStartTimeout = AdsUtils.objectToInt(map.get("slst"), secondStartTimeout);
            firstRealtimeTimeout = AdsUtils.objectToInt(map.get("frt"), firstRealtimeTimeout);
            firstRealtimeWaitAdnTime = AdsUtils.objectToInt(map.get("frwat"), firstRealtimeWaitAdnTime);
            firstRealtimeXgTimeout = AdsUtils.objectToInt(map.get("frxgt"), firstRealtimeXgTimeout);
            checkInterval = AdsUtils.objectToInt(map.get("rcte"), checkInterval);
        } else {
            kyes.add("stt");
            kyes.add("rto");
            kyes.add("iatt");

            Map<String, String> map = LocalPrefs.getInstance().getStrings(kyes);
            
            startTimeout = AdsUtils.objectToInt(map.get("stt"), startTimeout);
            responseTimeout = AdsUtils.objectToInt(map.get("rto"), responseTimeout);
            initAdnTimeout = AdsUtils.objectToInt(map.get("iatt"), initAdnTimeout);
            checkInterval = AdsUtils.objectToInt(map.get("rcte"), checkInterval);
        }
    }

    private void initConfig() {
    	// Order matters: loadRemoteConfig chooses its keys from the firstStart value set here.
    	initFirstStart();
        loadRemoteConfig();
    }

    /**
     * Maps the loadAds result to a reported code. A result of 1 or 2 gives 1 after a realtime
     * request and 0 otherwise. Without realtime, -3 gives -27 and any other value -17. With
     * realtime and localCode 1, -3 gives -28 and others -23. With realtime and another localCode,
     * that code is returned unchanged.
     */
    private static int mapErrorCode(int resultAds, boolean realtimeStarted, int localCode) {
        int errorCode;
        if (resultAds == 1 || resultAds == 2) {
            errorCode = realtimeStarted ? 1 : 0;
        } else if (realtimeStarted) {
            if (localCode == 1) {
                errorCode = resultAds == -3 ? -28 :
                    -23;
            } else {
                errorCode = localCode;
            }
        } else {
            errorCode = resultAds == -3 ? -27 :
                -17;
        }
        return errorCode;
    }

    /**
     * costInfo receives the init wait time and, on success, the load time and an outcome bucket: 1
     * for an ad, 2 for a timeout with no ads left, 3 otherwise.
     */
    private int loadAds() {
        SplashStage stage = useLocal ? localStage : realtimeStage;
        long startTime = SystemClock.elapsedRealtime();

        boolean sdkInit = waitAdnInit();
        long t2 = SystemClock.elapsedRealtime();
        this.costInfo.totalInterval = t2 - startTime;
        int resultAdn;
        if (sdkInit) {
            costInfo.adTimes = 1;
            resultAdn = waitLoadAdnAd();
            costInfo.timeLimit = SystemClock.elapsedRealtime() - t2;
            costInfo.adTotalLength = resultAdn == 1 ? 1 : resultAdn == 0 ? 2 : 3;
        } else {
            // Without SDK init, adTimes is 2 if a timed wait happened and 3 otherwise. The result
            // is -3 when every ad was shown, else 2, as after a load timeout.
            costInfo.adTimes = initState == -2 ? 2 : 3;
            boolean noLeftAds = SplashRules.checkAllShown(stage.ads);
            CupidLog.debug("ColdSplash init sdk error. hasNoLeftAds:" + noLeftAds);
            resultAdn = noLeftAds ? -3 : 2;
        }

        return resultAdn;
    }

    private int readLocalData() {
        // A return of 2 tells runStages to request realtime data. Otherwise the local task's
        // errorCode is the result and its slotId becomes feedbackLogId.
        localStage = new ColdSplashLocalTask(requestParams, sessionId, firstStart);
        if (localStage.isAvailable()) {
            return 2;

        } else {
            feedbackLogId = localStage.slotId;
            return localStage.errorCode;
        }
    }

    private int requestRealtimeData() {
        // localState is capped at 4 for costInfo and also selects the realtime timeout.
        costInfo.returnType = Math.min(localStage.localState, 4);
        int waitTime = getRealtimeTimeout(firstStart, localStage.localState);
        RealtimeSplashTask realtimeTask = new RealtimeSplashTask(requestParams, sessionId);
        // realtimeStage is assigned before the blocking request so that every later lookup finds
        // it.
        realtimeStage = realtimeTask;

        int realtimeCode = realtimeTask.requestRealtime(localStage.getSplashInfo(), firstStart, waitTime);
        costInfo.result = realtimeTask.getRealtimeResult();
        adCustomInfo = realtimeTask.getRealtimeInfo();

        // A filtered code other than 0 switches to the realtime stage. The value returned is that
        // stage's errorCode, not the filtered code.
        realtimeCode = SplashRules.filterResultCode(realtimeCode, firstStart);
        if (realtimeCode != 0) {
            this.useLocal = false;
            if (realtimeCode == -22) {
                customInfo.put("ema", realtimeTask.enabled ? "1" : "0");
            }
            return realtimeStage.errorCode;
        }

        // On 0 the local task may still be parsing, so this waits for it. A negative local
        // errorCode falls back to realtime; otherwise local ads are used and marked interstitial.
        localStage.waitForParse();
        this.feedbackLogId = localStage.slotId;
        if (localStage.errorCode < 0) { // 本地无可用数据，使用实时结果
            this.useLocal = false;
            return realtimeStage.errorCode;
        } else {
            requestParams.setInterstitial(true);
            return localStage.errorCode;
        }
    }

    private void initFirstStart() {
        // The cold start time is stored again, overwriting the value start wrote from
        // getColdStartTime.
        long nowTime = AdsUtils.setColdStartTime();
        LocalPrefs.getInstance().putLong("lastStartAppTime", nowTime);
        // String.valueOf turns a missing key into "null", so only an explicit "1" marks the first
        // start.
        firstStart = extraParams != null && String.valueOf(extraParams.get("firstStart")).equals("1");
        requestParams.setSplash(firstStart);
    }

    private void runStages() {
        int errorCode;

        errorCode = readLocalData();
        // Time from creation to the end of the local read.
        costInfo.requestCount = SystemClock.elapsedRealtime() - costInfo.createTime;
        CupidLog.debug("ColdSplash read local data stag end. " + errorCode);
        if (errorCode < 0) {
            reportError(errorCode);
            return;
        }

        if (errorCode == 2) { // 发送实时广告数据请求
            realtimeStarted = true;

            long realtimeStart = SystemClock.elapsedRealtime();
            errorCode = requestRealtimeData();
            CupidLog.debug("ColdSplash realtime stag end. " + errorCode);
            costInfo.threadCount = SystemClock.elapsedRealtime() - realtimeStart;
            costInfo.connectTimeLimit = 1;
            if (errorCode < 0) {
                reportError(errorCode);
                return;
            }
        }

        final SplashDownload download;
        final SplashStage stage = useLocal ? localStage : realtimeStage;
        CupidLog.debug("ColdSplash processing code :" + (useLocal ? "local" : "real") + stage.errorCode);

        // The first ad of the chosen stage decides whether a download is needed, so stage.ads must
        // hold at least one ad here.
        AdItem ad = stage.ads.get(0);
        if (firstStart && ad.isNeedDownloadFile()) {
            // 开始下载开屏素材
            download = new SplashDownload(ad.getPortraitUrl(), ad.getRenderType());

            // With a download the SDK load is skipped. Ads are only checked with checkAllShown,
            // and clearing adsLoaded routes the final report through the branch that ignores a
            // loadAds result.
            if (stage.adsLoaded) {
                SplashRules.checkAllShown(stage.ads);
                stage.adsLoaded = false;
            }
        } else {
            download = null;
            if (stage.adsLoaded) {
                // 处理广告请求，返回成功或错误码，-3 表示无可用素材。
                int resultAds = loadAds();
                CupidLog.debug("ColdSplash load adn stag end. " + errorCode);
                errorCode = mapErrorCode(resultAds, realtimeStarted, stage.errorCode);
                
            }
        }

        // 等待下载完成
        if (download != null) {
            try {
                // 下载等待最长时间
                download.await(getDownloadWaitTime());
            } catch (Exception e) {
                CupidLog.debugArgs("ColdSplash", e);
            }

            int downloadResult = download.getResult();
            long downloadTime = download.getCostTime();
            CupidLog.debug("ColdSplash co download." + downloadResult + "," + downloadTime);
            costInfo.setRealtimeResult(downloadResult, downloadTime);
        }

        // 返回处理结果
        if (stage.adsLoaded) {
            if (errorCode < 0) {
                reportError(errorCode);
            } else {
                if (dismissed.get()) {// 已取消，按错误上报
                    errorCode = realtimeStarted ? -18 : -17;
                    reportError(errorCode);
                } else {
                    reportSuccess(errorCode);
                }
            }
        } else {
            if (dismissed.get()) {// 已取消，按错误上报
                errorCode = realtimeStarted ? -20 : -29;
                reportError(errorCode);
            } else {
                reportSuccess(errorCode);
            }
        }
    }

    @Override
    public void start() {
        CupidLog.debug("ColdSplash boot screen start.");

        // Stored before any check, so it is written even when the run stops with -1.
        LocalPrefs.getInstance().putLong("lastStartAppTime", AdsUtils.getColdStartTime());
        if (AdsUtils.getExtraW().equals("2")) {
            reportError(-1);
            return;
        }

        initConfig();
        // runStages blocks on several waits, so it runs on its own thread at priority 10, the
        // maximum Thread priority.
        timerThread = new Thread(this::runStages, "splash-stage-thread");
        timerThread.setPriority(10);
        timerThread.start();
    }

    @Override
    void reportAdParse(int resultCode) {
        // The parse report and the empty boot screen request happen only while notShown is false.
        // SDK init and the QC flush run on every call.
        if (!notShown.get()) {
            super.reportAdParse(resultCode);
            if (!realtimeStarted) {
                BootScreenManager.getInstance().sendEmptyBootScreenRequest(adsClient);
            }
        }
        AdnConfigManager.getInstance().initAdnSdk();
        if (isQcTest) {
            PingbackSender.getInstance().flush();
        }
    }

    @Override
    public void onReady() {
        // After this, results are still marked as reported but no longer reach the listener.
        notShown.set(true);
    }

    @Override
    public void markDismissed() {
        try {
            super.markDismissed();
            costInfo.setIcResult(1, "");
            // The timeout pingback and stage costs are sent only if a result with a non-negative
            // code was already reported.
            if (requested.get() && pendingStatus >= 0) { // 本次启动中，返回过广告
                HashMap<String, Object> otherMap = new HashMap<>();
                otherMap.put("customInfo", AdsUtils.joinMap(customInfo, ";", ":", true) + ";");

                PingbackSender.getInstance().sendPingback("checkReqTimeout", null, requestParams, otherMap);
                sendStageCost();
            }
        } catch (Exception e) {
            CupidLog.errorWithException("ColdSplash setTimeoutByApp():", e);
        }
    }

    public int getTimeout() {
        // The first start returns secondStartTimeout; other starts return startTimeout.
        return firstStart ? secondStartTimeout : startTimeout;
    }
}
