/*
 * Reports playback events of card video ads to the ad SDK client. Each static handler gets an ads
 * client from the adapter and resolves the video's ad id. It returns silently if the adapter, the
 * client, the SDK client or a positive id is missing; only then does it log and forward one event,
 * sometimes with a property map. Mute, resume and stop get the client through getCardAdsClient,
 * while pause, play, progress and quartile use getCupidAdsClient. The handlers share no state, so
 * each call stands alone.
 */
package org.velreren.android.card.v3.ad;

import com.norvabex.ads.AdsClient;
import constant.AdEvent2;
import constant.ClickArea;
import constant.AdnKey;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;

public class CardV3VideoAdActions extends CardV3BaseAdActions {
    /**
     * Sends a click event whose click-area property marks the volume button; the mute state itself
     * is not part of the event.
     */
    public static void onAdVideoMuteBtn(ICardAdapter adapter, Video video, Event event) {
        ICardAdsClient cardAdcommand = null;
        if (null != adapter) {
            cardAdcommand = getCardAdsClient(adapter);
        }
        if (cardAdcommand == null || cardAdcommand.getAdsClient() == null) {
            return;
        }
        // An id of zero or below means no ad was resolved, so nothing is reported; every handler
        // applies the same guard.
        int adid = CardV3PriveMexUtils.getAdId(cardAdcommand, video);
        if (adid <= 0) {
            return;
        }
        Map<String, Object> params = new HashMap();
        params.put(AdnKey.EVENT_PROP_KEY_CLICK_AREA.value(), ClickArea.AD_CLICK_AREA_VOLUME_BUTTON);
        CardLog.log("adPingback", "onAdVideoMuteBtn  adId =   ", Integer.valueOf(adid));
        cardAdcommand.getAdsClient().onAdEvent(adid, AdEvent2.AD_EVENT_CLICK, params);
    }

    /**
     * Sends a pause event with no properties.
     */
    public static void onAdVideoPause(ICardAdapter adapter, Video video, Event event) {
        CupidAdsClient cardAdcommand = null;
        if (null != adapter) {
            cardAdcommand = getCupidAdsClient(adapter);
        }
        if (cardAdcommand == null || cardAdcommand.getAdsClient() == null) {
            return;
        }
        int adid = CardV3PriveMexUtils.getAdId(cardAdcommand, video);
        if (adid <= 0) {
            return;
        }
        CardLog.log("adPingback", "onVideoAdPause  adId =   ", Integer.valueOf(adid));
        cardAdcommand.getAdsClient().onAdEvent(adid, AdEvent2.AD_EVENT_PAUSE, null);
    }

    /**
     * Reports an ad start only for videos that CupidDataUtils.isPriveMex accepts; for any other
     * video the method returns before looking up a client.
     */
    public static void onAdVideoPlay(ICardAdapter adapter, Video video, int playMode) {
        if (CupidDataUtils.isPriveMex(video)) {
            CupidAdsClient cardAdcommand = null;
            if (null != adapter) {
                cardAdcommand = getCupidAdsClient(adapter);
            }
            if (cardAdcommand != null && cardAdcommand.getAdsClient() != null) {
                AdsClient mAdsClient = cardAdcommand.getAdsClient();
                int adid = CardV3PriveMexUtils.getAdId(cardAdcommand, video);
                if (adid <= 0) {
                    return;
                }
                // Play modes 4 and 8 give a play-type value of 0 and every other mode gives 1; for
                // example playMode 8 sends 0 and playMode 2 sends 1.
                int isAutoPlay = (playMode == 4 || playMode == 8) ? 0 : 1;
                Map<String, Object> params = new HashMap();
                params.put(AdnKey.EVENT_PROP_KEY_PLAY_TYPE.value(), Integer.valueOf(isAutoPlay));
                CardLog.log("adPingback", "onVideoAdPlay  adId =   ", Integer.valueOf(adid));
                mAdsClient.onAdEvent(adid, AdEvent2.AD_EVENT_START, params);
            }
        }
    }

    /**
     * Passes the raw progress value to updateAdProgress on every call, with no range check.
     */
    public static void onAdVideoProgressChanged(ICardAdapter adapter, Video video, int progress) {
        CupidAdsClient cardAdcommand = null;
        if (null != adapter) {
            cardAdcommand = getCupidAdsClient(adapter);
        }
        if (cardAdcommand == null || cardAdcommand.getAdsClient() == null) {
            return;
        }
        int adid = CardV3PriveMexUtils.getAdId(cardAdcommand, video);
        if (adid <= 0) {
            return;
        }
        CardLog.log("adPingback", "updateVideoAdProgress  adId =   ", Integer.valueOf(adid));
        cardAdcommand.getAdsClient().updateAdProgress(adid, progress);
    }

    /**
     * Maps only the exact progress values 25, 50, 75 and 100 to the first, second and third
     * quartile and completion callbacks.
     */
    public static void onAdVideoQuartProgressChanged(ICardAdapter adapter, Video video, Event event, int progress) {
        CupidAdsClient cardAdcommand = null;
        if (null != adapter) {
            cardAdcommand = getCupidAdsClient(adapter);
        }
        if (cardAdcommand == null || cardAdcommand.getAdsClient() == null) {
            return;
        }
        AdsClient mclient = cardAdcommand.getAdsClient();
        int adid = CardV3PriveMexUtils.getAdId(cardAdcommand, video);
        if (adid <= 0) {
            return;
        }
        // The log line is written before the match, so a value such as 30 is logged but triggers
        // no SDK call.
        CardLog.log("adPingback", "onVideoAdQuartProgressChanged  adId =   ", Integer.valueOf(adid));
        if (progress == 25) {
            mclient.onAdFirstQuartile(adid);
        } else if (progress == 50) {
            mclient.onAdSecondQuartile(adid);
        } else if (progress == 75) {
            mclient.onAdThirdQuartile(adid);
        } else if (progress == 100) {
            mclient.onAdCompleted(adid);
        }
    }

    /**
     * Sends a resume event with no properties.
     */
    public static void onAdVideoResume(ICardAdapter adapter, Video video, Event event) {
        ICardAdsClient cardAdcommand = null;
        if (null != adapter) {
            cardAdcommand = getCardAdsClient(adapter);
        }
        if (cardAdcommand == null || cardAdcommand.getAdsClient() == null) {
            return;
        }
        int adid = CardV3PriveMexUtils.getAdId(cardAdcommand, video);
        if (adid <= 0) {
            return;
        }
        CardLog.log("adPingback", "onVideoAdResume  adId =   ", Integer.valueOf(adid));
        cardAdcommand.getAdsClient().onAdEvent(adid, AdEvent2.AD_EVENT_RESUME, null);
    }

    /**
     * Sends a stop event carrying progress as the play-duration property; for progress 12 the map
     * holds that key with Integer 12.
     */
    public static void onAdVideoStop(ICardAdapter adapter, Video video, Event event, int progress) {
        ICardAdsClient cardAdcommand = null;
        if (null != adapter) {
            cardAdcommand = getCardAdsClient(adapter);
        }
        if (cardAdcommand == null || cardAdcommand.getAdsClient() == null) {
            return;
        }
        int adid = CardV3PriveMexUtils.getAdId(cardAdcommand, video);
        if (adid <= 0) {
            return;
        }
        CardLog.log("adPingback", "onVideoAdStop  adId =   ", Integer.valueOf(adid));
        Map<String, Object> playDuration = new HashMap();
        playDuration.put(AdnKey.EVENT_PROP_KEY_PLAY_DURATION.value(), Integer.valueOf(progress));
        cardAdcommand.getAdsClient().onAdEvent(adid, AdEvent2.AD_EVENT_STOP, playDuration);
    }
}
