/*
 * Extends the shared card video event listener for a portrait player's card list. It fills in
 * pingback, ad-tracking, share and window-event handling, and leaves the purchase, login, ticket,
 * rate, online-service and outside-share hooks returning false. onVideoEvent lets the superclass
 * handle each event first and may then consume some events itself. onBizPingback and
 * onCupidPingback map event codes in "what" to click, show and ad reports. The share hooks take
 * the first "share" button's click event, build EventData, and on a successful share that is not a
 * link share, post a change message on the card event bus. mHashCode selects the per-player
 * data-center and play-state instances.
 */
package com.iqiyi.qyplayercardview.portraitv3;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.ad.PortraitCardV3VideoAdActions;
import com.iqiyi.qyplayercardview.portraitv3.utils.CardShareEventUitls;
import com.iqiyi.qyplayercardview.portraitv3.utils.FeedFunctionUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.player.CurrentVideoPlayStats;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.data.statistics.IStatisticsGetter;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.event.AbsCardV3VideoEventListener;
import org.velreren.basecard.v3.video.event.CardV3VideoEventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.card.v3.eventBus.Block13MessageEvent;

/**
 * 播放卡片列表横竖屏事件处理
 */
public class PlayerCardVideoEventListener extends AbsCardV3VideoEventListener {

    /**
     * Keys and value shared by the pingback helpers below; BLOCK_STRING paired with
     * FULLSCREEN_STRING adds the block=fullscreen parameter to a report.
     */
    private static final String BLOCK_STRING = "block";
    private static final String RSEAT_STRING = "rseat";
    private static final String TAG = "CardV3VideoEventListener";

    private static final String FULLSCREEN_STRING = "fullscreen";
    /**
     * Key for PlayerDataCenter.getInstance and CurrentVideoPlayStats.getInstance, so album id, tv
     * id and playing state come from the instances tied to the hash code given to the constructor.
     */
    private int mHashCode;

    /**
     * Null until setPlayerVideoEventListener is called; while it is null, onVideoEvent never
     * forwards a 1172 event and returns false for it.
     */
    private IPlayerVideoEventListener mPlayerVideoEventListener;

    /**
     * Only the hash code is kept here; all other arguments go to the superclass unchanged.
     */
    public PlayerCardVideoEventListener(Context context, ICardAdapter adapter, ICardVideoManager manager, int hashCode, ViewGroup videoContainer) {
        super(context, adapter, manager, videoContainer);
        mHashCode = hashCode;
    }

    /**
     * Acts only when the event's statistics carry isplay "1". It then writes isplay "0" into the
     * event data's extra bundle, creating and attaching a new Bundle if none exists. A null event,
     * null statistics or any other isplay value leaves eventData untouched. eventData itself must
     * not be null.
     */
    private void needPlayerStatus(Event event, EventData eventData) {
        if (event == null || event.getStatistics() == null
                || !"1".equals(event.getStatistics().isplay)) {
            return;
        }
        if (eventData.getOther() != null) {
            eventData.getOther().putString("isplay", "0");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("isplay", "0");
            eventData.setOther(bundle);
        }
    }

    /**
     * 切换窗口 发送click pingback
     */
    private void pingbackChangeWindow(CardV3VideoEventData videoEventData, EventData eventData, String rseat,
                                      String blkey, String blvalue) {
        // Nothing is reported when the event carries no extra bundle.
        if (videoEventData.getOther() != null) {
            String seat;
            if (videoEventData.arg1 == 2) {
                // 打点为transauto
                eventData.addParams(blkey, blvalue);
                seat = "transauto";
            } else if (videoEventData.obj == CardVideoWindowMode.PORTRAIT) {
                // 返回竖屏，打点为3
                seat = "3";
            } else {
                // 其他情况不发送pb
                return;
            }
            // Both reported cases send the click pingback first and then the page show pingback
            // from pingbackFullPlay.
            eventData.addParams(rseat, seat);
            CardV3PingbackHelper.sendClickPingback(mContext, "click_event", eventData);
            pingbackFullPlay(eventData);
        }
    }

    /**
     * Builds a new bundle whose only entry is block "hot_full_ply" and sends a page show pingback
     * for the page resolved from eventData. It uses the CardContext context rather than mContext.
     */
    private void pingbackFullPlay(EventData eventData) {
        Bundle bundle = new Bundle();
        bundle.putString("block", "hot_full_ply");
        Page page = CardDataUtils.getPage(eventData);
        CardV3PingbackHelper.sendShowPagePingBack(CardContext.getContext(), page, bundle);
    }

    /**
     * 暂停/恢复 发送click pingback
     */
    private void pingbackPauseResume(CardV3VideoEventData videoEventData, EventData eventData,
                                     String rseat, ICardVideoView videoView, String blkey, String blvalue) {
        // Reports only when the extra bundle exists and arg1 is 7004. block=fullscreen is added
        // only in LANDSCAPE mode, so in any other mode the report carries rseat 1 alone.
        if (videoEventData.getOther() != null && videoEventData.arg1 == 7004) {
            eventData.addParams(rseat, "1");
            if (videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
                eventData.addParams(blkey, blvalue);
            }
            CardV3PingbackHelper.sendClickPingback(mContext, "click_event", eventData);
        }
    }

    /**
     * Unlike the pause/resume path, this always sends: rseat is always 2, and block=fullscreen is
     * added only in LANDSCAPE mode.
     */
    private void pingbackSeekVideo(EventData eventData, String rseat, ICardVideoView videoView,
                                   String blkey, String blvalue) {
        eventData.addParams(rseat, "2");
        if (videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            eventData.addParams(blkey, blvalue);
        }
        CardV3PingbackHelper.sendClickPingback(mContext, "click_event", eventData);
    }

    /**
     * Returns without sending unless the event carries CardV3VideoData with a non-null Video.
     */
    private void sendShowPingbackForHotspotFloatLayer(CardV3VideoEventData videoEventData) {
        if (videoEventData == null || !(videoEventData.getCardVideoData() instanceof CardV3VideoData)) {
            return;
        }
        final Video video = ((CardV3VideoData) videoEventData.getCardVideoData()).data;
        if (video == null) {
            return;
        }
        Event clickEvent = video.getClickEvent();
        // The click event is passed on only when it has eventStatistics; otherwise null goes to
        // the helper.
        Event event = clickEvent != null && clickEvent.eventStatistics != null ? clickEvent : null;
        IStatisticsGetter.ICardStatisticsGetter statisticsGetter = null;
        Block block = null;
        Page page = null;
        // Block, page and statistics getter stay null unless the video's item is a Block with a
        // card. The show pingback is still sent with those nulls.
        if (video.item instanceof Block) {
            block = (Block) video.item;
            if (block.card != null) {
                // An end-layer block of type 5 supplies its own mEndLayerStatistics through an
                // anonymous getter, which reads the field on each call. In every other case the
                // card itself is the getter, while the page always comes from the card.
                if (video.endLayerBlock != null && video.endLayerBlock.type == 5) {
                    // 使用结束浮层自身的统计数据
                    statisticsGetter = new IStatisticsGetter.ICardStatisticsGetter() {
                        @Override
                        public CardStatistics getStatistics() {
                            return video.endLayerBlock.mEndLayerStatistics;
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
        CardV3PingbackHelper.sendShowPingbackFromGetters(mContext, 0, page, statisticsGetter, block, event,
                videoEventData.getOther());
    }

    /**
     * Returns false without acting, as do doBuyVip, doLogin, doUseTicket, onAdProgressChanged,
     * onCallOutSideShare, onChangeVideoRate and onLaunchOnlineService.
     */
    @Override
    protected boolean doBuyVideo(ICardVideoView cardVideoView, View view, CardV3VideoEventData cardV3VideoEventData) {
        return false;
    }

    @Override
    protected boolean doBuyVip(ICardVideoView cardVideoView, View view, CardV3VideoEventData cardV3VideoEventData) {
        return false;
    }

    @Override
    protected boolean doLogin(ICardVideoView cardVideoView, View view, CardV3VideoEventData cardV3VideoEventData) {
        return false;
    }

    @Override
    protected void doPlay(ICardVideoPlayer player, CardVideoPlayerAction playerAction) {
        // The superclass runs first. The extra work below is skipped when the action or player is
        // null or the player's data is not CardV3VideoData.
        super.doPlay(player, playerAction);
        if (playerAction == null || player == null || !(player.getVideoData() instanceof CardV3VideoData)) {
            return;
        }
        CardV3VideoData cardVideoData = (CardV3VideoData) player.getVideoData();
        int action = playerAction.arg1;
        // Every action code is forwarded to the ad helper before arg1 is checked.
        PortraitCardV3VideoAdActions.onAdVideoPlay(mCardAdapter, cardVideoData.data, action);
        // Only arg1 8 also sends a continue-play pingback, built from the player's view and Video.
        // The view holder's current model is attached only when the holder is an AbsViewHolder.
        if (playerAction.arg1 == 8) {
            if (cardVideoData.data != null) {
                EventData eventData = buildEventData(player.getCardVideoView(), cardVideoData.data);
                if (eventData != null) {
                    ICardVideoViewHolder videoViewHolder = player.getCardVideoView().getVideoViewHolder();
                    if (videoViewHolder instanceof AbsViewHolder) {
                        eventData.setModel(((AbsViewHolder) videoViewHolder).getCurrentModel());
                    }
                    CardV3PingbackHelper.sendContinuePlayPingback(eventData, null);
                }
            }
        }
    }

    @Override
    protected boolean doUseTicket(ICardVideoView cardVideoView, View view, CardV3VideoEventData cardV3VideoEventData) {
        return false;
    }

    @Override
    protected boolean onAdProgressChanged(ICardVideoView cardVideoView, View view, CardV3VideoEventData cardV3VideoEventData) {
        return false;
    }

    @Override
    protected void onBizPingback(ICardVideoView cardVideoView, CardV3VideoEventData cardV3VideoEventData, EventData eventData, Video video) {
        // Dispatches on the event code. 1173 and 1174 share the pause/resume path, 1172 the window
        // path, 11735 the float-layer show pingback and 1175 the seek path. 1177, 11722, 11725 and
        // 11720 send click pingbacks inline, and any other code sends nothing.
        if (cardV3VideoEventData.what == 1173
                || cardV3VideoEventData.what == 1174) {
            pingbackPauseResume(cardV3VideoEventData, eventData, RSEAT_STRING, cardVideoView, BLOCK_STRING, FULLSCREEN_STRING);
        } else if (cardV3VideoEventData.what == 1172) {
            pingbackChangeWindow(cardV3VideoEventData, eventData, RSEAT_STRING, BLOCK_STRING, FULLSCREEN_STRING);
        } else if (cardV3VideoEventData.what == 11735) {
            sendShowPingbackForHotspotFloatLayer(cardV3VideoEventData);
        } else if (cardV3VideoEventData.what == 1175) {
            pingbackSeekVideo(eventData, RSEAT_STRING, cardVideoView, BLOCK_STRING, FULLSCREEN_STRING);
        } else if (cardV3VideoEventData.what == 1177) {
            // Code 1177 reports rseat 14 with no block parameter.
            eventData.addParams(RSEAT_STRING, "14");
            CardV3PingbackHelper.sendClickPingback(mContext, "click_event", eventData);
        } else if (cardV3VideoEventData.what == 11722) {
            eventData.addParams(BLOCK_STRING, FULLSCREEN_STRING);
            eventData.addParams(RSEAT_STRING, "share_click");
            CardV3PingbackHelper.sendClickPingback(mContext, "click_event", eventData);
        } else if (cardV3VideoEventData.what == 11725
                || cardV3VideoEventData.what == 11720) {
            // Codes 11725 and 11720 send the same report, rseat 12 with block=fullscreen, while
            // 11722 sends rseat share_click.
            eventData.addParams(RSEAT_STRING, "12");
            eventData.addParams(BLOCK_STRING, FULLSCREEN_STRING);
            CardV3PingbackHelper.sendClickPingback(mContext, "click_event", eventData);
        }
    }

    @Override
    protected boolean onCallOutSideShare(ICardVideoView cardVideoView, View view, CardV3VideoEventData cardV3VideoEventData) {
        return false;
    }

    @Override
    protected boolean onChangeVideoRate(ICardVideoView cardVideoView, View view, CardV3VideoEventData cardV3VideoEventData) {
        return false;
    }

    @Override
    protected void onCupidPingback(ICardVideoView cardVideoView, CardV3VideoEventData event, EventData eventData, Video video) {
        // Maps event codes to ad tracking calls; any code not listed reaches the empty default and
        // nothing is sent.
        int what = event.what;
        switch (what) {
            case 1174: {
                PortraitCardV3VideoAdActions.onAdVideoResume(mCardAdapter, video, eventData.getEvent());
                break;
            }
            case 1173: {
                PortraitCardV3VideoAdActions.onAdVideoPause(mCardAdapter, video, eventData.getEvent());
                break;
            }
            case 11716:
            case 11718: {
                // Codes 11716 and 11718 both report a stop, with arg1 as the played duration. They
                // send it only when the duration is positive and the event carries an extra
                // bundle.
                int durationPlayed = event.arg1;
                if (event.getOther() != null && durationPlayed > 0) {
                    PortraitCardV3VideoAdActions.onAdVideoStop(mCardAdapter, video, eventData.getEvent(), durationPlayed);
                }
                break;
            }
            case 11714: {
                // Code 11714 reads arg2, not arg1, as the played time and drops zero or negative
                // values.
                int playedTime = event.arg2;
                if (playedTime > 0) {
                    PortraitCardV3VideoAdActions.onAdVideoProgressChanged(mCardAdapter, video, playedTime);
                }
                break;
            }
            case 11715: {
                // Code 11715 forwards the period from arg1 only when it is positive; 0 or a
                // negative value sends nothing.
                int period = event.arg1;
                if (period > 0) {
                    PortraitCardV3VideoAdActions.onAdVideoQuartProgressChanged(mCardAdapter, video, eventData.getEvent(), period);
                }
                break;
            }
            case 11746: {
                PortraitCardV3VideoAdActions.onAdVideoMuteBtn(mCardAdapter, video, eventData.getEvent());
                break;
            }
            default: {

            }
        }
    }

    @Override
    protected boolean onLaunchOnlineService(ICardVideoView cardVideoView, View view, CardV3VideoEventData cardV3VideoEventData) {
        return false;
    }

    @Override
    protected void onShareVideo(ICardVideoView cardVideoView, ShareEntity shareEntity, final CardV3VideoEventData cardV3VideoEventData) {
        // Nothing happens unless both the view and the share entity are present. The event's video
        // data is then cast to CardV3VideoData.
        if (cardVideoView != null && shareEntity != null) {

            CardV3VideoData videoData = (CardV3VideoData) cardV3VideoEventData.getCardVideoData();
            EventData eventData;
            final Block block;
            // The end-layer block's buttons take priority, and the Video's own buttons are used
            // only when the end layer or its map is missing. In both branches, a missing or empty
            // "share" list, or a first button with no click event, ends the method without
            // sharing.
            if (videoData.data != null && videoData.data.endLayerBlock != null && videoData.data.endLayerBlock.buttonItemMap != null) {
                Map<String, List<Button>> buttonMap = videoData.data.endLayerBlock.buttonItemMap;
                if (buttonMap.get("share") == null) {
                    return;
                }
                List<Button> shareBtns = buttonMap.get("share");
                if (shareBtns == null || shareBtns.size() <= 0) {
                    return;
                }
                // Only the first share button's click event is used.
                Event clickEvent = shareBtns.get(0).getClickEvent();
                if (clickEvent == null) {
                    return;
                }
                eventData = buildEventData(cardVideoView, cardV3VideoEventData);
                if (eventData == null) {
                    return;
                }
                // The block is read from eventData before setEvent and setData change it, and the
                // result listener below captures it.
                block = CardDataUtils.getBlock(eventData);
                eventData.setEvent(clickEvent);
                eventData.setData(cardV3VideoEventData.getCardVideoData().data);
                // Both branches add block=fullscreen; onVideoCompleteShare does not.
                eventData.addParams(BLOCK_STRING, FULLSCREEN_STRING);
            } else if (videoData.data != null && videoData.data.buttonItemMap != null) {
                Map<String, List<Button>> buttonMap = videoData.data.buttonItemMap;
                if (buttonMap.get("share") == null) {
                    return;
                }
                List<Button> shareBtns = buttonMap.get("share");
                if (shareBtns == null || shareBtns.size() <= 0) {
                    return;
                }
                Event clickEvent = shareBtns.get(0).getClickEvent();
                if (clickEvent == null) {
                    return;
                }
                eventData = buildEventData(cardVideoView, cardV3VideoEventData);
                if (eventData == null) {
                    return;
                }
                block = CardDataUtils.getBlock(eventData);
                eventData.setEvent(clickEvent);
                eventData.setData(cardV3VideoEventData.getCardVideoData().data);
                eventData.addParams(BLOCK_STRING, FULLSCREEN_STRING);
            } else {
                return;
            }

            // 分享数据
            CardShareEventUitls.onCardShare(mContext, cardVideoView, shareEntity, eventData, 1, new ShareBean.IonShareResultListener() {
                @Override
                public void onShareResult(int i, String s, String s1) {
                    // Result code 1 with a non-null block and a share type other than "link" posts
                    // a share_data_change message carrying the block id and button id "1". Any
                    // other result does nothing.
                    if (i == 1) {
                        if (block != null && !s.equals("link")) { // 分享成功，且不是link分享
                            CardEventBusManager.getInstance().post(new Block13MessageEvent()
                                    .setAction("org.velreren.video.share_data_change")
                                    .setBlockId(block.block_id)
                                    .setButtonId("1"));
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onVideoCompleteShare(ICardVideoView cardVideoView, ShareEntity shareEntity, CardV3VideoEventData cardV3VideoEventData) {
        // Unlike onShareVideo, this needs only the share entity and reads buttons from the
        // end-layer block alone. It sets no data and no block parameter, but applies
        // needPlayerStatus to the click event.
        if (shareEntity == null) {
            return;
        }
        CardV3VideoData videoData = (CardV3VideoData) cardV3VideoEventData.getCardVideoData();

        if (videoData.data != null && videoData.data.endLayerBlock != null && videoData.data.endLayerBlock.buttonItemMap != null) {
            Map<String, List<Button>> buttonMap = videoData.data.endLayerBlock.buttonItemMap;
            if (buttonMap.get("share") == null) {
                return;
            }
            List<Button> shareBtns = buttonMap.get("share");
            if (shareBtns == null || shareBtns.size() <= 0) {
                return;
            }
            Event clickEvent = shareBtns.get(0).getClickEvent();
            if (clickEvent == null) {
                return;
            }
            EventData eventData = buildEventData(cardVideoView, cardV3VideoEventData);
            if (eventData == null) {
                return;
            }
            eventData.setEvent(clickEvent);
            // Runs after setEvent and before the share call, so any isplay override is already in
            // the event data the share receives.
            needPlayerStatus(clickEvent, eventData);
            final Block block = CardDataUtils.getBlock(eventData);
            // 分享数据
            CardShareEventUitls.onCardShare(mContext, cardVideoView, shareEntity, eventData, 3, new ShareBean.IonShareResultListener() {
                @Override
                public void onShareResult(int i, String s, String s1) {
                    if (i == 1) {
                        if (block != null && !s.equals("link")) { // 分享成功，且不是link分享
                            CardEventBusManager.getInstance().post(new Block13MessageEvent()
                                    .setAction("org.velreren.video.share_data_change")
                                    .setBlockId(block.block_id)
                                    .setButtonId("1"));
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onVideoEvent(ICardVideoView cardVideoView, View view, CardV3VideoEventData cardV3VideoEventData) {
        // The superclass always handles the event first, and its return value is ignored. True is
        // returned only when a branch below consumes the event.
        super.onVideoEvent(cardVideoView, view, cardV3VideoEventData);
        CardVideoData data = cardV3VideoEventData.getCardVideoData();
        if (data == null) {
            return false;
        }
        // data.data is cast to Video. A null Video leaves event null, which turns off both 11727
        // branches.
        Video video = (Video) data.data;
        final Event event = video != null ? video.getClickEvent() : null;
        // This is an if/else-if chain, so at most one branch runs. A 11727 event with action type
        // 516 whose inner checks fail returns false without trying the 501 branch.
        if (cardV3VideoEventData.what == 11727
                && event != null
                && event.data != null
                && event.action_type == 516) {
            final String action = event.data.action;
            if ("paopao_click_event".equals(action)) {
                // The event is looked up again by its action name, and its biz_params map is
                // serialized to JSON with GsonParser.
                Event paopaoEvent = video.getEvent(action);
                if (paopaoEvent != null && paopaoEvent.biz_data != null) {
                    LinkedHashMap<String, String> biz_params = paopaoEvent.biz_data.biz_params;
                    String bizParamStr = GsonParser.getInstance().toJson(biz_params);
                    // Album and tv ids come from the data-center instance for mHashCode, not from
                    // the clicked card.
                    String albumId = PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoAlbumId();
                    String tvId = PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoTvId();
                    FeedFunctionUtils.enterPaopaoPage(mContext, bizParamStr, albumId, tvId);
                    return true;
                }
            }
        } else if (mPlayerVideoEventListener != null
                && cardV3VideoEventData.what == 1172) {
            // A 1172 event is consumed and forwarded only when obj is PORTRAIT. Other window modes
            // return false.
            if (cardV3VideoEventData.obj == CardVideoWindowMode.PORTRAIT) {
                mPlayerVideoEventListener.cardVideoEvent(cardV3VideoEventData);
                return true;
            }
        } else if (cardV3VideoEventData.what == 11727
                && event != null
                && event.data != null
                && event.action_type == 501
                && cardV3VideoEventData.getCardVideoData().data != null) {
            // Action type 501 reads "click_event" from the Video's actions map. It proceeds only
            // when that event's biz_plugin equals the literal checked below.
            Map<String, Event> actions = ((Video) cardV3VideoEventData.getCardVideoData().data).actions;
            Event clickPaopaoEvent = actions.get("click_event");
            Event.Bizdata biz_data = clickPaopaoEvent != null ? clickPaopaoEvent.biz_data : null;
            String biz_plugin = biz_data != null ? biz_data.biz_plugin : null;
            if ("com.iqiyi.paopao".equals(biz_plugin)) {
                LinkedHashMap<String, String> biz_params = biz_data.biz_params;
                String detailParams = GsonParser.getInstance().toJson(biz_params);
                String albumId = PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoAlbumId();
                String tvId = PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoTvId();
                // Unlike the 516 branch, this also passes isPlay: "1" when the play-state instance
                // for mHashCode reports playing, otherwise "0".
                String isPlay = "0";
                if (CurrentVideoPlayStats.getInstance(mHashCode).isPlaying()) {
                    isPlay = "1";
                }
                FeedFunctionUtils.enterPaopaoPage(mContext, detailParams, albumId, tvId, isPlay);
                return true;
            }
        }
        return false;
    }


    /**
     * Passing null turns forwarding of 1172 events back off in onVideoEvent.
     */
    public void setPlayerVideoEventListener(IPlayerVideoEventListener listener) {
        this.mPlayerVideoEventListener = listener;
    }

}
