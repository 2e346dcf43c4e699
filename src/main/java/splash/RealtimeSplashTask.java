/*
 * Fetches a splash ad from the server in real time and parses the response into the inherited
 * stage fields. requestRealtime builds the URL and starts an HttpRequestTask whose callback stores
 * the response and unparks the calling thread, which meanwhile parks for at most the timeout plus
 * 2 ms. Afterwards the response status is mapped to an error code, and the body is parsed by
 * parseRealtimeData only for status 0. getRealtimeResult and getRealtimeInfo expose the raw
 * response and the bundle's signature.
 */
package splash;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.json.JSONObject;

import ads.creative.AdGroup;
import ads.creative.AdItem;
import ads.creative.AdResponse;
import ads.giant.BootScreenManager;
import ads.storage.LocalPrefs;
import ads.tunnel.CupidLog;
import ads.tunnel.AdRequestConfig;
import ad.tracking.HttpRequestTask;
import app.download7.HttpResponse;

class RealtimeSplashTask extends SplashStage {
    private HttpResponse realtimeResult;
    private final int splashType;
    private final AdRequestConfig session;

    RealtimeSplashTask(AdRequestConfig cfg, int slotType) {
        this.splashType = slotType;
        this.session = cfg;
    }

    /**
     * Returns 1 when the first slot has items, -21 when the JSON or AdResponse construction
     * throws, and -22 when there are no slots or the first slot is empty; the caller stores the
     * result as errorCode.
     */
    private int parseRealtimeData(String data) {
        try {
            synchronized (this.session) {
                CupidLog.debug("ColdSplash parseRealtimeBootScreenData");
                // False here, where ColdSplashLocalTask sets true, so the same config builds the
                // realtime response in non-interstitial mode.
                this.session.setInterstitial(false);
                this.bundle = new AdResponse(this.splashType, new JSONObject(data), this.session);
                CupidLog.debug("ColdSplash parseRealtimeBootScreenData end");
            }
        } catch (Exception e) {
            return -21;
        }
        List<AdItem> adList;
        List<AdGroup> slots = this.bundle.getSlots();
        if (slots == null || slots.size() == 0) {
            // No slots clears enabled, while an empty slot sets it from whether any items were
            // filtered out.
            this.enabled = false;
            return -22;
        }

        AdGroup adGroup = slots.get(0);
        adList = adGroup.getItems();
        this.ads = adList;
        if (adList == null || adList.size() == 0) {
            this.enabled = adGroup.getFilteredItems() != null
                    && adGroup.getFilteredItems().size() > 0;
            return -22;
        }
        this.localState = adList.get(0).getOrderItemType();
        this.adsLoaded = adGroup.getDuration();
        this.adnStatus = adGroup.getStatus();
        return 1;
    }

    HttpResponse getRealtimeResult() {
        return this.realtimeResult;
    }

    String getRealtimeInfo() {
        if (this.bundle == null) {
            return "";
        }
        return this.bundle.getSignature();
    }

    int requestRealtime(String urlParams, boolean isFirstBoot, int timeout) {
        Map<String, String> params = new HashMap<>();
        params.put("prid", LocalPrefs.getInstance().getString("bsprid"));
        params.put("prts", LocalPrefs.getInstance().getString("rsst"));
        params.put("edt", timeout + "");
        params.put("bfs", isFirstBoot ? "1" : null);
        params.put("rm", "1");
        params.put("asm", "0");

        String url = BootScreenManager.getInstance().generateExternalRequestUrl(
                1, true, "", params);
        url += ("&" + urlParams);
        String finalUrl = url;
        CupidLog.debug("ColdSplash url" + ":" + finalUrl);
        // Captured so the callback, which may run on another thread, can wake exactly this thread.
        Thread curThread = Thread.currentThread();
        new HttpRequestTask(1, null,
                timeout, response -> {
            realtimeResult = response;
            LockSupport.unpark(curThread);
        }).execute(finalUrl);
        //wait bootscreen request to complete
        LockSupport.parkNanos((timeout + 2) * 1000000L);
        CupidLog.debug("ColdSplash RealProcessing wait end.");
        // With no response by now, a status 1 response is synthesized, so a timeout yields -20
        // below.
        if (realtimeResult == null) {
            realtimeResult = new HttpResponse("http timeout by LockSupport",
                    1);
        }
        // Status 0 stores the raw body as slotId and parses it; status 1 gives -20; any other
        // status gives -19.
        if (realtimeResult.status == 0) {
            // normal response
            this.slotId = realtimeResult.data;
            this.errorCode = parseRealtimeData(this.slotId);
        } else if (realtimeResult.status == 1) {
            this.errorCode = -20;
        } else {
            this.errorCode = -19;
        }

        return this.errorCode;
    }
}
