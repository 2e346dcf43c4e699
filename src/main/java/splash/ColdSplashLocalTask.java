/*
 * Loads the cold-start splash ad from locally stored mixer data and records the result in the
 * inherited stage fields. The constructor first reads the cached brief from
 * SplashRules.getBriefBootScreen2. With no brief it parses at once; otherwise it copies the cached
 * priority into errorCode or localState. If SplashRules.canRequestSplash refuses that state, the
 * task is marked unavailable and parsed synchronously; otherwise parsing runs on a
 * splash_parse_local thread that callers wait on through waitForParse. The parseStarted flag lets
 * parseLocal do its work at most once, whichever path reaches it first.
 */
package splash;

import android.text.TextUtils;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import ads.creative.AdGroup;
import ads.creative.AdItem;
import ads.creative.AdResponse;
import ads.giant.BootScreenManager;
import ads.tunnel.CupidLog;
import ads.tunnel.AdRequestConfig;
import ads.tunnel.AdsUtils;

class ColdSplashLocalTask extends SplashStage {
    /**
     * Set through compareAndSet so a synchronous call and the background thread can never both
     * parse.
     */
    private final AtomicBoolean parseStarted = new AtomicBoolean(false);
    private boolean available = true;
    private final int splashType;
    private final AdRequestConfig session;
    private String briefData;
    /**
     * Stays null when parsing already ran in the constructor, so waitForParse then returns at
     * once.
     */
    private Thread parseThread;

    ColdSplashLocalTask(AdRequestConfig cfg, int slotType, boolean isDirectSplash) {
        this.splashType = slotType;
        this.session = cfg;

        Pair<Integer, String> briefScreen = SplashRules.getBriefBootScreen2();
        CupidLog.debug("ColdSplash boi:" + briefScreen);
        if (briefScreen == null) {
            // 无缓存, 需要本地解析
            parseLocal();
        } else if (briefScreen.first <= 0) { //有缓存, 但缓存是无广
            // A cached brief with priority 0 or below is kept as the error code, and localState
            // keeps its inherited value for the check below.
            this.errorCode = briefScreen.first;
            this.briefData = briefScreen.second;
        } else { //有缓存且有广
            // Positive priorities (1 to 4 from the brief's ot mapping) become localState, which
            // canRequestSplash checks next.
            this.localState = briefScreen.first;
            this.briefData = briefScreen.second;
        }

        // 是否限制拉开屏广
        if (!SplashRules.canRequestSplash(this.localState, isDirectSplash)) {
            // Even when refused, the ads are parsed so error codes and ad data are filled; if the
            // brief was null this call does nothing because parsing already ran.
            this.available = false;
            parseLocal();
            return;
        }
        if (!parseStarted.get()) {
            parseThread = new Thread(this::parseLocal, "splash_parse_local");
            parseThread.start();
        }
    }

    /**
     * Prefers the cached brief. When it is null or empty, as with the (-25, "") pair, it rebuilds
     * a boi= entry from the parsed ads, so call it after waitForParse.
     */
    String getSplashInfo() {
        if (TextUtils.isEmpty(briefData)) {
            return "boi=" + AdsUtils.urlEncodeSafe(SplashRules.buildAdLog(this.ads));
        }
        return briefData;
    }

    /**
     * An interrupt is logged and swallowed, so the method can return before parsing has finished.
     */
    void waitForParse() {
        if (parseThread != null) {
            try {
                parseThread.join();
            } catch (Exception e) {
                CupidLog.errorWithException("ColdSplash local join", e);
            }
        }

        CupidLog.debug("ColdSplash local join end.");
    }

    boolean isAvailable() {
        return this.available;
    }

    /**
     * Error codes: -2 with no stored mixer response, -13 with no slots, getFailCode when the first
     * slot has no items, -3 on any exception, 0 on success.
     */
    void parseLocal() {
        if (parseStarted.compareAndSet(false, true)) {
            this.slotId = BootScreenManager.getInstance().getMixerResponse();
            if (TextUtils.isEmpty(this.slotId)) {
                this.errorCode = -2;
                return;
            }
            // parse local data to response
            List<AdItem> adList;
            try {
                // The interstitial flag and the AdResponse built with it are kept together under
                // the session lock; RealtimeSplashTask sets the flag to false under the same kind
                // of lock.
                synchronized (session) {
                    CupidLog.debug("ColdSplash sync local begin");
                    session.setInterstitial(true);
                    this.bundle = new AdResponse(this.splashType, new JSONObject(this.slotId),
                            session);
                    CupidLog.debug("ColdSplash sync local end");
                }
                List<AdGroup> slots = this.bundle.getSlots();
                if (slots == null || slots.size() == 0) {//没有广告
                    this.errorCode = -13;
                    return;
                }
                AdGroup adGroup = slots.get(0);
                adList = adGroup.getItems();
                this.ads = adList;
                if (adList == null || adList.size() == 0) {//没有广告
                    // enabled tells whether ads were filtered out rather than never present.
                    this.ads = null;
                    this.enabled = adGroup.getFilteredItems() != null
                            && adGroup.getFilteredItems().size() > 0;
                    this.errorCode = SplashRules.getFailCode(adGroup);
                    return;
                }
                //有广告了
                this.errorCode = 0;
                this.adsLoaded = adGroup.getDuration();
                this.adnStatus = adGroup.getStatus();
                // Overrides any localState taken from the cached brief.
                this.localState = adList.get(0).getOrderItemType();
            } catch (Exception e) {
                CupidLog.errorWithException("ColdSplash sync(): error", e);
                this.errorCode = -3;
            }
        }
    }
}
