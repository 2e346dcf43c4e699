/*
 * Forwards video ad playback events from card video elements to the AdsClient: mute click, pause,
 * start, progress, quartiles and completion, resume and stop. Each method gets the card ads client
 * through the adapter and resolves the ad id from the Video with PortraitCardV3AdUtils.getAdId. It
 * returns without reporting when the client or its AdsClient is missing or the id is not positive.
 * Pause and quartile reporting need the adapter's client to be a PortraitCardV3AdsClient, while
 * the other methods accept any ICardAdsClient. Only onAdVideoPlay also checks that the video is an
 * ad before any lookup.
 */
package com.iqiyi.qyplayercardview.ad;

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

public class PortraitCardV3VideoAdActions extends PortraitCardV3BaseAdActions{


    /**
     * 静音 按钮点击
     * @param adapter
     * @param cardVideoBaseModel
     * @param cardEvent
     */
    public static void onAdVideoMuteBtn(
            ICardAdapter adapter, Video cardVideoBaseModel, Event cardEvent) {
        // A null adapter is treated like a missing client and nothing is sent.
        ICardAdsClient adsClient = adapter!=null?getCardAdsClient(adapter):null;
        if (adsClient == null || adsClient.getAdsClient() == null) {
            return;
        }
        int adId = PortraitCardV3AdUtils.getAdId(adsClient, cardVideoBaseModel);
        // Ad id 0 counts as missing here, whereas onAdImpression in the base class still reports
        // id 0.
        if (adId <= 0) {
            return;
        }
        // The mute tap is sent as a generic click tagged with the volume-button area, not as a
        // dedicated event.
        Map<String, Object> mediaProperties = new HashMap<String, Object>();
        mediaProperties.put(
                AdnKey.EVENT_PROP_KEY_CLICK_AREA.value(),
                ClickArea.AD_CLICK_AREA_VOLUME_BUTTON);
        CardLog.log("adPingback","onAdVideoMuteBtn  adId =   " , adId);
        adsClient.getAdsClient().onAdEvent(adId,
                AdEvent2.AD_EVENT_CLICK, mediaProperties);
    }

    /***
     * @param adapter
     * @param model
     * @param cardEvent
     */
    public static void onAdVideoPause(
            ICardAdapter adapter,
            Video model, Event cardEvent) {
        // Any ICardAdsClient that is not a PortraitCardV3AdsClient ends the method here.
        PortraitCardV3AdsClient adsClient = adapter!=null?getCupidAdsClient(adapter):null;
        if (adsClient == null || adsClient.getAdsClient() == null) {
            return;
        }
        int adId = PortraitCardV3AdUtils.getAdId(adsClient, model);

        if (adId <= 0) {
            return;
        }

        CardLog.log("adPingback","onVideoAdPause  adId =   " , adId);
        // Pause carries no properties.
        adsClient.getAdsClient().onAdEvent(adId,
                AdEvent2.AD_EVENT_PAUSE, null);
    }

    /**
     * 播放
     *
     * @param adapter
     * @param video
     * @param playtype
     */
    public static void onAdVideoPlay(ICardAdapter adapter,
                                     Video video, int playtype) {
        // Non-ad videos are dropped before the adapter is even consulted.
        if(!CupidDataUtils.isPriveMex(video)){
            return;
        }
        ICardAdsClient adsClient = adapter!=null?getCardAdsClient(adapter):null;
        if (adsClient == null || adsClient.getAdsClient() == null) {
            return;
        }
        AdsClient client = adsClient.getAdsClient();
        int adId=PortraitCardV3AdUtils.getAdId(adsClient, video);
        if(adId<=0){
            return;
        }

        int type;
        // playtype 4 or 8 is sent as play type 0 and every other value as 1. For example, playtype
        // 2 gives 1 and playtype 8 gives 0.
        if (playtype == 4 || playtype ==8) {
            type = 0;
        } else {
            type = 1;
        }
        Map<String, Object> mediaProperties = new HashMap<String, Object>();
        mediaProperties.put(
                AdnKey.EVENT_PROP_KEY_PLAY_TYPE.value(),
                type);
        CardLog.log("adPingback","onVideoAdPlay  adId =   " , adId);
        // The start event carries only the play type property.
        client.onAdEvent(adId, AdEvent2.AD_EVENT_START, mediaProperties);
    }

    /**
     * 更新进度
     *
     * @param adapter
     * @param model
     * @param currentMills
     */
    public static void onAdVideoProgressChanged(ICardAdapter adapter,
                                                Video model, int currentMills) {
        ICardAdsClient adsClient = adapter!=null?getCardAdsClient(adapter):null;
        if (adsClient == null || adsClient.getAdsClient() == null) {
            return;
        }

        int adId = PortraitCardV3AdUtils.getAdId(adsClient,model);

        if (adId <= 0) {
            return;
        }
        CardLog.log("adPingback","updateVideoAdProgress  adId =   " , adId);
        // currentMills is passed to the SDK unchanged on every progress call that reaches this
        // point.
        adsClient.getAdsClient().updateAdProgress(adId, currentMills);
    }

    /***
     * 上报播放百分比
     *
     * @param model
     * @param percent
     */
    public static void onAdVideoQuartProgressChanged(ICardAdapter adapter,
                                                     Video model, Event cardEvent, int percent) {
        // Like pause, this requires the adapter's client to be a PortraitCardV3AdsClient.
        PortraitCardV3AdsClient adsClient = adapter!=null?getCupidAdsClient(adapter):null;
        if (adsClient == null
                || adsClient.getAdsClient() == null) {
            return;
        }

        AdsClient client=adsClient.getAdsClient();

        int adId = PortraitCardV3AdUtils.getAdId(adsClient, model);

        if (adId <= 0) {
            return;
        }
        CardLog.log("adPingback","onVideoAdQuartProgressChanged  adId =   " , adId);
        // Only exactly 25, 50, 75 and 100 send an event, with 100 reported as completion. Any
        // other percent, such as 30, is only logged.
        if (percent == 25) {
            client.onAdFirstQuartile(adId);
        } else if (percent == 50) {
            client.onAdSecondQuartile(adId);
        } else if (percent == 75) {
            client.onAdThirdQuartile(adId);
        } else if (percent == 100) {
            client.onAdCompleted(adId);
        }
    }

    /***
     * 播放恢复
     *
     * @param model
     * @param cardEvent
     */
    public static void onAdVideoResume(
            ICardAdapter adapter,
            Video model, Event cardEvent) {
        ICardAdsClient adsClient = adapter!=null?getCardAdsClient(adapter):null;
        if (adsClient == null
                || adsClient.getAdsClient() == null) {
            return;
        }

        int adId = PortraitCardV3AdUtils.getAdId(adsClient, model);

        if (adId <= 0) {
            return;
        }
        CardLog.log("adPingback","onVideoAdResume  adId =   " , adId);
        // Resume carries no properties.
        adsClient.getAdsClient().onAdEvent(adId,
                AdEvent2.AD_EVENT_RESUME, null);
    }

    /***
     * 上报 退出播放
     *
     * @param adapter
     * @param model
     * @param cardEvent
     * @param exitType
     */
    public static void onAdVideoStop(
            ICardAdapter adapter,
            Video model, Event cardEvent, int exitType) {
        ICardAdsClient adsClient = adapter!=null?getCardAdsClient(adapter):null;
        if (adsClient == null || adsClient.getAdsClient() == null) {
            return;
        }

        int adId = PortraitCardV3AdUtils.getAdId(adsClient, model);

        if (adId <= 0) {
            return;
        }

        CardLog.log("adPingback","onVideoAdStop  adId =   " , adId);
        Map<String, Object> mediaProperties = new HashMap<String, Object>();
        // exitType is sent under the play-duration key exactly as given.
        mediaProperties.put(
                AdnKey.EVENT_PROP_KEY_PLAY_DURATION.value(), exitType);

        // Stop is reported after the log line, with the single property built above.
        adsClient.getAdsClient().onAdEvent(adId,
                AdEvent2.AD_EVENT_STOP, mediaProperties);
    }

}
