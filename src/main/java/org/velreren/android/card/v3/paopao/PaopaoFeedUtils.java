/*
 * Builds and sends share and agree actions for feed cards. doAgreeFeed assembles an agree request
 * URL by hand, with appendCommonParams adding the login cookie and device fields, and sends it
 * through the network Request builder. The shareFeed overloads turn an element's card statistics
 * and an event's data into a ShareBean via buildFeedShareBean. They then add the show-paopao
 * choice and the mini-app bundle from appendMiniAppParams, and hand the bean to the share module
 * through popDefaultFeedShareUI. Every method is static and works only on its arguments and global
 * context.
 */
package org.velreren.android.card.v3.paopao;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.card.v3.utils.UserInfoUtils;
import org.velreren.android.card.video.CardShareEventUitls;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.request.bean.ResponseBean;
import org.velreren.basecard.v3.request.parser.FeedAgreeResponseParser;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.video.module.icommunication.ModuleManager;

public class PaopaoFeedUtils {

    /**
     * Separators for the hand-built query strings in doAgreeFeed and appendCommonParams; keys and
     * values are joined exactly as given.
     */
    public static final String EQ = "=";
    public static final String AND = "&";

    /**
     * Sends one agree request for a feed; the parsed ResponseBean, or a failure, reaches only the
     * given callback.
     */
    public static void doAgreeFeed(Context context, String agree, String feedId, String wallId, String owner, String sourceType,
                                   String tvId, IHttpCallback<ResponseBean> callback) {
        StringBuilder sb = new StringBuilder("https://api.feed.example/feed/");
        // The path ends with '?' and appendCommonParams begins with '&', so the URL reads
        // agree?&authcookie=...; the feed pairs then follow in a fixed order, and StringBuilder
        // writes a null argument as the text null.
        String type = "agree?";
        sb.append(type);
        appendCommonParams(context, sb);
        sb.append(AND).append("wallId").append(EQ).append(wallId)
                .append(AND).append("feedId").append(EQ).append(feedId)
                .append(AND).append("sourceType").append(EQ).append(sourceType)
                .append(AND).append("owner").append(EQ).append(owner)
                .append(AND).append("tvId").append(EQ).append(tvId)
                .append(AND).append("agree").append(EQ).append(agree);
        String url = sb.toString();
        // Sends a GET parsed by FeedAgreeResponseParser, with cache mode CACHE_AND_NET and the
        // full URL passed as the cache key, up to 3 retries and a read timeout of 500.
        new Request.Builder<ResponseBean>().url(url)
                .method(Request.Method.GET)
                .parser(new FeedAgreeResponseParser())
                .cacheMode(Request.CACHE_MODE.CACHE_AND_NET, url, 0L)
                .maxRetry(3)
                .readTimeOut(500)
                .build(ResponseBean.class)
                .sendRequest(callback);
    }

    /**
     * Appends the authcookie, m_device_id, agenttype and business_type pairs to the builder, each
     * led by '&'; the additions reach the caller only through the builder it passed in.
     */
    public static void appendCommonParams(Context context, StringBuilder sb) {
        if (sb == null) {
            sb = new StringBuilder();
        }

        // The key is always written but the cookie value only when logged in, so a logged-out call
        // yields &authcookie=&m_device_id=... with an empty value.
        sb.append(AND).append("authcookie").append(EQ);
        String dfp = "";
        if (CardContext.isLogin()) {
            sb.append(UserInfoUtils.getAuthCookie());
        }
        // If reading the device id throws, dfp stays empty and the finally block still appends
        // every remaining pair, so the same set of keys is written on both paths.
        try {
            dfp = QyContext.getQiyiId(context);
        } catch (Exception e) {
            // the device id stays empty
        } finally {
            sb.append(AND).append("m_device_id").append(EQ).append(dfp);
            sb.append(AND).append("agenttype").append(EQ).append("115");
            sb.append(AND).append("business_type=1");
        }
    }

    /**
     * Builds a share bean from raw event data; returns null when the data is null or when its url
     * or webTitle is empty.
     */
    public static ShareBean buildFeedShareBean(Event.Data eventData, Event.Bizdata biz_data, String rpage,
                                               String c1, String position) {
        ShareBean shareBean = null;
        //data
        String feedUrl = null;
        String feedIcon = null;
        String feedDescription = null;
        String feedTitle = null;
        String feedId = "";
        if (eventData != null) {
            feedUrl = eventData.url;
            feedIcon = eventData.imgUrl;
            feedDescription = eventData.description;
            feedTitle = eventData.webTitle;
            feedId = eventData.tv_id;
        }
        if (!TextUtils.isEmpty(feedUrl) && !TextUtils.isEmpty(feedTitle)) {
            shareBean = new ShareBean();
            shareBean.setTvid(feedId);
            shareBean.setRpage(rpage);
            shareBean.setTitle(feedTitle);
            shareBean.setC1(c1);
            shareBean.setShrtp("8");
            shareBean.setPosition(StringUtils.parseInt(position, 0));
            shareBean.setUrl(append(feedUrl, "platform=10"));
            if (!TextUtils.isEmpty(feedDescription)) {
                shareBean.setDes(feedDescription);
            }
            if (!TextUtils.isEmpty(feedIcon)) {
                shareBean.setBitmapUrl(feedIcon);
            }
            // biz_data is serialized to JSON; a failure is rethrown as CardRuntimeException in
            // debug builds and otherwise leaves paopaoJson unset.
            if (biz_data != null) {
                try {
                    String paopaoJson = GsonParser.getInstance().toJson(biz_data);
                    shareBean.setPaopaoJson(paopaoJson);
                } catch (Exception e) {
                    if(CardContext.isDebug()) {
                        throw new CardRuntimeException(e);
                    }
                }
            }
        }
        return shareBean;
    }

    /**
     * Builds a share bean for an element's feed event, taking rpage and c1 from the card's page
     * statistics and position and bstp from the card's statistics; returns null when the event,
     * its data, shareUrl or webTitle is missing.
     */
    public static ShareBean buildFeedShareBean(Element element, Event event, EventData eventData) {
        String c1 = "";
        String position = "";
        String bstp = null;
        String rpage = "";
        if (element != null && element.item != null) {
            Card card = element.item.card;
            if (card != null && card.page != null && card.page.getStatistics() != null) {
                rpage = card.page.getStatistics().rpage;
                String pb_str = card.page.getStatistics().pb_str;
                c1 = StringUtils.getQueryParams(pb_str, "c1");
            }
            if (card != null && card.getStatistics() != null) {
                position = card.getStatistics().getPosition();
                bstp = card.getStatistics().bstp;
            }

        }
        //data
        String feedId = "";
        String tvid = "";
        String feedUrl = null;
        String feedIcon = null;
        String feedDescription = null;
        String feedTitle = null;
        String block = "";
        if (event != null && event.data != null) {
            feedId = event.data.album_id;
            tvid = event.data.tv_id;
            feedUrl = event.data.shareUrl;
            feedIcon = event.data.imgUrl;
            feedDescription = event.data.description;
            feedTitle = event.data.webTitle;
            block = event.data.block;

            // Event statistics override the card values, but only for fields that are non-null
            // there; an empty string still overrides.
            EventStatistics statistics = event.getStatistics();
            if (statistics != null) {
                if (statistics.bstp != null) {
                    bstp = statistics.bstp;
                }
                if (statistics.rpage != null) {
                    rpage = statistics.rpage;
                }
            }
        }
        // Each id fills the other when only one is set: album_id empty with tv_id 123 gives 123
        // for both, and when both are empty both stay empty.
        if (TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(tvid)) {
            feedId = tvid;
        }
        if (TextUtils.isEmpty(tvid) && !TextUtils.isEmpty(feedId)) {
            tvid = feedId;
        }
        ShareBean shareBean = null;
        if (!TextUtils.isEmpty(feedUrl) && !TextUtils.isEmpty(feedTitle)) {
            shareBean = new ShareBean();

            // Pingback fields from eventData are filled in before the feed fields are set on the
            // bean.
            CardShareEventUitls.buildSharePingBack(eventData, shareBean);
            shareBean.setR(feedId);
            shareBean.setTvid(tvid);
            shareBean.setRpage(rpage);
            shareBean.setTitle(feedTitle);
            shareBean.setBlock(block);
            shareBean.setC1(c1);
            shareBean.setShrtp("8");
            shareBean.setBstp(bstp);
            shareBean.setPosition(StringUtils.parseInt(position, 0));
            shareBean.setUrl(append(feedUrl, "platform=10"));
            if (!TextUtils.isEmpty(feedDescription)) {
                shareBean.setDes(feedDescription);
            }
            if (!TextUtils.isEmpty(feedIcon)) {
                shareBean.setBitmapUrl(feedIcon);
            }
            // event is non-null here, because a non-empty shareUrl can only come from event.data.
            // Serialization failures are only printed, unlike the debug rethrow in the other
            // overload.
            if (event.biz_data != null) {
                try {
                    String paopaoJson = GsonParser.getInstance().toJson(event.biz_data);
                    shareBean.setPaopaoJson(paopaoJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return shareBean;
    }

    private static String append(String url, String segment) {
        if (url.contains("?")) {
            url += (url.endsWith("?") || url.endsWith("&")) ? "" : "&";
        } else {
            url += "?";
        }
        url += segment;

        return url;
    }

    /**
     * element must be non-null. Cards whose kvPair card_type is qishow get the paopao customized
     * item; the bean is then sent to the share module with its context set and fromPlayerVideo
     * false.
     */
    public static void popDefaultFeedShareUI(Context context, ICardAdapter adapter, Element element, ShareBean shareBean, EventData eventData) {
        shareBean.context = context;
        shareBean.setFromPlayerVideo(false);
        if (element.item != null) {
            Card card = element.item.card;
            if (card != null && card.kvPair != null) {
                String cardType = card.kvPair.get("card_type");
                boolean isQishowCard = TextUtils.equals(cardType, "qishow");
                if (isQishowCard) {
                    shareBean.setCustomizedSharedItems("paopao");
                }
            }
        }
        ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
    }

    /**
     * Shares with only a dismiss listener; the item-click and result listeners are passed as null.
     */
    public static void shareFeed(final Context context, final ICardAdapter adapter, final Element element, Event event, int position, EventData eventData, final ShareBean.IOnDismissListener listener) {
        shareFeed(context, adapter, element, event, position, eventData, listener, null, null);
    }

    public static void shareFeed(final Context context, final ICardAdapter adapter, final Element element, Event event, int position, EventData eventData, final ShareBean.IOnDismissListener listener, ShareBean.IOnShareItemClickListener itemClickListener, ShareBean.IonShareResultListener resultListener) {
        ShareBean shareBean;
        // Nothing is shown when the bean is null, that is when the event lacks a share URL or a
        // title.
        shareBean = buildFeedShareBean(element, event, eventData);
        if (shareBean != null) {
            shareBean.setNewsWithPosition(position);
            boolean showPaopaoShareSwitch = CardSwitch.getShowPaopaoShareSwitch(context) ==1;
            // The paopao option shows only when the switch value is 1 and isSharedToPaoPao is not
            // exactly "0"; a missing event or data, an empty flag or any other value such as "1"
            // keeps it on.
            if (showPaopaoShareSwitch && (event == null || event.data == null || TextUtils.isEmpty(event.data.isSharedToPaoPao) || !"0".equals(event.data.isSharedToPaoPao))) {
                shareBean.setShowPaopao(true);
            } else {
                shareBean.setShowPaopao(false);
            }
            if (event != null && event.data != null) {
                appendMiniAppParams(event.data, shareBean);
            }
            if(itemClickListener != null){
                shareBean.setShareItemClickListener(itemClickListener);
            }
            if (listener != null) {
                shareBean.setOnDismissListener(listener);
            }
            if(resultListener != null){
                shareBean.setShareResultListener(resultListener);
            }
            popDefaultFeedShareUI(context, adapter, element, shareBean, eventData);
        }
    }

    /**
     * Does nothing if either argument is null. Otherwise it always attaches a new bundle with
     * miniPath, even when shareWXMPUrl is null, and adds mini_app_image only for a non-empty
     * shareImg.
     */
    public static void appendMiniAppParams(Event.Data data, ShareBean shareBean){
        if(data != null && shareBean != null){
            // A shareWXMP of "true" or "1" switches the share type to 5; any other value leaves
            // the type as it was.
            if("true".equals(data.shareWXMP) || "1".equals(data.shareWXMP)){
                shareBean.setShareType(5);
            }

            Bundle bundle = new Bundle();
            bundle.putString("miniPath", data.shareWXMPUrl);

            String imgUrl = data.shareImg;
            if (!CardTextUtils.isNullOrEmpty(imgUrl)) {
                //待分享的图片的url
                bundle.putString("mini_app_image", imgUrl);
            }

            shareBean.setMiniAppBundle(bundle);
        }
    }

    /**
     * Shares a block through its click_event action: when that action's data is present, the bean
     * gets share type 1, URL, icon, title, detailPage as its description and the result listener.
     * block must be non-null.
     */
    public static void shareFeed(Context context, Block block, EventData data, ShareBean.IonShareResultListener resultListener){
        ShareBean shareBean = new ShareBean();
        shareBean.context = context;
        CardShareEventUitls.buildSharePingBack(data, shareBean);
        shareBean.setFromPlayerVideo(false);
        if (!CollectionUtils.isNullOrEmpty(block.actions) && block.actions.get("click_event") != null && block.actions.get("click_event").data != null) {
            Event.Data eventData = block.actions.get("click_event").data;
            shareBean.setShareType(1);
            shareBean.setUrl(eventData.shareUrl);
            shareBean.setBitmapUrl(eventData.icon);
            shareBean.setTitle(eventData.title);
            shareBean.setDes(eventData.detailPage);
            if (resultListener != null) {
                shareBean.setShareResultListener(resultListener);
            }
            // This runs after the type is set to 1, so a shareWXMP of "true" or "1" replaces it
            // with 5.
            appendMiniAppParams(eventData, shareBean);
        }
        // The bean is sent whether or not click_event data existed; without it, only the context,
        // pingback fields and fromPlayerVideo flag are set.
        ModuleManager.getInstance().getShareModule().sendDataToModule(shareBean);
    }
}
