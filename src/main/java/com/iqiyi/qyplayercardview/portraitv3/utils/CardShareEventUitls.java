/*
 * Turns a chosen share channel and the clicked card's event data into a ShareBean and hands it to
 * the share module through ModuleManager. onCardShare maps the ShareEntity id to a numeric channel
 * type, then takes the full-screen path for category 1 or the portrait path for categories 2 to 5.
 * Both paths copy the same click fields, attach statistics through buildSharePingBack and mini-app
 * parameters through appendMiniAppParams, and send the bean last. For the "xlwb" platform in full
 * screen, pause and resume send video events 1173 and 1174 to the card video view's listener.
 * Playback is paused before sending and resumed when the share web view is dismissed.
 */
package com.iqiyi.qyplayercardview.portraitv3.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.analytics.StatisticsConverter;
import org.velreren.android.analytics.card.v3.CardV3StatisticsAssembler;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.PingbackModel;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.video.module.icommunication.ModuleManager;

public class CardShareEventUitls {


    /**
     * Same as the full overload, with no share result listener attached.
     */
    public static void onCardShare(Context context, ICardVideoView cardVideoView, ShareEntity shareEntity, EventData eventData, int category) {
        onCardShare(context, cardVideoView, shareEntity, eventData, category, null);
    }

    public static void onCardShare(Context context, ICardVideoView cardVideoView, ShareEntity shareEntity, EventData eventData, int category, ShareBean.IonShareResultListener listener) {
        // getShareChannelType switches on shareEntity.getId(), so a null entity or a null id
        // throws NullPointerException here.
        int channelType = getShareChannelType(shareEntity);
        // Categories outside 1 to 5 match no case, and nothing is sent.
        switch (category) {
            case 1:   // 全屏分享
                invokeShareModuleForFullScreen(context, cardVideoView, shareEntity.getId(), channelType, eventData, listener);
                break;
            case 2:   // 竖版分享
            case 3:
            case 4:
            case 5:
                // The portrait path always marks the bean as not landscape.
                invokeShareModule(context, eventData, shareEntity.getId(), false, channelType, listener);
                break;
        }
    }


    /**
     * Unlike invokeShareModule, this path tolerates a null eventData or cardVideoView and skips
     * only the steps that need them.
     */
    private static void invokeShareModuleForFullScreen(Context context, final ICardVideoView cardVideoView, String filterId, int channelType, EventData eventData, ShareBean.IonShareResultListener listener) {
        ShareBean shareBean = new ShareBean();
        shareBean.setChannelType(channelType);
        shareBean.setShrtp("1");
        shareBean.setShareLocation("14_2");
        shareBean.setLoacation("2_1");

        if (eventData != null) {
            Event.Data clickData = eventData.getEvent().data;
            shareBean.setShareType(0);
            shareBean.setTvid(clickData.tv_id);
            shareBean.setUrl(clickData.shareUrl);
            shareBean.setBitmapUrl(clickData.imgUrl);
            shareBean.setTitle(clickData.webTitle);
            shareBean.setDes(clickData.description);
            shareBean.setR(clickData.album_id);
            // Feed share data is attached only when the target platform is "paopao".
            if ("paopao".equals(filterId)) {
                shareBean.setPaopaoFeedShareData(clickData.feed_data);
            }
        }


        if (cardVideoView != null) {
            // Landscape is derived from the player's window mode; with no view it keeps the
            // ShareBean default.
            shareBean.setLandscape(cardVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE);
        }
        // Reads the flag back, so the "fullscreen" block is set only when the window mode was
        // LANDSCAPE.
        if (shareBean.isLandscape()) {
            shareBean.setBlock("fullscreen");
        }
        shareBean.setNewsWithPosition(2);
        shareBean.context = context;
        shareBean.setFromPlayerVideo(true);
        // The platform must be set before appendMiniAppParams runs, because that method checks
        // getPlatform() for "wechat".
        shareBean.setPlatform(filterId);

        // Mini-app parameters need both a view and an event. Here the album and tv ids come from
        // the playing video data rather than from the click data, as the portrait path uses.
        if (cardVideoView != null && eventData != null) {
            Event.Data clickData = eventData.getEvent().data;
            CardVideoData videoData = cardVideoView.getVideoData();
            if (videoData != null) {
                // Guards against missing click data, so the mini-app image is simply left out.
                String shareImageUrl =  clickData!=null?clickData.shareImg:null;
                appendMiniAppParams(shareBean, videoData.getAlbumId(), videoData.getTvId(), shareImageUrl);
            }
        }
        // The dismiss listener is registered before pausing, so the web view closing is what
        // resumes playback. Pause and resume pass the same code.
        if ("xlwb".equals(filterId)) {  //h5 分享到微博
            shareBean.setSingleWebviewDismissListener(new ShareBean.IOnSingleWebviewDismissListener() {
                @Override
                public void onSingleWebviewDismiss() {
                    if (cardVideoView != null) {
                        // cardVideoView is final so the anonymous listener can capture it; it is
                        // null-checked again when the callback runs.
                        resume(cardVideoView.getVideoPlayer(), POPLAYER_CLOSED_BY_BOSS);
                    }
                }
            });
            if (cardVideoView != null) {
                pause(cardVideoView.getVideoPlayer(), POPLAYER_CLOSED_BY_BOSS);
            }
        }
        if (listener != null) {
            shareBean.setShareResultListener(listener);
        }

        // Statistics can only be built from an event, so a null eventData sends a bean without a
        // statistics bundle.
        if (eventData != null) {
            buildSharePingBack(eventData, shareBean);
        }
        ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
    }

    private static void invokeShareModule(Context context, EventData eventData, String filterId, boolean landscape, int channelType, ShareBean.IonShareResultListener listener) {
        ShareBean shareBean = new ShareBean();
        // eventData and its event are dereferenced without checks, so this path requires both to
        // be present.
        Event.Data clickData = eventData.getEvent().data;
        shareBean.setShareType(0);
        shareBean.setTvid(clickData.tv_id);
        shareBean.setUrl(clickData.shareUrl);
        shareBean.setBitmapUrl(clickData.imgUrl);
        shareBean.setTitle(clickData.webTitle);
        shareBean.setDes(clickData.description);
        shareBean.setR(clickData.album_id);
        if ("paopao".equals(filterId)) {
            shareBean.setPaopaoFeedShareData(clickData.feed_data);
        }
        shareBean.setChannelType(channelType);
        shareBean.setShrtp("1");
        shareBean.setShareLocation("2201_1");
        shareBean.setLoacation("2_1");
        shareBean.setLandscape(landscape);
        shareBean.setNewsWithPosition(0);
        shareBean.context = context;
        shareBean.setFromPlayerVideo(true);
        shareBean.setPlatform(filterId);
        if (listener != null) {
            shareBean.setShareResultListener(listener);
        }
        // setPlatform on an earlier line must precede appendMiniAppParams, so that a "wechat"
        // target switches the share type from 0 to 5.
        buildSharePingBack(eventData, shareBean);
        String shareImageUrl =  clickData.shareImg;
        // Album and tv ids come from the click data itself; for example, album_id "456" and tv_id
        // "123" give the path "pages/video/video?qipuId=123&aid=456".
        appendMiniAppParams(shareBean, clickData.album_id, clickData.tv_id,shareImageUrl);
        ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
    }


    /**
     * Maps a channel id to its numeric type, e.g. "qqsp" gives 3. "wechat" and "link" both give 0,
     * and any unlisted id gives -1.
     */
    private static int getShareChannelType(ShareEntity entity) {
        String filterId = entity.getId();
        int channelType;
        switch (filterId) {
            case "wechat":
            case "link":
                channelType = 0;
                break;
            case "wechatpyq":
                channelType = 1;
                break;
            case "qq":
                channelType = 2;
                break;
            case "qqsp":
                channelType = 3;
                break;
            case "zfb":
                channelType = 4;
                break;
            case "paopao":
                channelType = 5;
                break;
            case "fb":
                channelType = 6;
                break;
            case "line":
                channelType = 7;
                break;
            case "xlwb":
                channelType = 8;
                break;
            default:
                channelType = -1;
                break;

        }
        return channelType;
    }

    /**
     * Passed as arg1 to both pause and resume, so the listener can pair the two events.
     */
    private static final int POPLAYER_CLOSED_BY_BOSS = 7002;

    /**
     * Walks player, then view, then listener, and returns silently at the first null. Otherwise it
     * sends event 1173 with the code as arg1.
     */
    public static void pause(ICardVideoPlayer cardVideoPlayer, int code) {
        if (null == cardVideoPlayer) {
            return;
        }
        ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
        if (null == cardVideoView) {
            return;
        }
        ICardVideoEventListener videoEventListener = cardVideoView.getVideoEventListener();
        if (null == videoEventListener) {
            return;
        }
        CardVideoEventData cardVideoEventData = CardVideoDataUtils.createBaseEventData(1173, cardVideoView);
        // createBaseEventData can return null; in that case no event is delivered.
        if (null != cardVideoEventData) {
            cardVideoEventData.arg1 = code;
            videoEventListener.onVideoEvent(cardVideoView, null, cardVideoEventData);
        }
    }

    /**
     * Mirror of pause, with the same null exits, but it sends event 1174.
     */
    public static void resume(ICardVideoPlayer cardVideoPlayer, int code) {
        if (null == cardVideoPlayer) {
            return;
        }
        ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
        if (null == cardVideoView) {
            return;
        }
        ICardVideoEventListener videoEventListener = cardVideoView.getVideoEventListener();
        if (null == videoEventListener) {
            return;
        }
        CardVideoEventData cardVideoEventData = CardVideoDataUtils.createBaseEventData(1174, cardVideoView);
        if (null != cardVideoEventData) {
            cardVideoEventData.arg1 = code;
            videoEventListener.onVideoEvent(cardVideoView, null, cardVideoEventData);
        }
    }


    /**
     * Flattens the card event statistics into string parameters and copies each one into a Bundle.
     * The attached pingback map is stored as an extra, and share_from is set to "recommend". If
     * the converter returns no map, the bean keeps no statistics bundle.
     */
    public static void buildSharePingBack(EventData eventData, ShareBean shareBean) {
        if (eventData == null
                || shareBean == null) {
            return;
        }
        IStatistics statistics = CardV3StatisticsAssembler.buildEventStatisticsFromEventData(0, eventData, eventData.getOther(), true);
        Map<String, String> map = StatisticsConverter.buildParametersMap(statistics);
        if (map != null) {
            Bundle bundle = new Bundle();
            for (String key : map.keySet()) {
                bundle.putString(key, map.get(key));
            }
            if (statistics instanceof PingbackModel) {
                Map<String, String> pingbackMap = StatisticsConverter.buildParametersMap(((PingbackModel) statistics).getAttachedStatistics());
                if (pingbackMap != null) {
                    // The rseat and t keys are removed from the attached parameters before they
                    // are stored.
                    pingbackMap.remove("rseat");
                    pingbackMap.remove("t");
                    // Bundle.putSerializable needs a Serializable value, so a map of another type
                    // is copied into a HashMap first.
                    bundle.putSerializable("key_extra_pingback",
                            pingbackMap instanceof Serializable
                                    ? (Serializable) pingbackMap
                                    : new HashMap<>(pingbackMap));
                }
            }
            bundle.putString("share_from", "recommend");
            shareBean.setStatisticsBundle(bundle);
        }
    }


    /**
     * Builds the mini-program path from the tv id, adding "&aid=" only for a non-empty album id.
     * For example, tvid "123" and an empty r give "pages/video/video?qipuId=123".
     */
    private static void appendMiniAppParams(ShareBean shareBean, String r, String tvid,String shareImgUrl) {
        if (shareBean == null) {
            return;
        }
        if ("wechat".equals(shareBean.getPlatform())) {
            // Overrides the share type 0 set by the callers; this depends on the platform already
            // being set.
            shareBean.setShareType(5);
        }
        Bundle bundle = new Bundle();
        String miniPath = "pages/video/video?qipuId=" + tvid + (TextUtils.isEmpty(r) ? "" : ("&aid=" + r));
        bundle.putString("miniPath", miniPath);
        // The mini-app image key is added only for a non-empty URL, so the bundle may carry just
        // miniPath.
        if(!CardTextUtils.isNullOrEmpty(shareImgUrl))
            bundle.putString("mini_app_image",shareImgUrl);
        shareBean.setMiniAppBundle(bundle);
    }
}
