/*
 * Builds share requests for feed cards and sends them to the share module. onCardShare maps the
 * chosen platform id to a channel number, then uses popType to pick a path: 1 takes the
 * full-screen path, 2 to 5 take the in-feed path, and any other value sends nothing. Both paths
 * fill a ShareBean from the event's data and attach an optional result listener. They then copy
 * statistics into the bean through buildSharePingBack and hand it to ModuleManager's share module.
 * setPlayerObj separately rewrites a bean's URL from JSON vip data plus the ids already on the
 * bean.
 */
package org.velreren.android.card.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.analytics.StatisticsConverter;
import org.velreren.android.analytics.card.v3.CardV3StatisticsAssembler;
import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.android.card.v3.paopao.PaopaoFeedUtils;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.PingbackModel;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.context.constants.AppConstants;
import org.velreren.video.module.icommunication.ModuleManager;

public class CardShareEventUitls {
    public static final String WEIXIN_PARAM_MSRC = "3_31_56";
    public static final int FROM_TYPE_SUB_WEIXIN = 1;
    public static final int FROM_TYPE_WEIXIN = 27;

    /**
     * Flattens the event's statistics into a Bundle of string pairs. When the statistics are a
     * PingbackModel, its attached statistics go in as one serializable map under
     * key_extra_pingback. The bundle reaches the bean only when the parameter map is non-null;
     * otherwise the bean keeps whatever statistics bundle it already had.
     */
    public static void buildSharePingBack(EventData eventData, ShareBean shareBean) {
        IStatistics statistics = CardV3StatisticsAssembler.buildEventStatisticsFromEventData(0,  eventData, eventData.getOther(), true);
        Map<String, String> staticisticsMap = StatisticsConverter.buildParametersMap(statistics);
        Bundle bundle = new Bundle();
        if (staticisticsMap != null) {
            Set<String> keys = staticisticsMap.keySet();
            for (String key : keys) {
                bundle.putString(key, staticisticsMap.get(key));
            }
            if (statistics instanceof PingbackModel) {
                Map<String, String> pingDatasMap = StatisticsConverter.buildParametersMap(((PingbackModel) statistics).getAttachedStatistics());
                if (pingDatasMap != null) {
                    // rseat and t are removed from the attached map only, so the event's own
                    // values under those keys stay at the bundle's top level.
                    pingDatasMap.remove("rseat");
                    pingDatasMap.remove("t");
                    // putSerializable needs a Serializable, so a map that isn't one is first
                    // copied into a HashMap.
                    bundle.putSerializable("key_extra_pingback", pingDatasMap instanceof Serializable ? (Serializable)pingDatasMap : new HashMap<>(pingDatasMap));
                }
            }
            bundle.putString("share_from", "recommend");
            shareBean.setStatisticsBundle(bundle);
        }
    }

    /**
     * In-feed share, which returns silently when context or eventData is null. Every content field
     * comes from the event's Event.Data, and only the paopao platform also gets the feed data. The
     * landscape flag comes from isChangeShare, which both onCardShare overloads pass as false.
     * Statistics and mini-app parameters are added last, just before the bean is sent.
     */
    private static void invokeShareModule(Context context, EventData eventData, ShareEntity shareEntity, boolean isChangeShare, int channelType, ShareBean.IonShareResultListener listener) {
        if (context == null || eventData == null) {
            return;
        }
        String platform = shareEntity.getId();
        boolean showPaopao = shareEntity.isShowPaoPao();
        ShareBean bean = new ShareBean();
        bean.setShareFrom("from_hot_feed");
        Event.Data data = eventData.getEvent().data;
        bean.setShareType(0);
        bean.setTvid(data.tv_id);
        bean.setUrl(data.shareUrl);
        bean.setBitmapUrl(data.imgUrl);
        bean.setTitle(data.webTitle);
        bean.setDes(data.description);
        bean.setR(data.album_id);
        if ("paopao".equals(platform)) {
            bean.setPaopaoFeedShareData(data.feed_data);
        }
        bean.setChannelType(channelType);
        bean.setShrtp("1");
        bean.setShareLocation("2201_1");
        bean.setLoacation("2_1");
        bean.setLandscape(isChangeShare);
        bean.setNewsWithPosition(0);
        bean.context = context;
        bean.setPlatform(platform);
        bean.setShowPaopao(showPaopao);
        if (listener != null) {
            bean.setShareResultListener(listener);
        }
        buildSharePingBack(eventData, bean);
        if (eventData.getEvent() != null) {
            PaopaoFeedUtils.appendMiniAppParams(eventData.getEvent().data, bean);
        }
        ModuleManager.getInstance().getShareModule().sendDataToModule(bean);
    }

    /**
     * Full-screen share. Unlike the in-feed path, eventData and mVideoView may be null here.
     * Without eventData the bean carries only the fixed share fields and the platform, and no
     * statistics are built. Landscape comes from the video view's window mode, and a landscape
     * bean is also marked with the fullscreen block.
     */
    private static void invokeShareModuleForFullScreen(Context context, final ICardVideoView mVideoView, ShareEntity mShareEntity, int channelType, EventData eventData, ShareBean.IonShareResultListener listener) {
        String platform = mShareEntity.getId();
        boolean showPaopao = mShareEntity.isShowPaoPao();
        final ShareBean bean = new ShareBean();
        bean.setShareFrom("from_hot_feed");
        bean.setChannelType(channelType);
        bean.setShrtp("1");
        bean.setShareLocation("14_2");
        bean.setLoacation("2_1");
        if (eventData != null) {
            Event.Data data = eventData.getEvent().data;
            bean.setShareType(0);
            bean.setTvid(data.tv_id);
            bean.setUrl(data.shareUrl);
            bean.setBitmapUrl(data.imgUrl);
            bean.setTitle(data.webTitle);
            bean.setDes(data.description);
            bean.setR(data.album_id);
            bean.setShowPaopao(showPaopao);

            if ("paopao".equals(platform)) {
                bean.setPaopaoFeedShareData(data.feed_data);
            }

        }
        if (mVideoView != null) {
            bean.setLandscape(mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE);
        }
        if (bean.isLandscape()) {
            bean.setBlock("fullscreen");
        }
        bean.setNewsWithPosition(2);
        bean.context = context;
        bean.setPlatform(platform);
        // Mini-app parameters are added only when a video view is present as well as the event.
        if (mVideoView != null && eventData != null && eventData.getEvent() != null) {
            PaopaoFeedUtils.appendMiniAppParams(eventData.getEvent().data, bean);
        }
        // For xlwb the player is paused now and resumed when the share's single webview is
        // dismissed, with the same code on both calls. The dismiss listener is set on the bean
        // before the pause happens.
        if ("xlwb".equals(platform)) {
            bean.setSingleWebviewDismissListener(new ShareBean.IOnSingleWebviewDismissListener() {
                @Override
                public void onSingleWebviewDismiss() {
                    if (mVideoView != null) {
                        CardVideoManipulateUtils.resume(mVideoView.getVideoPlayer(), 7002);
                    }
                }
            });
            if (mVideoView != null) {
                CardVideoManipulateUtils.pause(mVideoView.getVideoPlayer(), 7002);
            }
        }
        if (listener != null) {
            bean.setShareResultListener(listener);
        }
        if (eventData != null) {
            buildSharePingBack(eventData, bean);
        }
        ModuleManager.getInstance().getShareModule().sendDataToModule(bean);
    }

    /**
     * Maps a platform id to a channel number. For example, wechatpyq gives 1 and xlwb gives 8;
     * wechat and link both give 0, and an id not listed returns -1.
     */
    private static int getShareChannelType(ShareEntity mShareEntity) {
        int channelType = -1;

        String platform = mShareEntity.getId();
        switch (platform) {
            case "wechat":
                channelType = 0;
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
            case "xlwb":
                channelType = 8;
                break;
            case "wechatpyq":
                channelType = 1;
                break;
            case "line":
                channelType = 7;
                break;
            case "fb":
                channelType = 6;
                break;
            case "link":
                channelType = 0;
                break;
        }
        return channelType;
    }

    /**
     * popType 1 goes to the full-screen builder, and 2 to 5 go to the in-feed builder with
     * isChangeShare false; other values do nothing. No result listener is attached on this
     * overload.
     */
    public static void onCardShare(Context context, ICardVideoView mVideoView, ShareEntity mShareEntity, EventData eventData, int popType) {
        int channelType = getShareChannelType(mShareEntity);
        switch (popType) {
            case 1:
                // full screen share
                invokeShareModuleForFullScreen(context, mVideoView, mShareEntity, channelType, eventData, null);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                invokeShareModule(context, eventData, mShareEntity, false, channelType, null);
                break;
            default:
                break;
        }
    }

    /**
     * Same routing as the overload above, but listener is passed through, and each builder sets it
     * on the bean when it is non-null.
     */
    public static void onCardShare(Context context, ICardVideoView mVideoView, ShareEntity mShareEntity, EventData eventData, int popType, ShareBean.IonShareResultListener listener) {
        int channelType = getShareChannelType(mShareEntity);
        switch (popType) {
            case 1:
                // full screen share
                invokeShareModuleForFullScreen(context, mVideoView, mShareEntity, channelType, eventData, listener);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                invokeShareModule(context, eventData, mShareEntity, false, channelType, listener);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the bean's URL as web_url from vipData followed by a fixed query of key, msrc, aid,
     * tvid, cid, identifier, ftype, subtype, vip_pc, vip_tpc and isrd. Empty or unparsable vipData
     * leaves both web_url and t_pc empty, so the URL then starts with a bare '?'.
     */
    public static void setPlayerObj(ShareBean bean, String vipData) {
        String t_pc = "";
        String web_url = "";

        if (!TextUtils.isEmpty(vipData)) {
            try {
                JSONObject obj = new JSONObject(vipData);
                web_url = obj.optString("web_url", "");
                t_pc = obj.optString("t_pc", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        StringBuilder sb = new StringBuilder(100);
        sb.append(TextUtils.isEmpty(web_url) ? "" : web_url);
        // '?' is added only when web_url contains none. For example, a web_url of /p becomes
        // /p?key=… followed by the remaining pairs.
        if (sb.indexOf("?") < 0) {
            sb.append('?');
        }
        sb.append("key=").append(AppConstants.param_mkey_phone)
                .append('&')
                .append("msrc=").append(WEIXIN_PARAM_MSRC)
                .append('&')
                .append("aid=").append(bean.getR())
                .append('&')
                .append("tvid=").append(bean.getTvid())
                .append('&')
                .append("cid=").append(bean.getC1())
                .append('&')
                .append("identifier=").append("weixinv1")
                .append('&')
                .append("ftype=").append(FROM_TYPE_WEIXIN)
                .append('&')
                .append("subtype=").append(FROM_TYPE_SUB_WEIXIN)
                .append('&')
                .append("vip_pc=").append(bean.get_pc())
                .append('&')
                .append("vip_tpc=").append(t_pc)
                .append('&')
                .append("isrd=").append(1);

        // The URL is replaced outright, so any earlier setUrl value is lost. aid, tvid, cid and
        // vip_pc are read from the bean, so they must be set before this call.
        bean.setUrl(sb.toString());

    }

}
