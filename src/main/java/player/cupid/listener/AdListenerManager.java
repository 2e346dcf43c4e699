/*
 * Routes player ad events and queries to listeners supplied by the host. Each role (business,
 * clicked, parameter fetcher, portrait video and interactive) has an optional listener of its own.
 * Its resolve method falls back to the shared default listener when that one is null, so the
 * default listener must implement every role interface. When both are null, notify methods do
 * nothing and queries return fixed fallbacks such as false, 0, 1.0 or null. The enable flags
 * stored by each setter are read only by isAdTypeAvailable; routing ignores them.
 */
package player.cupid.listener;

import android.app.Activity;
import android.view.View;

import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidOutsidePingbackData;
import com.iqiyi.video.qyplayersdk.cupid.listener.AdDefaultListener;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdPortraitVideoListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;

import java.util.HashMap;
import java.util.Map;

import app.playerlog.PlayerLogger;

public class AdListenerManager {

    /**
     * Serves every role whose own listener is null, whatever defaultListenerEnabled says.
     */
    private AdDefaultListener defaultListener;

    private IAdBusinessListener businessListener;
    /**
     * Flags like this one affect only isAdTypeAvailable.
     */
    private boolean businessEnabled;
    private IAdClickedListener clickedListener;
    private boolean clickedEnabled;
    private IAdCommonParameterFetcher fetcher;
    private boolean fetcherEnabled;
    private IAdPortraitVideoListener portraitListener;
    private boolean portraitEnabled;
    private IInteractADListener interactListener;
    private boolean interactEnabled;
    private boolean defaultListenerEnabled;

    public void notifyIvgAdShow(String adId) {
        // Interactive events go to the interactive listener or the default one; the other IVG
        // notify methods follow the same rule.
        IInteractADListener listener = resolveInteractListener();
        if (listener == null) {
            return;
        }
        listener.onIVGAdShow(adId);
    }

    public void notifyIvgAdVideoChanged(String fileUrl) {
        IInteractADListener listener = resolveInteractListener();
        if (listener == null) {
            return;
        }
        listener.onIVGAdVideoChanged(fileUrl);
    }

    public void notifyOutsitePingback(CupidOutsidePingbackData data, int stype) {
        // Business events such as this pingback reach the business listener or the default; with
        // both null the event is dropped without a log.
        IAdBusinessListener listener = resolveBusinessListener();
        if (listener == null) {
            return;
        }
        PlayerLogger.traceArgs("PLAY_SDK_AD_MAIN", "{AdListenerManager}", "; onOutsiteAdPingbackEvent, adId=", stype);
        listener.onOutsiteAdPingbackEvent(data, stype);
    }

    public void notifyPauseAdAudioPlayEnd(boolean canPlayAudio) {
        IAdBusinessListener listener = resolveBusinessListener();
        if (listener == null) {
            return;
        }
        listener.onPauseAdAudioPlayEnd(canPlayAudio);
    }

    public void notifyPauseAdAudioPlayStart() {
        IAdBusinessListener listener = resolveBusinessListener();
        if (listener == null) {
            return;
        }
        listener.onPauseAdAudioPlayStart();
    }

    /**
     * Passing null clears the role's own listener so calls go to the default listener; the flag is
     * stored either way, and each setter below behaves the same.
     */
    public void setBusinessListener(IAdBusinessListener businessListener, boolean businessEnabled) {
        this.businessListener = businessListener;
        this.businessEnabled = businessEnabled;
    }

    public void setClickedListener(IAdClickedListener clickedListener, boolean clickedEnabled) {
        this.clickedListener = clickedListener;
        this.clickedEnabled = clickedEnabled;
    }

    public void setFetcher(IAdCommonParameterFetcher fetcher, boolean fetcherEnabled) {
        this.fetcher = fetcher;
        this.fetcherEnabled = fetcherEnabled;
    }

    public void setDefaultListener(AdDefaultListener defaultListener, boolean defaultListenerEnabled) {
        this.defaultListener = defaultListener;
        this.defaultListenerEnabled = defaultListenerEnabled;
    }

    public void setPortraitListener(IAdPortraitVideoListener portraitListener, boolean portraitEnabled) {
        this.portraitListener = portraitListener;
        this.portraitEnabled = portraitEnabled;
    }

    public void setInteractListener(IInteractADListener interactListener, boolean interactEnabled) {
        this.interactListener = interactListener;
        this.interactEnabled = interactEnabled;
    }

    public double getSplitRatio() {
        IAdCommonParameterFetcher fetcher = resolveFetcher();
        if (fetcher == null) {
            // With neither a fetcher nor a default listener the ratio is 1.0.
            return 1.0;
        }
        return fetcher.splitRatio();
    }

    public boolean onAdUIEvent(int eventCode, PlayerPriveMexParams adParams) {
        IAdBusinessListener listener = resolveBusinessListener();
        if (listener == null) {
            // With no business listener the event is reported as false; the map variant below does
            // the same.
            return false;
        }
        return listener.onAdUIEvent(eventCode, adParams);
    }

    public boolean onAdUIEventWithMapParams(int eventCode, Map<String, Object> params) {
        IAdBusinessListener listener = resolveBusinessListener();
        if (listener == null) {
            return false;
        }
        return listener.onAdUIEventWithMapParams(eventCode, params);
    }


    /**
     * Boolean queries from here on answer false when nothing resolves for their role.
     */
    public boolean isEnableAiJump() {
        IAdCommonParameterFetcher fetcher = resolveFetcher();
        if (fetcher == null) {
            return false;
        }
        return fetcher.enableAiJump();
    }

    public Activity getActivity() {
        // Null is a possible result here whenever no fetcher resolves.
        IAdCommonParameterFetcher fetcher = resolveFetcher();
        if (fetcher == null) {
            return null;
        }
        return fetcher.getActivity();
    }

    /**
     * A role's own listener wins whenever it is non-null, even if its enable flag is false.
     */
    public IAdBusinessListener resolveBusinessListener() {
        if (businessListener != null) {
            return businessListener;
        }

        return defaultListener;
    }

    public IAdClickedListener resolveClickedListener() {
        if (clickedListener != null) {
            return clickedListener;
        }

        return defaultListener;
    }

    /**
     * Every fetcher query goes through here, with the default listener standing in as the
     * parameter fetcher.
     */
    public IAdCommonParameterFetcher resolveFetcher() {
        if (fetcher != null) {
            return fetcher;
        }

        return defaultListener;
    }

    public IAdPortraitVideoListener resolvePortraitListener() {
        if (portraitListener != null) {
            return portraitListener;
        }
        return defaultListener;
    }

    public int getAdShowPolicy() {
        IAdBusinessListener listener = resolveBusinessListener();
        if (listener == null) {
            // Policy 0 is the fallback when no business listener resolves.
            return 0;
        }
        return listener.getAdShowPolicy();
    }

    public View getAnchorAdTopLayer() {
        IAdCommonParameterFetcher fetcher = resolveFetcher();
        if (fetcher == null) {
            return null;
        }
        return fetcher.getAnchorAdTopLayer();
    }

    public Map<String, String> getAiJumpParam(int screenMode) {
        // The empty map is only the fallback; when a fetcher resolves, its map is returned as is
        // and this one is discarded.
        Map<String, String> params = new HashMap<>();
        IAdCommonParameterFetcher fetcher = resolveFetcher();
        if (fetcher == null) {
            return params;
        }
        params = fetcher.getAiJumpParamForAd(screenMode);
        return params;
    }

    public IInteractADListener resolveInteractListener() {
        if (interactListener != null) {
            return interactListener;
        }
        return defaultListener;
    }

    public HashMap<String, String> getPortraitPageInfo() {
        IAdPortraitVideoListener listener = resolvePortraitListener();
        if (listener == null) {
            // Returns null rather than an empty map when no portrait listener resolves, unlike
            // getAiJumpParam.
            return null;
        }
        return listener.getPageInfoFormPortraitVideoByAd();
    }

    /**
     * Hands data to the portrait listener and returns nothing; with no listener resolved, data is
     * left as passed.
     */
    public void getPortraitAdContainerData(AdContainerData data) {
        IAdPortraitVideoListener listener = resolvePortraitListener();
        if (listener == null) {
            return;
        }
        listener.getPortraitAdContainerData(data);
    }


    public int getSplitType() {
        IAdCommonParameterFetcher fetcher = resolveFetcher();
        if (fetcher == null) {
            return 0;
        }
        // Falls back to 0, the same value getAdShowPolicy uses.
        return fetcher.getSplitType();
    }

    /**
     * 判断能用的listener
     *
     * @param listenerType 1 默认，2 业务，3 点击，4 参数获取，5 互动，6 竖屏视频
     */
    public boolean isAdTypeAvailable(int listenerType) {
        // Type 1 needs the default listener itself plus its flag; types 2 to 6 need their flag
        // plus either their own listener or the default one. For example, after
        // setBusinessListener(null, true) with a default listener set, type 2 is available and
        // calls go to the default. Any other type gives false.
        switch (listenerType) {
            case 1:
                if (defaultListenerEnabled && defaultListener != null) {
                    return true;
                } else {
                    return false;
                }
            case 2:
                // After setBusinessListener(x, false) type 2 reads as unavailable here, although
                // the notify methods still call x.
                if (businessEnabled && (businessListener != null || defaultListener != null)) {
                    return true;
                } else {
                    return false;
                }
            case 3:
                if (clickedEnabled && (clickedListener != null || defaultListener != null)) {
                    return true;
                } else {
                    return false;
                }
            case 4:
                if (fetcherEnabled && (fetcher != null || defaultListener != null)) {
                    return true;
                } else {
                    return false;
                }
            case 5:
                if (interactEnabled && (interactListener != null || defaultListener != null)) {
                    return true;
                } else {
                    return false;
                }
            case 6:
                if (portraitEnabled && (portraitListener != null || defaultListener != null)) {
                    return true;
                } else {
                    return false;
                }
            default:
                return false;
        }
    }

    public boolean isFoldPlayer() {
        IAdCommonParameterFetcher fetcher = resolveFetcher();
        if (fetcher == null) {
            return false;
        }
        return fetcher.isFoldPlayer();
    }

    public boolean isLandscapeForVertical() {
        IAdPortraitVideoListener listener = resolvePortraitListener();
        if (listener == null) {
            return false;
        }
        return listener.isLandscapeForVertical();
    }

    public boolean isNeedRequestPauseAds() {
        IAdBusinessListener listener = resolveBusinessListener();
        if (listener == null) {
            return false;
        }
        return listener.isNeedRequestPauseAds();
    }

    public boolean notifyAdClicked(PlayerPriveMexParams adParams) {
        // Returns false when no clicked listener resolves, otherwise the listener's own answer.
        IAdClickedListener listener = resolveClickedListener();
        if (listener == null) {
            return false;
        }
        return listener.onAdClicked(adParams);
    }

    public void notifyAdDataSourceReady(QYAdDataSource dataSource) {
        IAdBusinessListener listener = resolveBusinessListener();
        if (listener == null) {
            return;
        }
        listener.onAdDataSourceReady(dataSource);
    }

    public void notifyAdReqBack(int code, String msg) {
        IAdBusinessListener listener = resolveBusinessListener();
        if (listener == null) {
            return;
        }
        // Code and msg are passed on unchanged, with nothing logged here.
        listener.onAdReqBack(code, msg);
    }

    public void notifyAdsCallback(int type, String data) {
        IAdBusinessListener listener = resolveBusinessListener();
        if (listener == null) {
            return;
        }
        listener.onAdsCallback(type, data);
    }

    public void notifyIvgAdPlayEnd() {
        IInteractADListener listener = resolveInteractListener();
        if (listener == null) {
            return;
        }
        listener.onIVGAdPlayEnd();
    }


    public void notifyIvgAdProgressChanged(String fileUrl, long currentTimeMills) {
        IInteractADListener listener = resolveInteractListener();
        if (listener == null) {
            return;
        }
        listener.onIVGAdProgressChanged(fileUrl, currentTimeMills);
    }

    public int notifyIvgSeekTo(int pos) {
        // With no interactive listener the requested position comes back unchanged; otherwise the
        // position the listener returns replaces it.
        IInteractADListener listener = resolveInteractListener();
        if (listener == null) {
            return pos;
        }
        return listener.onIVGSeekTo(pos);
    }

}
