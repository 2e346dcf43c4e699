/*
 * Turns events from card video players into player actions, ad callbacks and statistics pingbacks.
 * onVideoEvent handles the danmaku, login, rate-ad and outside-ad event codes itself, and then
 * always passes the event on to the parent's onVideoEvent. The protected hooks are overrides of
 * AbsCardAdVideoEventListener; they run share, login, collection, ticket, VIP purchase and video
 * purchase flows, and each one checks for a null view, player or data before acting. Reporting
 * enters through onBizPingback and onCupidPingback. onBizPingback picks rseat and block values
 * from the event code, and most of its branches end in pingback, which adds the adapter's
 * PingbackExtras and sends a click pingback. Ad progress, show and click are passed to the
 * CardAdService registered as "default_card_ad_service" in the card context.
 */
package org.velreren.android.card.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.card.ad.AbsCardAdVideoEventListener;
import com.iqiyi.card.service.ad.CardAdService;
import com.iqiyi.card.service.ad.CardAdState;
import com.iqiyi.card.service.ad.listener.AdClickListener;
import com.iqiyi.card.service.ad.listener.AdProgressListener;
import com.iqiyi.card.service.ad.listener.AdShowListener;
import com.iqiyi.video.qyplayersdk.cupid.data.model.OutsideAdModel;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickHandler;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickParams;
import com.iqiyi.video.qyplayersdk.util.PlayerPayUtils;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdCardEvent;
import com.norvabex.cupid.constant.AdEvent;
import com.velreren.baselib.utils.StringUtils;
import com.video.qiyi.sdk.v2.player.QYVideoPlayerSimple;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfacePlayerUseTickTask;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.analytics.pingback.extra.PingbackExtras;
import org.velreren.android.card.v3.CardCollectionHelper;
import org.velreren.android.card.v3.CardV3ActionHelper;
import org.velreren.android.card.v3.ad.CardAdPingbackHelper;
import org.velreren.android.card.v3.share.CardShareHelper;
import org.velreren.android.card.v3.utils.CardLoginUtils;
import org.velreren.android.card.v3.utils.PingbackParamUtils;
import org.velreren.android.card.v3.utils.UserStateUtils;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecard.common.ad.CardPriveMex;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ResourcesTool;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.CardVideoBuyData;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayerCore;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.event.CardV3VideoEventData;
import org.velreren.basecard.v3.video.pingback.CardFeedVideoPingbackUtil;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.card.v3.eventBus.Block13MessageEvent;
import org.velreren.card.v3.minitails.AdInsertHelper;
import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.external.IDanmakuSimpleController;
import org.velreren.video.module.danmaku.external.model.DanmakuItem;
import org.velreren.video.player.config.PlayerAdSwitches;

/**
 * Works on the mContext, mCardAdapter and mAdVideoTracker fields inherited from the parent
 * listener. Event codes are compared as plain integers, so the numbers in the switches must match
 * what the video views send.
 */
public class CardV3VideoEventListener extends AbsCardAdVideoEventListener {

    private static final String TAG = "CardV3VideoEventListener";

    /**
     * RSEAT_STRING, BLOCK_STRING and FULLSCREEN_STRING are passed into the pingback helpers as the
     * rseat key, the block key and the block value used in landscape, so every helper writes the
     * same keys.
     */
    private static final String RSEAT_STRING = "rseat";

    private static final String FULLSCREEN_STRING = "fullscreen";

    private static final String BLOCK_STRING = "block";

    /**
     * Passes everything to the parent, which holds the context, adapter, manager and container
     * used throughout this class.
     */
    public CardV3VideoEventListener(Context context, ICardAdapter iCardAdapter, ICardVideoManager iCardVideoManager, ViewGroup viewGroup) {
        super(context, iCardAdapter, iCardVideoManager, viewGroup);
    }

    @Override
    public boolean onVideoEvent(ICardVideoView videoView, View view, CardV3VideoEventData cardVideoEventData) {
        // No case returns early, so the events handled here also reach super.onVideoEvent at the
        // end, and its result is what the caller gets.
        switch (cardVideoEventData.what) {
            case 11738:
                sendDanmaku(videoView, cardVideoEventData);
                break;
            case 11740:
                showDanmaku(videoView, cardVideoEventData);
                break;
            case 11741:
                hideDanmaku(videoView);
                break;
            case 11742:
            // Codes 11742 and 11743 do something here only for a user who is not logged in: the
            // login page opens with the event data built from this view. For a logged-in user only
            // the parent's handling runs.
            case 11743:
                if (!UserStateUtils.isLogin()) {// 如果没登录，就先跳去登录
                    EventData event = buildEventData(videoView, cardVideoEventData);
                    CardV3ActionHelper.toLogin(mContext, event);
                }
                break;
            // The four rate-ad codes below read a CardPriveMex from obj, except 11723, which needs
            // only the view's player.
            case 11724:
                onRateAdClick(cardVideoEventData);

                break;
            case 11728:
                onRateAdCreativeevent(cardVideoEventData);
                break;
            case 11729:
                onRateAdevent(cardVideoEventData);

                break;
            case 11723:
                onRateAdcardevent(videoView);
                break;
            // Code 11768 carries an outside-ad actionId param that sendVideoAdTracking maps to a
            // show, click or close.
            case 11768:
                sendVideoAdTracking(videoView, cardVideoEventData);
                break;
            default:
                break;
        }
        return super.onVideoEvent(videoView, view, cardVideoEventData);
    }

    @Override
    protected boolean onChangeVideoRate(ICardVideoView videoView, View view, CardV3VideoEventData cardVideoEventData) {
        // Casts to the event type that CardVideoRateHelper takes and returns its result without
        // changing it, so the rate helper decides whether the event was consumed.
        return CardVideoRateHelper.changeVideoRate(mContext, videoView, (CardVideoEventData) cardVideoEventData);
    }

    @Override
    protected void onMovieStart(org.velreren.basecard.common.video.player.abs.ICardVideoPlayer iCardVideoPlayer) {
        // The parent's start handling runs first, so the ad progress report below always comes
        // after it.
        super.onMovieStart(iCardVideoPlayer);
        CardLog.log("adPingback", "updateAdProgress  onMovieStart   ");
        if (iCardVideoPlayer == null) {
            return;
        }
        CardVideoData cardVideoData = iCardVideoPlayer.getVideoData();
        // Only native-ad videos backed by CardV3VideoData report progress; the data is then cast
        // to Video.
        if (!(cardVideoData instanceof CardV3VideoData) || !cardVideoData.isNativeAd()) {
            return;
        }
        int mCurPos = iCardVideoPlayer.getCurrentPosition();
        CardLog.log("adPingback", "updateAdProgress  onMovieStart   ", mCurPos);
        // A negative position is clamped before it is reported, so -1 is sent as 0 and 3000 stays
        // 3000.
        int mCurPosition = mCurPos < 0 ? 0 : mCurPos;
        // The ad service's progress listener takes priority, and the return stops
        // CardAdPingbackHelper from reporting the same start a second time.
        if (null != mCardAdapter) {
            CardAdService adService = (CardAdService) mCardAdapter.getCardContext().getService("default_card_ad_service");
            if (null != adService) {
                AdProgressListener adListener = adService.getProgressListener();
                if (null != adListener) {
                    adListener.onProgress(adService.getAdState(), (Video) cardVideoData.data, mCurPosition);
                    return;
                }
            }
        }
        // This fallback runs when the adapter, the ad service or its progress listener is missing;
        // in that case mCardAdapter may be null when it is handed to the helper.
        CardAdPingbackHelper.updateAdProgress(mCardAdapter, (Video) cardVideoData.data, mCurPosition);
    }

    /**
     * Opens the ad's click-through URL and passes the ad's source as the play source. obj must
     * hold a CardPriveMex or null; null does nothing.
     */
    private void onRateAdClick(CardV3VideoEventData iVideoDataEvent) {
        CardPriveMex priveMex = ((CardPriveMex) iVideoDataEvent.obj);
        if (priveMex != null) {
            CupidClickParams clickParams = new CupidClickParams();
            clickParams.setPlaySource(priveMex.source);
            CupidClickHandler.handleClickThrough(mContext, priveMex.clickThroughUrl, clickParams);
        }

    }

    private void onRateAdCreativeevent(CardV3VideoEventData iVideoDataEvent) {
        CardPriveMex priveMex = ((CardPriveMex) iVideoDataEvent.obj);
        if (priveMex != null) {
            // The ad id string is parsed with StringUtils.parseInt, and arg1 of the event is
            // forwarded as the creative event value together with the ad's url.
            Cupid.onCreativeEvent(StringUtils.parseInt(priveMex.adId), iVideoDataEvent.arg1, -1, priveMex.url);
            CardLog.d(TAG, "onRateAdCreativeevent");
        }
    }

    private void onRateAdevent(CardV3VideoEventData iVideoDataEvent) {
        CardPriveMex priveMex = ((CardPriveMex) iVideoDataEvent.obj);
        if (priveMex != null) {
            // Only arg1 values 3 (click) and 0 (start) send a Cupid ad event; any other value
            // sends nothing.
            if (iVideoDataEvent.arg1 == 3) {
                Cupid.onAdEvent(StringUtils.parseInt(priveMex.adId), AdEvent.AD_EVENT_CLICK.value());
                CardLog.d(TAG, "AD_EVENT_CLICK");
            } else if (iVideoDataEvent.arg1 == 0) {
                Cupid.onAdEvent(StringUtils.parseInt(priveMex.adId), AdEvent.AD_EVENT_START.value());
                CardLog.d(TAG, "AD_EVENT_START");
            }

        }
    }

    /**
     * Reports that the definition-switching ad card was shown, keyed by the player's Cupid vv id.
     */
    private void onRateAdcardevent(ICardVideoView videoView) {
        if (videoView == null) {
            return;
        }

        ICardVideoPlayer player = videoView.getVideoPlayer();
        if (player == null) {
            return;
        }
        // The report is sent only if at least one of the two definition-ad switches is on.
        if (PlayerAdSwitches.isDefinitionAdSwitchOn() || PlayerAdSwitches.isDefinitionAdCardSwitchOn()) {
            Cupid.onAdCardEvent(player.getCupidVvId(), AdCardEvent.AD_CARD_EVENT_DEFINITION_SWITCHING_SHOW);
            CardLog.d(TAG, "AD_CARD_EVENT_DEFINITION_SWITCHING_SHOW");
        }
    }

    /**
     * Each guard below returns without doing anything, so an outside-ad action with no view, video
     * data, adapter, ad service, ad state, insert card or video-show block is dropped.
     */
    private void sendVideoAdTracking(ICardVideoView videoView, CardV3VideoEventData cardVideoEventData) {
        if (null == videoView || null == cardVideoEventData) {
            return;
        }
        CardVideoData cardVideoData = videoView.getVideoData();
        if (null == cardVideoData) {
            return;
        }
        ICardAdapter cardAdapter = null;
        // The adapter comes from the view holder rather than from mCardAdapter, so this only works
        // when the holder is an AbsViewHolder.
        if (videoView.getVideoViewHolder() instanceof AbsViewHolder) {
            cardAdapter = ((AbsViewHolder) videoView.getVideoViewHolder()).getAdapter();
        }
        if (null == cardAdapter) {
            return;
        }
        CardAdService adService = (CardAdService) cardAdapter.getCardContext().getService("default_card_ad_service");
        if (null == adService) {
            return;
        }
        CardAdState adState = adService.getAdState();
        if (null == adState) {
            return;
        }
        Card insertCard = AdInsertHelper.getInsertCard(cardVideoData);
        if (null == insertCard)
            return;
        // kvPair is created if it is missing, and it is tagged screenState=full before any
        // listener runs, so the show listener sees the tag on the insert card.
        if (null == insertCard.kvPair) {
            insertCard.kvPair = new HashMap<>();
        }
        insertCard.kvPair.put("screenState", "full");
        Block videoShowBlock = AdInsertHelper.getVideoShowBlock(cardVideoData);
        EventData newEventData = new EventData();
        if (null == videoShowBlock) {
            return;
        }
        // The actionId param must hold a non-null Integer here, because it is unboxed directly.
        Object actionId = cardVideoEventData.getParams("actionId");
        int intId = (Integer) actionId;
        // Show goes to the show listener with the insert card, click goes to onClickBlank, close
        // goes to onClickClose, and any other action id is ignored.
        if (intId == OutsideAdModel.ActionType.OUTSIDE_AD_SHOW.value()) {
            AdShowListener adShowListener = adService.getShowListener();
            if (null != adShowListener) {
                adShowListener.onShow(adState, insertCard, cardAdapter);
            }
        } else if (intId == OutsideAdModel.ActionType.OUTSIDE_AD_CLICK.value()) {
            onClickBlank(adService, adState, videoShowBlock, newEventData);
        } else if (intId == OutsideAdModel.ActionType.OUTSIDE_AD_CLOSE.value()) {
            onClickClose(videoView, adService, adState, videoShowBlock, newEventData);
        }
    }

    /**
     * Fills the new event data with the video block's click event and the block itself, then
     * passes it to the click listener with adArea set to "overlay_graphic". Nothing is sent if the
     * service has no click listener.
     */
    private void onClickBlank(CardAdService adService, CardAdState adState, Block videoBlock, EventData newEventData) {
        newEventData.setEvent(videoBlock.getClickEvent());
        newEventData.setData(videoBlock);
        AdClickListener clickLis = adService.getClickListener();
        if (null != clickLis) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("adArea", "overlay_graphic");
            clickLis.onClick(adState, newEventData, extra);
        }
    }

    private void onClickClose(ICardVideoView videoView, CardAdService adService, CardAdState adState, Block videoBlock, EventData newEventData) {
    }

    /**
     * 发送弹幕
     */
    private void sendDanmaku(ICardVideoView videoView, CardV3VideoEventData cardVideoEventData) {
        // Each guard returns quietly. Danmaku can only be sent when the target player core is a
        // CardVideoPlayerCore that has a danmaku controller.
        if (videoView == null) {
            return;
        }
        ICardVideoPlayer player = videoView.getVideoPlayer();
        if (player == null) {
            return;
        }
        ICardVideoPlayerCore core = player.getTargetPlayer();
        if (!(core instanceof CardVideoPlayerCore)) {
            return;
        }
        CardVideoPlayerCore videoCore = (CardVideoPlayerCore) core;
        IDanmakuSimpleController danmakuController = videoCore.getDanmakuController();
        if (danmakuController == null) {
            return;
        }
        if (cardVideoEventData != null) {
            // obj is read as the danmaku text, so a non-String obj fails the cast.
            String danmakuText = (String) cardVideoEventData.obj;
            // If the event carries no video data, the ids stay as empty strings instead of null.
            String tvId = "";
            String albumId = "";
            CardVideoData cardVideoData = cardVideoEventData.getCardVideoData();
            if (cardVideoData != null) {
                tvId = cardVideoData.getTvId();
                albumId = cardVideoData.getAlbumId();
            }
            // The core position is divided by 1000 with integer division, which drops the
            // remainder: a position of 65432 becomes 65.
            DanmakuItem danmaku = DanmakuItem.createSimpleDanmakuItem(tvId, videoCore.getCurrentPosition() / 1000, danmakuText, albumId);
            // When the video supports single-danmaku fakes, the text is first drawn locally with
            // the item's font size and color; the item is sent to the controller in both cases.
            if (cardVideoData != null && cardVideoData.getSingleDanmakuFakeSupport()) {
                danmakuController.addDanmaku(danmakuText, danmaku.getFontSize(), danmaku.getColor());
            }
            danmakuController.sendDanmaku(danmaku);
        }
    }

    /**
     * 显示弹幕
     */
    private void showDanmaku(ICardVideoView videoView, CardV3VideoEventData cardVideoEventData) {
        // A view with ability 27 skips showing; hideDanmaku makes the same check.
        if (videoView == null || videoView.hasAbility(27)) {
            return;
        }
        ICardVideoPlayer player = videoView.getVideoPlayer();
        if (player == null) {
            return;
        }
        ICardVideoPlayerCore core = player.getTargetPlayer();
        if (!(core instanceof CardVideoPlayerCore)) {
            return;
        }
        CardVideoPlayerCore videoCore = (CardVideoPlayerCore) core;

        IDanmakuSimpleController danmakuController = videoCore.getDanmakuController();
        if (danmakuController == null) {
            return;
        }
        if (cardVideoEventData != null) {
            String tvId = "";
            CardVideoData cardVideoData = cardVideoEventData.getCardVideoData();
            if (cardVideoData != null) {
                tvId = cardVideoData.getTvId();
            }
            // Without a tv id, the controller can neither be matched nor started, so nothing is
            // shown.
            if (TextUtils.isEmpty(tvId)) {
                return;
            }
            // If the controller already holds this tv id it only shows again from the current
            // position. Otherwise it is re-initialised on the view's danmaku container, which must
            // be a RelativeLayout, and started for the new tv id.
            if (tvId.equals(danmakuController.getTVID())) {
                danmakuController.show(videoCore.getCurrentPosition());
            } else {
                danmakuController.init((RelativeLayout) videoView.getDanmakuContainerView());
                danmakuController.start(tvId, videoCore.getCurrentPosition());
            }
            // The user-switch flag is set only after a show or start has run, and never when an
            // earlier guard returns.
            videoCore.setUserSwitchOnSpitSlot(true);
        }
    }

    /**
     * 隐藏弹幕
     */
    private void hideDanmaku(ICardVideoView videoView) {
        // Uses the same guards as showDanmaku, and hides through the same controller, so the show
        // and hide events act on one overlay.
        if (videoView == null || videoView.hasAbility(27)) {
            return;
        }
        ICardVideoPlayer player = videoView.getVideoPlayer();
        if (player == null) {
            return;
        }
        ICardVideoPlayerCore core = player.getTargetPlayer();
        if (!(core instanceof CardVideoPlayerCore)) {
            return;
        }
        CardVideoPlayerCore videoCore = (CardVideoPlayerCore) core;
        IDanmakuSimpleController danmakuController = videoCore.getDanmakuController();
        if (danmakuController == null) {
            return;
        }
        danmakuController.hide();
    }

    @Override
    protected boolean onCallOutSideShare(ICardVideoView videoView, View view, CardV3VideoEventData cardVideoEventData) {
        // Every path returns false, including the one where the share dialog was opened.
        if (cardVideoEventData == null) {
            return false;
        }
        Event event = getEvent(cardVideoEventData);
        if (event == null) {
            return false;
        }
        if (cardVideoEventData.getCardVideoData() instanceof CardV3VideoData) {
            CardV3VideoData videoData = ((CardV3VideoData) cardVideoEventData.getCardVideoData());
            if (videoData.data != null) {
                EventData data = buildEventData(videoView, cardVideoEventData);
                // Shares the video element with share type 1. When the dialog is dismissed, event
                // 7002 is sent to the adapter's listeners.
                CardShareHelper.share(mContext, mCardAdapter, (Element) videoData.data, event, 1, data, new org.velreren.android.corejar.deliver.share.ShareBean.IOnDismissListener() {
                    @Override
                    public void onDismiss() {
                        CardVideoEventNotifier.notifyEvent(mCardAdapter, 7002);
                    }
                });
            }
        }
        return false;
    }

    /**
     * Finds the share event for a type-9 video block. For a card with blockList [videoBlock,
     * actionBlock], the result is the click event of the first entry under "share" in
     * actionBlock.buttonItemMap.
     */
    private Event getEvent(CardV3VideoEventData cardVideoEventData) {
        Event event = null;
        if (cardVideoEventData != null
                && cardVideoEventData.getElement() instanceof Element
                && (((Element) cardVideoEventData.getElement()).item) instanceof Block) {
            Block videoBlock = (Block) ((Element) cardVideoEventData.getElement()).item;
            Card card = videoBlock.card;
            // Any other block type, a missing card, or a card with fewer than two blocks gives
            // null, and the caller then returns false.
            if (videoBlock.block_type != 9 || card == null || !CollectionUtils.sizeAtLeast(card.blockList, 2)) {
                return null;
            }
            Block block = card.blockList.get(1);
            if (block == null || CollectionUtils.isNullOrEmpty(block.buttonItemMap)) {
                return null;
            }
            Button button;
            button = CollectionUtils.getItem(block.buttonItemMap.get("share"), 0);
            if (button != null) {
                event = button.getClickEvent();
            }
        }
        return event;
    }

    @Override
    protected boolean onLaunchOnlineService(ICardVideoView videoView, View view, CardV3VideoEventData cardVideoEventData) {
        // getOther() must be non-null even though the URL itself comes from obj.
        if (cardVideoEventData == null || cardVideoEventData.getOther() == null) {
            return false;
        }
        String url = String.valueOf(cardVideoEventData.obj);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The service page is opened with the third argument set to true, and the event counts as
        // handled.
        CardV3ActionHelper.launchOnlineService(mContext, url, true);
        return true;
    }

    @Override
    protected boolean doLogin(ICardVideoView videoView, View view, CardV3VideoEventData cardVideoEventData) {
        if (videoView == null) {
            return false;
        }
        // Each value starts as an empty string, so the login page still opens with blanks when the
        // event, its video data or the page statistics are missing.
        String rseat = "";
        String blockId = "";
        String rPage = "";
        if (cardVideoEventData != null) {
            rseat = (String) cardVideoEventData.getParams("rseat");
            CardVideoData cardVideoData = cardVideoEventData.getCardVideoData();
            if (cardVideoData != null && cardVideoData.data != null) {
                // The video data must be a Video whose item is non-null; the card id is sent as
                // the block id.
                Card card = ((Video) cardVideoData.data).item.card;
                if (card != null) {
                    blockId = card.id;
                    Page page = card.page;
                    if (page != null && page.getStatistics() != null) {
                        rPage = page.getStatistics().rpage;
                    }
                }
            }

        }
        // The live flag is read from the view's player and passed to the login page.
        boolean isLiveMode = videoView.getVideoPlayer().isLiveVideo();
        CardLoginUtils.toLoginActivity(mContext, rPage, blockId, rseat, isLiveMode);
        return true;
    }

    @Override
    protected boolean doCollection(ICardVideoView videoView, View view, CardV3VideoEventData cardVideoEventData) {
        if (videoView == null || videoView.getVideoPlayer() == null) {
            return false;
        }
        // A collection needs a target core with a media player, whose player info is handed to
        // CardCollectionHelper.
        ICardVideoPlayerCore core = videoView.getVideoPlayer().getTargetPlayer();
        if (core == null || core.getMediaPlayer() == null) {
            return false;
        }
        QYVideoPlayerSimple mediaPlayer = (QYVideoPlayerSimple) core.getMediaPlayer();
        String rPage = "";
        // The rpage comes from the event's statistics when they exist, and stays empty otherwise.
        if (cardVideoEventData != null && cardVideoEventData.getEvent() != null && ((Event) cardVideoEventData.getEvent()).eventStatistics != null) {
            rPage = ((Event) cardVideoEventData.getEvent()).eventStatistics.rpage;
        }
        // Passes whether the view is in landscape, then reports the event as handled without
        // waiting for the result.
        CardCollectionHelper.collect(mContext, mediaPlayer.getNullablePlayerInfo(), rPage, videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE, null);
        return true;
    }

    @Override
    protected boolean doCancelCollection(ICardVideoView videoView, View view, CardV3VideoEventData cardVideoEventData) {
        if (videoView == null || videoView.getVideoPlayer() == null) {
            return false;
        }
        // Uses the same lookups as doCollection, so both actions reach CardCollectionHelper with
        // matching arguments.
        ICardVideoPlayerCore core = videoView.getVideoPlayer().getTargetPlayer();
        if (core == null || core.getMediaPlayer() == null) {
            return false;
        }
        QYVideoPlayerSimple mediaPlayer = (QYVideoPlayerSimple) core.getMediaPlayer();
        String rPage = "";
        if (cardVideoEventData != null && cardVideoEventData.getEvent() != null && ((Event) cardVideoEventData.getEvent()).eventStatistics != null) {
            rPage = ((Event) cardVideoEventData.getEvent()).eventStatistics.rpage;
        }
        CardCollectionHelper.cancelCollect(mContext, mediaPlayer.getNullablePlayerInfo(), rPage, videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE, null);
        return true;
    }

    @Override
    protected boolean isCollection(ICardVideoView videoView, View view, CardV3VideoEventData cardVideoEventData) {
        if (videoView == null || videoView.getVideoPlayer() == null) {
            return false;
        }
        ICardVideoPlayerCore core = videoView.getVideoPlayer().getTargetPlayer();
        if (core == null || core.getMediaPlayer() == null) {
            return false;
        }
        // When the view, player, core or media player is missing, the result is false, which means
        // not collected.
        return CardCollectionHelper.isCollected(((QYVideoPlayerSimple) core.getMediaPlayer()).getNullablePlayerInfo());
    }

    @Override
    protected boolean doUseTicket(ICardVideoView videoView, View view, CardV3VideoEventData cardVideoEventData) {
        if (videoView == null || videoView.getVideoPlayer() == null) {
            return false;
        }
        // The playing tv id and the fixed value "1.0" become the two request params, in that
        // order.
        String tvId = videoView.getVideoPlayer().getPlayingTvId();
        final ResourcesTool rT = CardContext.getResourcesTool();
        // The loading toast appears before the request is sent, and the method returns true at
        // once; the outcome is reported later through the callback toasts.
        ToastUtils.defaultToast(mContext, rT.getResourceIdForString("ticket_buy_loading"));
        Object[] params = new Object[2];
        params[0] = tvId;
        params[1] = "1.0";
        IfacePlayerUseTickTask tiketUseReq = new IfacePlayerUseTickTask();
        Context context = mContext;
        final View hostView = view;
        PlayerRequestManager.sendRequest(context, tiketUseReq, new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int requestFlag, Object result) {
                // A null success result shows the ticket error text, read through the host view's
                // resources. Any other result is parsed by handlTicketResule.
                if (result == null) {
                    ToastUtils.defaultToast(QyContext.getAppContext(), hostView.getResources().getString(rT.getResourceIdForString("ticket_buy_error")), 0);
                } else {
                    handlTicketResule(result, "ticket_buy_error");
                }
            }

            @Override
            public void onFail(int requestFlag, Object result) {
                // A failed request shows the same error string resource that is used for a null
                // result.
                ToastUtils.defaultToast(QyContext.getAppContext(), rT.getResourceIdForString("ticket_buy_error"));
            }
        }, params);
        return true;
    }

    @Override
    protected boolean doBuyVip(ICardVideoView videoView, View view, CardV3VideoEventData cardVideoEventData) {
        if (videoView == null) {
            return false;
        }
        // The method returns true even when obj is not a CardVideoBuyData and no purchase is
        // started.
        if (cardVideoEventData != null && cardVideoEventData.obj instanceof CardVideoBuyData) {
            CardVideoBuyData buyVipData = ((CardVideoBuyData) cardVideoEventData.obj);
            String tvId = videoView.getVideoPlayer().getPlayingTvId();
            // The fields are passed in this order: pid as fr, serviceCode as agentType, and the
            // buy data's fr as areaId.
            String fr = buyVipData.pid;
            String agentType = buyVipData.serviceCode;
            String areaId = buyVipData.fr;
            // fc keeps this default unless the video's click event has statistics with a non-empty
            // fc, which then replaces it.
            String fc = "9598a412ec1e16f9";
            CardV3VideoData cardVideoData = (CardV3VideoData) videoView.getVideoData();
            if (cardVideoData != null && cardVideoData.data != null) {
                Event event = ((Video) cardVideoData.data).getClickEvent();
                if (event.eventStatistics != null && !StringUtils.isEmpty(event.eventStatistics.fc)) {
                    fc = event.eventStatistics.fc;
                }
            }

            PlayerPayUtils.buyVip(fr, agentType, tvId, areaId, fc);
        }
        return true;
    }

    @Override
    protected boolean doBuyVideo(ICardVideoView videoView, View view, CardV3VideoEventData cardVideoEventData) {
        if (cardVideoEventData != null) {
            if (videoView == null) {
                return false;
            }
            // Missing video data still returns true, so the event counts as handled with no
            // purchase made.
            CardV3VideoData cardVideoData = (CardV3VideoData) videoView.getVideoData();
            if (cardVideoData == null || cardVideoData.data == null) {
                return true;
            }
            String fc = "9598a412ec1e16f9";
            Event event = ((Video) cardVideoData.data).getClickEvent();
            if (event.eventStatistics != null && !StringUtils.isEmpty(event.eventStatistics.fc)) {
                fc = event.eventStatistics.fc;
            }
            // The fc is worked out before the type check on obj. A non-CardVideoBuyData obj
            // returns true without buying.
            if (!(cardVideoEventData.obj instanceof CardVideoBuyData)) {
                return true;
            }
            CardVideoBuyData buyVideoData = (CardVideoBuyData) cardVideoEventData.obj;

            boolean isLiveMode = videoView.getVideoPlayer().isLiveVideo();
            String albumId = cardVideoData.getAlbumId();
            // Live playback uses buyLiveVideo, other playback uses buyVideo, and both get the
            // album id and an empty fourth argument.
            if (isLiveMode) {
                PlayerPayUtils.buyLiveVideo(buyVideoData.pid, buyVideoData.serviceCode, albumId, "", fc);
            } else {
                PlayerPayUtils.buyVideo(buyVideoData.pid, buyVideoData.serviceCode, albumId, "", fc, new Object[0]);
            }
        }
        return true;
    }

    @Override
    protected void doPlay(ICardVideoPlayer player, CardVideoPlayerAction action) {
        // The parent's play handling runs before the pingbacks here, and a null player stops only
        // the pingbacks.
        super.doPlay(player, action);
        if (player == null) {
            return;
        }
        CardV3VideoData videoData = (CardV3VideoData) player.getVideoData();
        int actionType = action.arg1;
        // Action type 32 builds a 1171 event so that onBizPingback sends the continue-play click
        // pingback through pingbackPlayVideo.
        if (actionType == 32) {
            ICardVideoView videoView = player.getCardVideoView();
            CardV3VideoEventData playEventData = newInstance(1171);
            if (videoView != null && videoData != null && playEventData != null) {
                playEventData.setCardVideoData(videoData);
                playEventData.setElement(videoData.data);
                EventData data = buildEventData(videoView, playEventData);
                if (data != null) {
                    ICardVideoViewHolder viewHolder = videoView.getVideoViewHolder();
                    if (viewHolder instanceof AbsViewHolder) {
                        data.setModel(((AbsViewHolder) viewHolder).getCurrentModel());
                    }
                    onBizPingback(videoView, playEventData, data, (Video) videoData.data);
                }
            }
        } else if (actionType == 8 && videoData != null && videoData.data != null) {
            ICardVideoView videoView = player.getCardVideoView();
            EventData data = buildEventData(videoView, (Element) videoData.data);
            if (data != null && videoView != null) {
                ICardVideoViewHolder viewHolder = videoView.getVideoViewHolder();
                boolean isFocusCard = false;
                if (viewHolder instanceof AbsViewHolder) {
                    AbsViewHolder holder = (AbsViewHolder) viewHolder;
                    data.setModel(holder.getCurrentModel());
                    if (holder.getCurrentModel() != null && holder.getCurrentModel().getModelHolder() != null
                            && holder.getCurrentModel().getModelHolder().getCard() instanceof Card
                            && ((Card) holder.getCurrentModel().getModelHolder().getCard()).card_Type == 80) {
                        isFocusCard = true;
                    }
                }
                CardFeedVideoPingbackUtil.onContinuePlay(data, null,
                        isFocusCard ? CardFeedVideoPingbackUtil.ContinuePlaySource.FOCUS_CARD
                                : CardFeedVideoPingbackUtil.ContinuePlaySource.DEFAULT);
            }
        }
        // Every action type, including 32 and 8, is also passed to CardAdPingbackHelper as long as
        // video data exists.
        if (videoData != null) {
            CardAdPingbackHelper.onVideoAction(mCardAdapter, (Video) videoData.data, actionType);
        }
    }

    /**
     * Shows the outcome of a ticket request and, on success, sends event 7004 to the adapter's
     * listeners.
     */
    private void handlTicketResule(Object res, String defaultErrorMsg) {
        ResourcesTool rT = CardContext.getResourcesTool();
        try {
            String jsonString = String.valueOf(res);
            JSONObject json = new JSONObject(jsonString);
            // getString throws JSONException when a key is missing, so a reply without "code" or
            // "msg" ends in the default error toast.
            String code = json.getString("code");
            String msg = json.getString("msg");
            // Only the code "A00000" counts as success. Any other code shows the server's msg when
            // it is non-empty, and the default error text otherwise.
            if ("A00000".equals(code)) {
                ToastUtils.defaultToast(QyContext.getAppContext(), rT.getResourceIdForString("player_use_tiket_success_tip"));
                CardVideoEventNotifier.notifyEvent(mCardAdapter, 7004);
            } else if (!TextUtils.isEmpty(msg)) {
                ToastUtils.defaultToast(QyContext.getAppContext(), msg, 0);
            } else {
                ToastUtils.defaultToast(QyContext.getAppContext(), rT.getResourceIdForString(defaultErrorMsg));
            }
        } catch (JSONException exception) {
            ExceptionUtils.printStackTrace(exception);
            ToastUtils.defaultToast(QyContext.getAppContext(), rT.getResourceIdForString(defaultErrorMsg));
        }
    }

    protected void onBizPingback(ICardVideoView videoView, CardV3VideoEventData cardVideoEventData, EventData data, Video video) {
        // Danmaku codes are handled first. pinbackDanmaku returns false for 11740, so that code
        // continues down this chain and, matching no branch, reaches pingbackClick.
        if (pinbackDanmaku(videoView, cardVideoEventData, data, RSEAT_STRING, BLOCK_STRING, FULLSCREEN_STRING)) {
            return;
        }
        // Branches that only add params fall through to the pingback call at the end. Branches
        // that return have either sent their own pingback or chosen to send none.
        if (cardVideoEventData.what == 1173) {
            pingbackPause(cardVideoEventData, data, RSEAT_STRING, videoView, BLOCK_STRING, FULLSCREEN_STRING);
            return;
        } else if (cardVideoEventData.what == 1174) {
            pingbackResume(cardVideoEventData, data, RSEAT_STRING, videoView, BLOCK_STRING, FULLSCREEN_STRING);
            return;
        } else if (cardVideoEventData.what == 1172) {
            pingbackChangeWindow(cardVideoEventData, data, RSEAT_STRING, BLOCK_STRING, FULLSCREEN_STRING);
            return;
        } else if (cardVideoEventData.what == 1175) {
            pingbackSeekVideo(data, RSEAT_STRING, videoView, BLOCK_STRING, FULLSCREEN_STRING);
            return;
        } else if (cardVideoEventData.what == 1177) {
            // Code 1177 adds rseat "14" and is then sent by the pingback call at the end.
            data.addParams(RSEAT_STRING, "14");
        } else if (cardVideoEventData.what == 11735) {
            sendShowPingbackForHotspotFloatLayer(cardVideoEventData);
            return;
        } else if (cardVideoEventData.what == 11722) {
            data.addParams(BLOCK_STRING, FULLSCREEN_STRING);
            data.addParams(RSEAT_STRING, "share_click");
        } else if (cardVideoEventData.what == 11726) {
            pingbackLunchH5(cardVideoEventData, data);
            return;
        } else if (cardVideoEventData.what == 1171) {
            pingbackPlayVideo(data, RSEAT_STRING, videoView);
            return;
        } else if (cardVideoEventData.what == 11748) {
            pingbackSizeShow(videoView, data);
            return;
        } else if (cardVideoEventData.what == 11749) {
            pingbackSizeContinue(videoView, cardVideoEventData, data);
            return;
        } else if (cardVideoEventData.what == 11751) {
            data.addParams(RSEAT_STRING, "beisu_click");
            data.addParams(BLOCK_STRING, "bokonglan2");
        } else if (cardVideoEventData.what == 11750) {
            // arg1 carries the speed. A value of 0 or less sends nothing. 150 gives rseat
            // "bsbf15", and a speed that getSpeedRseat does not list, such as 175, gives an empty
            // rseat that is still sent.
            int currentRate = cardVideoEventData.arg1;
            if (currentRate <= 0) {
                return;
            }
            String rseat = getSpeedRseat(currentRate);
            data.addParams(RSEAT_STRING, rseat);

            if (videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
                data.addParams(BLOCK_STRING, "bokonglan2");
            } else {
                data.addParams(BLOCK_STRING, "bokonglan1");
            }
        } else if (cardVideoEventData.what == 11752) {
            pingbackSelectedDirectPlayInMobileNet(videoView, data);
            return;
        } else if (cardVideoEventData.what == 11753) {
            pingbackNotSelectDirectPlayInMobileNet(videoView, data);
            return;
        } else if (cardVideoEventData.what == 11754) {
            data.addParams(RSEAT_STRING, "full_ply_manp");
            data.addParams(BLOCK_STRING, "bokonglan2");
        } else if (cardVideoEventData.what == 11755) {
            data.addParams(RSEAT_STRING, "full_ply_yibai");
            data.addParams(BLOCK_STRING, "bokonglan2");
        } else if (cardVideoEventData.what == 11757) {
            // Sends only a section-show pingback for the "post_ad" block, with no click pingback.
            Bundle bundle = new Bundle();
            bundle.putString("block", "post_ad");
            CardV3PingbackHelper.sendBlockSectionShowPingback(CardDataUtils.getBlock(data), bundle);
            return;
        } else if (cardVideoEventData.what == 11758) {
            Bundle bundle = new Bundle();
            // The rpage "hot_full_ply" is added only in landscape; in portrait the block-level
            // rpage is left as it is.
            if (videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
                bundle.putString("rpage", "hot_full_ply");
            }
            bundle.putString("block", "qbbbrand_phonerd");
            CardV3PingbackHelper.sendBlockSectionShowPingback(CardDataUtils.getBlock(data), bundle);
            return;
        } else if (cardVideoEventData.what == 11759) {
            data.addParams(RSEAT_STRING, "collect");
            data.addParams(BLOCK_STRING, "bokonglan2");
        } else if (cardVideoEventData.what == 11760) {
            data.addParams(RSEAT_STRING, "discollect");
            data.addParams(BLOCK_STRING, "bokonglan2");
        } else if (cardVideoEventData.what == 11761) {
            // arg1 equal to 1 reports "collect"; any other value, including 0, reports
            // "nocollect".
            int isCollect = cardVideoEventData.arg1;
            Bundle bundle = new Bundle();
            if (isCollect == 1) {
                bundle.putString(RSEAT_STRING, "collect");
            } else {
                bundle.putString(RSEAT_STRING, "nocollect");
            }
            bundle.putString(BLOCK_STRING, "bokonglan2");
            CardV3PingbackHelper.sendBlockSectionShowPingback(CardDataUtils.getBlock(data), bundle);
            return;
        } else if (cardVideoEventData.what == 11762) {
            // 不追加参数，直接发送打点
        } else if (cardVideoEventData.what == 11766) {
            Bundle bundle = new Bundle();
            // rpage is "full_ply" in landscape and "half_ply" otherwise, including when there is
            // no view.
            bundle.putString("rpage", videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE ? "full_ply" : "half_ply");
            bundle.putString("block", "refresh");
            CardV3PingbackHelper.sendBlockSectionShowPingback(CardDataUtils.getBlock(data), bundle);
            return;
        } else if (cardVideoEventData.what == 11764) {
            data.addParams("rpage", videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE ? "full_ply" : "half_ply");
            data.addParams(RSEAT_STRING, "refresh_click");
            data.addParams(BLOCK_STRING, "refresh");
        } else if (cardVideoEventData.what == 11767) {
            Bundle bundle = new Bundle();
            bundle.putString("rpage", videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE ? "full_ply" : "half_ply");
            bundle.putString("block", "feedback");
            CardV3PingbackHelper.sendBlockSectionShowPingback(CardDataUtils.getBlock(data), bundle);
            return;
        } else if (cardVideoEventData.what == 11765) {
            data.addParams("rpage", videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE ? "full_ply" : "half_ply");
            data.addParams(RSEAT_STRING, "feedback_click");
            data.addParams(BLOCK_STRING, "feedback");
        } else if (cardVideoEventData.what == 11725) {
            // When the video's rate list has data for 522, an extra section-show pingback is sent
            // first; the click with rseat "12" below is sent in every case.
            if (cardVideoEventData.getCardVideoData() instanceof CardV3VideoData) {
                CardVideoRate videoRate = ((CardV3VideoData) cardVideoEventData.getCardVideoData()).getCardVideoRate();
                if (videoRate != null && videoRate.getVideoRateData(522) != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("rpage", "full_ply");
                    bundle.putString("block", "languang60");
                    CardV3PingbackHelper.sendBlockSectionShowPingback(CardDataUtils.getBlock(data), bundle);
                }
            }
            data.addParams(RSEAT_STRING, "12");
            data.addParams(BLOCK_STRING, FULLSCREEN_STRING);
        } else if (cardVideoEventData.what == 11720) {
            if (cardVideoEventData.obj instanceof CardVideoRate) {
                CardVideoRate cardVideoRate = ((CardVideoRate) cardVideoEventData.obj);
                // A pending rate is preferred over the current one. If the resolved rate is 522,
                // the languang60 click is sent here and the generic "12" click is skipped.
                CardVideoRate.CardVideoRateData rateData = cardVideoRate.getPendingVideoRateData();
                if (rateData == null) {
                    rateData = cardVideoRate.getCurrentVideoRateData();
                }
                if (rateData != null && rateData.rate == 522) {
                    data.addParams(RSEAT_STRING, "languang60_click");
                    data.addParams(BLOCK_STRING, "languang60");
                    data.addParams("rpage", "full_ply");
                    pingback(data);
                    return;
                }
            }
            data.addParams(RSEAT_STRING, "12");
            data.addParams(BLOCK_STRING, FULLSCREEN_STRING);
        } else {
            // Any code not listed above is sent only if the event has an rseat param; see
            // pingbackClick.
            pingbackClick(cardVideoEventData, data, RSEAT_STRING);
            return;
        }
        pingback(data);
    }

    @Override
    protected boolean onAdProgressChanged(ICardVideoView videoView, View view, CardV3VideoEventData cardVideoEventData) {
        // Reports every progress change as not handled here.
        return false;
    }


    @Override
    protected void onCupidPingback(ICardVideoView videoView, CardV3VideoEventData cardVideoEventData, EventData data, Video video) {
        // The parent's Cupid pingback always runs first. When mAdVideoTracker is set, none of the
        // helper pingbacks below are sent.
        super.onCupidPingback(videoView, cardVideoEventData, data, video);
        if (mAdVideoTracker != null) return;
        switch (cardVideoEventData.what) {
            case 11716:
            case 11718: {
                int arg1 = cardVideoEventData.arg1;
                // Codes 11716 and 11718 need a non-null other bundle and a positive arg1, which is
                // passed to the helper as the extra pingback value.
                if (cardVideoEventData.getOther() != null && arg1 > 0) {
                    CardAdPingbackHelper.sendAdExtraPingback(mCardAdapter, video, data.getEvent(), arg1);
                }
                break;
            }
            case 11746:
                CardAdPingbackHelper.onAdEvent(mCardAdapter, video, data.getEvent());
                break;
            case 1174:
                CardAdPingbackHelper.onAdResume(mCardAdapter, video, data.getEvent());
                break;
            case 1173:
                CardAdPingbackHelper.onAdPause(mCardAdapter, video, data.getEvent());
                break;
            case 11714: {
                // Code 11714 reads its progress from arg2, not arg1, and ignores values of 0 or
                // less.
                int progress = cardVideoEventData.arg2;
                if (progress > 0) {
                    CardAdPingbackHelper.updateAdProgress(mCardAdapter, video, progress);
                }
                break;
            }
            case 11715: {
                // Code 11715 reads the ad id from arg1 and sends only for positive ids.
                int adId = cardVideoEventData.arg1;
                if (adId > 0) {
                    CardAdPingbackHelper.sendAdPingback(mCardAdapter, video, data.getEvent(), adId);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onShareVideo(ICardVideoView videoView, ShareEntity shareEntity, CardV3VideoEventData cardVideoEventData) {
        if (videoView == null || shareEntity == null) {
            return;
        }
        // The event's video data is cast to CardV3VideoData, so this method needs a non-null event
        // carrying that type.
        CardV3VideoData cardVideoData = (CardV3VideoData) cardVideoEventData.getCardVideoData();
        Video video = (Video) cardVideoData.data;
        Map buttonItemMap;
        // 优先使用结束层区块的分享按钮
        if (video != null && video.endLayerBlock != null && video.endLayerBlock.buttonItemMap != null) {
            buttonItemMap = video.endLayerBlock.buttonItemMap;
        } else if (video != null && video.buttonItemMap != null) {
            buttonItemMap = video.buttonItemMap;
        } else {
            return;
        }
        // Only the first "share" button is used, and its click event becomes the event of the
        // share data.
        List shareButtons = (List) buttonItemMap.get("share");
        if (shareButtons == null || shareButtons.size() <= 0) {
            return;
        }
        Event clickEvent = ((Button) shareButtons.get(0)).getClickEvent();
        if (clickEvent == null) {
            return;
        }
        EventData data = buildEventData(videoView, cardVideoEventData);
        if (data == null) {
            return;
        }
        // The block is read before setEvent and setData replace the contents of the event data, so
        // it comes from the data built for the view.
        final Block block = CardDataUtils.getBlock(data);
        data.setEvent(clickEvent);
        data.setData(cardVideoEventData.getCardVideoData().data);
        data.addParams(BLOCK_STRING, FULLSCREEN_STRING);
        // Shares with type 1. A result of 1 on any platform other than "link" posts a share-data
        // change for the block, with button id "1".
        CardVideoShareHelper.share(mContext, videoView, shareEntity, data, 1, new ShareBean.IonShareResultListener() {
            @Override
            public void onShareResult(int result, String platform, String extra) {
                if (result == 1 && block != null && !platform.equals("link")) {
                    CardEventBusManager.getInstance().post(new Block13MessageEvent()
                            .setAction("org.velreren.video.share_data_change")
                            .setBlockId(block.block_id).setButtonId("1"));
                }
            }
        });
    }

    @Override
    protected void onVideoCompleteShare(ICardVideoView videoView, ShareEntity shareEntity, CardV3VideoEventData cardVideoEventData) {
        if (shareEntity == null) {
            return;
        }
        CardV3VideoData cardVideoData = (CardV3VideoData) cardVideoEventData.getCardVideoData();
        Video video = (Video) cardVideoData.data;
        // Only the end-layer block's share buttons are used here; without them nothing is shared.
        if (video == null || video.endLayerBlock == null || video.endLayerBlock.buttonItemMap == null) {
            return;
        }
        List shareButtons = (List) video.endLayerBlock.buttonItemMap.get("share");
        if (shareButtons == null || shareButtons.size() <= 0) {
            return;
        }
        Event clickEvent = ((Button) shareButtons.get(0)).getClickEvent();
        if (clickEvent == null) {
            return;
        }
        EventData data = buildEventData(videoView, cardVideoEventData);
        if (data == null) {
            return;
        }
        data.setEvent(clickEvent);
        data.setData(cardVideoEventData.getCardVideoData().data);
        // The block is read after setData here, so it comes from the video element that was set.
        needPlayerStatus(clickEvent, data);
        final Block block = CardDataUtils.getBlock(data);
        // Shares with type 3, and the result callback works the same way as in onShareVideo.
        CardVideoShareHelper.share(mContext, videoView, shareEntity, data, 3, new ShareBean.IonShareResultListener() {
            @Override
            public void onShareResult(int result, String platform, String extra) {
                if (result == 1 && block != null && !platform.equals("link")) {
                    CardEventBusManager.getInstance().post(new Block13MessageEvent()
                            .setAction("org.velreren.video.share_data_change")
                            .setBlockId(block.block_id).setButtonId("1"));
                }
            }
        });
    }

    /**
     * 事件统计要求带播放状态时，标记为未播放
     */
    private void needPlayerStatus(Event event, EventData data) {
        // Acts only when the event statistics have isplay "1", and writes isplay "0" into the
        // other bundle, creating that bundle when it is missing.
        if (event == null || event.getStatistics() == null || !"1".equals(event.getStatistics().isplay)) {
            return;
        }
        if (data.getOther() != null) {
            data.getOther().putString("isplay", "0");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("isplay", "0");
            data.setOther(bundle);
        }
    }

    /**
     * 弹幕相关打点，已处理时返回true
     */
    private boolean pinbackDanmaku(ICardVideoView videoView, CardV3VideoEventData cardVideoEventData, EventData data,
                                   String rseatStr, String blockStr, String landscapeBlock) {
        // The c_rclktp param is added for cut videos before the switch, so it stays on the data
        // for every code, including the ones handled later in onBizPingback.
        if (videoView != null) {
            ICardVideoPlayer player = videoView.getVideoPlayer();
            if (player != null && player.isCutVideo()) {
                data.addParams("c_rclktp", "200");
            }
        }
        switch (cardVideoEventData.what) {
            case 11741:
                pingbackHideDanmaku("O:0281960010", data, rseatStr, videoView, blockStr, landscapeBlock);
                return true;
            case 11740:
                // 展示弹幕打点后仍继续走后续打点逻辑
                pingbackShowDanmaku("O:0281960010", data, rseatStr, videoView, blockStr, landscapeBlock);
                return false;
            case 11738:
                pingbackSendDanmaku("O:0281960010", data, rseatStr, videoView, blockStr, landscapeBlock);
                return true;
            // The input-icon click is sent directly with the landscape block value, whatever the
            // window mode.
            case 11742:
                data.addParams(rseatStr, "608241_inputicon_click");
                data.addParams(blockStr, landscapeBlock);
                pingback(data);
                return true;
            case 11743:
                pingbackEditDanmaku("O:0281960010", data, rseatStr, videoView, blockStr, landscapeBlock);
                return true;
            case 11744:
                pingbackSwitchDanmaku(cardVideoEventData, "O:0281960010", data, rseatStr, videoView, blockStr, landscapeBlock);
                return true;
            default:
                return false;
        }
    }

    private void pingbackPause(CardV3VideoEventData cardVideoEventData, EventData data, String rseatStr,
                               ICardVideoView videoView, String blockStr, String landscapeBlock) {
        // A pause is reported only when the other bundle exists and arg1 is 7004. videoView is
        // dereferenced, so it must be non-null.
        if (cardVideoEventData.getOther() == null || cardVideoEventData.arg1 != 7004) {
            return;
        }
        data.addParams(rseatStr, "1");
        if (videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            data.addParams(blockStr, landscapeBlock);
        }
        Block block = CardDataUtils.getBlock(data);
        if (block != null) {
            // Extra params are parsed from the block's "pause_pb_str" value and added after the
            // rseat and block, so a parsed key of the same name is added last.
            Map<String, String> map = PingbackParamUtils.parseParams(block.getValueFromOther("pause_pb_str"));
            for (Map.Entry<String, String> entry : map.entrySet()) {
                data.addParams(entry.getKey(), entry.getValue());
            }
        }
        pingback(data);
    }


    private void pingbackResume(CardV3VideoEventData cardVideoEventData, EventData data, String rseatStr,
                                ICardVideoView videoView, String blockStr, String landscapeBlock) {
        if (cardVideoEventData.getOther() == null || cardVideoEventData.arg1 != 7004) {
            return;
        }
        data.addParams(rseatStr, "1");
        if (videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            data.addParams(blockStr, landscapeBlock);
        }
        Block block = CardDataUtils.getBlock(data);
        if (block != null) {
            // The resume extras come from "resume_pb_str", in the same way as the pause extras.
            String pauseResumeStr = block.getValueFromOther("resume_pb_str");
            Map<String, String> map = PingbackParamUtils.parseParams(pauseResumeStr);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                data.addParams(entry.getKey(), entry.getValue());
            }
        }
        pingback(data);
    }


    private void pingbackChangeWindow(CardV3VideoEventData cardVideoEventData, EventData data, String rseatStr,
                                      String blockStr, String landscapeBlock) {
        String modeStr = "";
        if (cardVideoEventData.getOther() == null) {
            return;
        }
        // arg1 2 reports "transauto" with the landscape block. A PORTRAIT obj reports "3".
        // Anything else sends nothing, including the page pingback.
        if (cardVideoEventData.arg1 == 2) {
            modeStr = "transauto";
            data.addParams(blockStr, landscapeBlock);
        } else if (cardVideoEventData.obj == CardVideoWindowMode.PORTRAIT) {
            modeStr = "3";
        } else {
            return;
        }

        data.addParams(rseatStr, modeStr);
        pingback(data);
        // Each reported window change is followed by a page-show pingback for the "hot_full_ply"
        // block.
        pingbackFullPlay(data);
    }

    private void pingbackFullPlay(EventData data) {
        Bundle bundle = new Bundle();
        bundle.putString("block", "hot_full_ply");
        CardV3PingbackHelper.sendShowPagePingBack(CardContext.getContext(), CardDataUtils.getPage(data), bundle);
    }

    private void pingbackLunchH5(CardV3VideoEventData cardVideoEventData, EventData data) {
        if (data == null || cardVideoEventData == null || cardVideoEventData.getOther() == null) {
            return;
        }
        // Every entry of the event's other bundle becomes a pingback param.
        data.addParams(cardVideoEventData.getOther());
        pingback(data);
    }

    private void pingbackSeekVideo(EventData eventData, String rseatStr, ICardVideoView videoView, String blockStr, String landscapeBlock) {
        // rseat "2" is set before the view check, but with no view nothing is sent.
        eventData.addParams(rseatStr, "2");
        if (videoView == null) {
            return;
        }
        if (videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            eventData.addParams(blockStr, landscapeBlock);
        }
        pingback(eventData);
    }

    /**
     * 移动网络下已选择直接播放
     */
    private void pingbackSelectedDirectPlayInMobileNet(ICardVideoView videoView, EventData eventData) {
        if (eventData == null) {
            return;
        }
        // mcnt is "qp" in landscape and "bp" otherwise or when there is no view; the next method
        // does the same.
        String mcnt = videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE ? "qp" : "bp";
        eventData.addParams("block", "lltx");
        eventData.addParams("rseat", "autoplay_week");
        eventData.addParams("mcnt", mcnt);
        pingback(eventData);
    }

    /**
     * 移动网络下尚未选择直接播放
     */
    private void pingbackNotSelectDirectPlayInMobileNet(ICardVideoView videoView, EventData eventData) {
        if (eventData == null) {
            return;
        }
        String mcnt = videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE ? "qp" : "bp";
        eventData.addParams("block", "lltx");
        eventData.addParams("rseat", "autoplay_not");
        eventData.addParams("mcnt", mcnt);
        pingback(eventData);
    }

    /**
     * 获取倍速播放的rseat
     */
    protected String getSpeedRseat(int currentRate) {
        // Maps speeds given in hundredths, for example 125 to "bsbf125" and 100 to "bsbfzc". Any
        // other value, such as 175, gives an empty string.
        if (currentRate == 200) {
            return "bsbf2";
        }
        if (currentRate == 150) {
            return "bsbf15";
        }
        if (currentRate == 125) {
            return "bsbf125";
        }
        if (currentRate == 100) {
            return "bsbfzc";
        }
        if (currentRate == 75) {
            return "bsbf075";
        }
        return "";
    }

    private void pingbackClick(CardV3VideoEventData cardVideoEventData, EventData data, String rseatStr) {
        // Nothing is sent unless the event carries an rseat param, which is then written as text.
        Object rseatObj = cardVideoEventData.getParams(rseatStr);
        if (rseatObj != null) {
            data.addParams(rseatStr, String.valueOf(rseatObj));
            pingback(data);
        }
    }

    private void pingbackPlayVideo(EventData data, String rseatStr, ICardVideoView videoView) {
        if (data == null) {
            return;
        }
        // rseat is "continue" unless the view is in landscape, in which case it is
        // "continue_full".
        String rSeat = "continue";
        CardVideoWindowMode mode = videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE ? CardVideoWindowMode.LANDSCAPE : CardVideoWindowMode.PORTRAIT;
        if (mode == CardVideoWindowMode.LANDSCAPE) {
            rSeat = "continue_full";
        }
        data.addParams(rseatStr, rSeat);
        pingback(data);
    }

    /**
     * 显示弹幕
     */
    private void pingbackShowDanmaku(String defaultBlock, EventData data, String rseatStr, ICardVideoView videoView, String blockStr, String landscapeBlock) {
        // The four danmaku helpers below share one pattern: no view means no pingback; otherwise a
        // fixed rseat is set, and the block is the landscape value or the default block passed in.
        if (videoView == null) {
            return;
        }
        CardVideoWindowMode mode = videoView.getVideoWindowMode();
        data.addParams(rseatStr, "140743_opn");
        if (mode == CardVideoWindowMode.LANDSCAPE) {
            data.addParams(blockStr, landscapeBlock);
        } else {
            data.addParams(blockStr, defaultBlock);
        }
        pingback(data);
    }

    /**
     * 关闭弹幕
     */
    private void pingbackHideDanmaku(String defaultBlock, EventData data, String rseatStr, ICardVideoView videoView, String blockStr, String landscapeBlock) {
        if (videoView == null) {
            return;
        }
        CardVideoWindowMode mode = videoView.getVideoWindowMode();
        data.addParams(rseatStr, "140742_cls");
        if (mode == CardVideoWindowMode.LANDSCAPE) {
            data.addParams(blockStr, landscapeBlock);
        } else {
            data.addParams(blockStr, defaultBlock);
        }
        pingback(data);
    }

    /**
     * 进入弹幕编辑模式
     */
    private void pingbackEditDanmaku(String defaultBlock, EventData data, String rseatStr, ICardVideoView videoView, String blockStr, String landscapeBlock) {
        if (videoView == null) {
            return;
        }
        CardVideoWindowMode mode = videoView.getVideoWindowMode();
        data.addParams(rseatStr, "608241_input");
        if (mode == CardVideoWindowMode.LANDSCAPE) {
            data.addParams(blockStr, landscapeBlock);
        } else {
            data.addParams(blockStr, defaultBlock);
        }
        pingback(data);
    }

    /**
     * 发送弹幕
     */
    private void pingbackSendDanmaku(String defaultBlock, EventData data, String rseatStr, ICardVideoView videoView, String blockStr, String landscapeBlock) {
        if (videoView == null) {
            return;
        }
        CardVideoWindowMode mode = videoView.getVideoWindowMode();
        data.addParams(rseatStr, "140730_set");
        if (mode == CardVideoWindowMode.LANDSCAPE) {
            data.addParams(blockStr, landscapeBlock);
        } else {
            data.addParams(blockStr, defaultBlock);
        }
        pingback(data);
    }

    /**
     * 普通页弹幕开关事件
     */
    private void pingbackSwitchDanmaku(CardV3VideoEventData cardVideoEventData, String defaultBlock, EventData data, String rseatStr, ICardVideoView videoView, String blockStr, String landscapeBlock) {
        // arg1 greater than 0 means switched on. The rseat is set before the view check, but
        // nothing is sent without a view.
        String rseat = cardVideoEventData.arg1 > 0 ? "608241_opn_default" : "608241_cls_default";
        data.addParams(rseatStr, rseat);
        if (videoView == null) {
            return;
        }
        CardVideoWindowMode mode = videoView.getVideoWindowMode();
        if (mode == CardVideoWindowMode.LANDSCAPE) {
            data.addParams(blockStr, landscapeBlock);
        } else {
            data.addParams(blockStr, defaultBlock);
        }
        pingback(data);
    }

    /**
     * 提示区块的展示打点
     *
     * @param videoView 视频播放控件
     * @param newData   打点数据
     */
    private void pingbackSizeShow(ICardVideoView videoView, EventData newData) {
        if (newData == null) {
            return;
        }
        // Sends only a section-show pingback for the "lltx" block, with mcnt "qp" in landscape and
        // "bp" otherwise.
        CardVideoWindowMode mode = videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE ? CardVideoWindowMode.LANDSCAPE : CardVideoWindowMode.PORTRAIT;
        String mcnt = mode == CardVideoWindowMode.LANDSCAPE ? "qp" : "bp";
        Bundle bundle = new Bundle();
        bundle.putString("block", "lltx");
        bundle.putString("mcnt", mcnt);
        CardV3PingbackHelper.sendBlockSectionShowPingback(CardDataUtils.getBlock(newData), bundle);
    }

    /**
     * 提示区块点击“继续播放”的打点
     */
    private void pingbackSizeContinue(ICardVideoView videoView, CardV3VideoEventData cardVideoEventData, EventData newData) {
        if (newData == null) {
            return;
        }
        boolean isChecked = false;
        if (cardVideoEventData != null && cardVideoEventData.getOther() != null) {
            // Bundle.getBoolean gives false when the key is missing, so an absent flag reports
            // "autoplay_not".
            isChecked = cardVideoEventData.getOther().getBoolean("isChecked");
        }
        String mcnt = isChecked ? "autoplay_week" : "autoplay_not";
        newData.addParams("block", "lltx");
        newData.addParams("rseat", "jxbf");
        newData.addParams("mcnt", mcnt);

        pingback(newData);
    }

    private void sendShowPingbackForHotspotFloatLayer(CardV3VideoEventData cardVideoEventData) {
        if (cardVideoEventData == null || !(cardVideoEventData.getCardVideoData() instanceof CardV3VideoData)) {
            return;
        }
        final Video video = (Video) ((CardV3VideoData) cardVideoEventData.getCardVideoData()).data;
        if (video == null) {
            return;
        }
        Event clickEvent = video.getClickEvent();
        // The click event is used only when it has statistics; otherwise a null event is passed.
        Event event = clickEvent != null && clickEvent.eventStatistics != null ? clickEvent : null;
        Page page = null;
        Block block = null;
        IStatisticsGetter.ICardStatisticsGetter statisticsGetter = null;
        if (video.item instanceof Block) {
            block = (Block) video.item;
            if (block.card != null) {
                // An end-layer block of type 5 provides its own statistics through an anonymous
                // getter. Otherwise the card itself serves as the statistics getter.
                if (video.endLayerBlock != null && video.endLayerBlock.type == 5) {
                    // 结束层区块使用自己的统计数据
                    statisticsGetter = new IStatisticsGetter.ICardStatisticsGetter() {
                        @Override
                        public CardStatistics getStatistics() {
                            return video.endLayerBlock.mEndLayerStatistics;
                        }

                        @Override
                        public Map<String, Object> getStatisticsMap() {
                            return video.endLayerBlock.mEndLayerStatisticsMap;
                        }

                        @Override
                        public String toString() {
                            return video.endLayerBlock.toString();
                        }
                    };
                } else {
                    statisticsGetter = block.card;
                }
                page = block.card.page;
            }
        }
        Bundle bundle = null;
        if (mCardAdapter != null) {
            PingbackExtras pingbackExtras = mCardAdapter.getPingbackExtras();
            if (pingbackExtras != null) {
                bundle = new Bundle();
                // The event's other bundle is copied first and the adapter extras second, so
                // putAll lets an extra overwrite a key of the same name.
                if (cardVideoEventData.getOther() != null) {
                    bundle.putAll(cardVideoEventData.getOther());
                }
                bundle.putAll(pingbackExtras.toBundle());
            }
        }
        // Without adapter extras, the event's other bundle is passed as it is; the 0 is the
        // position argument.
        CardV3PingbackHelper.sendShowPingbackFromGetters(mContext, 0, page, statisticsGetter, block, event,
                bundle == null ? cardVideoEventData.getOther() : bundle);
    }

    /**
     * Sends a "click_event" pingback. When the adapter has PingbackExtras, a new bundle of them is
     * attached; otherwise null is passed.
     */
    protected void pingback(EventData data) {
        Bundle bundle = null;
        if (mCardAdapter != null) {
            PingbackExtras pingbackExtras = mCardAdapter.getPingbackExtras();
            if (pingbackExtras != null) {
                bundle = new Bundle();
                bundle.putAll(pingbackExtras.toBundle());
            }
        }
        CardV3PingbackHelper.sendClickPingback(mContext, "click_event", data, bundle);
    }


}
