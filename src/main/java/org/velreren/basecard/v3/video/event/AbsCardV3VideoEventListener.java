/*
 * Adapts the generic card video listener to Card V3 data by turning a video's Element or Block
 * into EventData for pingbacks and by routing player state codes to hooks. A click pingback goes
 * through onPingback with a View, then the CardV3VideoEventData overload of buildEventData, which
 * picks the Element or Block variant and falls back to the view model. The resulting EventData
 * gets the holder's current model and is passed to the four-argument onPingback, which always
 * calls onBizPingback and also calls onCupidPingback for Cupid cards. onVideoStateEvent dispatches
 * on action.what; the hooks here only log, for subclasses to override.
 */
package org.velreren.basecard.v3.video.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.event.AbsCardVideoEventListener;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * CardV3继承的视频点击事件监听基类  处理CardV3Video数据，主要处理数据的封装
 */
public abstract class AbsCardV3VideoEventListener extends AbsCardVideoEventListener<CardV3VideoEventData, CardV3VideoData> {
    private static final String TAG = "AbsCardV3VideoEventListener";
    /**
     * Stored from the constructor; within this class only onRemoveVideo reads it.
     */
    protected ICardAdapter mCardAdapter;

    public AbsCardV3VideoEventListener(Context context, ICardAdapter cardAdapter,
                                       ICardVideoManager cardVideoManager, ViewGroup parentView) {
        super(context, cardVideoManager, parentView);
        mCardAdapter = cardAdapter;
    }

    /**
     * Returns null unless the block has a click event, the view is non-null and its holder is an
     * AbsViewHolder; the EventData comes from EventData.obtain rather than a new instance.
     */
    private EventData buildEventData(ICardVideoView cardVideoView, Block block) {
        EventData eventData = null;
        if (block != null) {
            Event event = block.getClickEvent();
            if (event != null && cardVideoView != null) {
                ICardVideoViewHolder holder = cardVideoView.getVideoViewHolder();
                if (holder instanceof AbsViewHolder) {
                    eventData = EventData.obtain((AbsViewHolder) holder);
                    eventData.setData(block);
                    eventData.setEvent(event);
                }
            }
        }
        return eventData;
    }

    /**
     * Same preconditions as the Block variant, but it creates a new EventData and first copies the
     * adapter's pingback extras into it when the adapter has any.
     */
    protected EventData buildEventData(ICardVideoView cardVideoView, Element element) {
        EventData eventData = null;
        if (element != null) {
            Event event = element.getClickEvent();
            if (event != null && cardVideoView != null) {
                ICardVideoViewHolder holder = cardVideoView.getVideoViewHolder();
                if (holder instanceof AbsViewHolder) {
                    eventData = new EventData<>();
                    ICardAdapter adapter = ((AbsViewHolder) holder).getAdapter();
                    if (adapter != null) {
                        PingbackExtra pingbackExtras = adapter.getPingbackExtras();
                        if (pingbackExtras != null) {
                            eventData.addParams(pingbackExtras.getValues());
                        }
                    }
                    eventData.setData(element);
                    eventData.setEvent(event);
                }
            }
        }
        return eventData;
    }

    private void onAdEnd(ICardVideoPlayer player) {
        CardLog.d(TAG, "onAdEnd");
    }

    private void onAdStart(ICardVideoPlayer player) {
        CardLog.d(TAG, "onAdStart");
    }

    /**
     * Card V3 靠Block找ClickEvent  但是大部分的卡片都在Element上找ClickEvent
     * Video不是针对每张卡片都构建，而是针对卡片中的每个Element都构建，
     * 因而把从ClickEvent找EventData逻辑放在这里，子类只专注于Video
     */
    protected EventData buildEventData(ICardVideoView cardVideoView, CardV3VideoEventData cardV3VideoEventData) {
        if (cardV3VideoEventData == null) {
            return null;
        }

        CardVideoData cardVideoData = cardV3VideoEventData.getCardVideoData();
        if (cardVideoData == null) {
            return null;
        }

        EventData eventData = null;
        Event event = null;
        // The video's data decides the path: an Element or Block uses its own builder, and any
        // other type leaves both eventData and event null, so the method returns null.
        if (cardVideoData.data instanceof Element) {
            eventData = buildEventData(cardVideoView, (Element) cardVideoData.data);
            if (eventData == null) {
                // The click event is kept for the fallback below when the builder returned null,
                // for example when the holder is not an AbsViewHolder; a null click event disables
                // the fallback.
                event = ((Element) cardVideoData.data).getClickEvent();
            }
        } else if (cardVideoData.data instanceof Block) {
            eventData = buildEventData(cardVideoView, (Block) cardVideoData.data);
            if (eventData == null) {
                event = ((Block) cardVideoData.data).getClickEvent();
            }
        }

        // The fallback needs both a view model and a click event, and it attaches the view model
        // because no holder was usable.
        if (eventData == null && cardV3VideoEventData.getViewModel() != null && event != null) {
            IViewModel viewModel = cardV3VideoEventData.getViewModel();
            eventData = new EventData<>();
            eventData.setEvent(event);
            eventData.setData(cardVideoData.data);
            eventData.setModel(viewModel);
        }

        // Extra params from getOther are added only once some EventData exists.
        if (cardV3VideoEventData.getOther() != null && eventData != null) {
            eventData.addParams(cardV3VideoEventData.getOther());
        }

        return eventData;
    }

    /**
     * Only logs the play kind taken from arg1; a null action logs nothing.
     */
    protected void doPlay(ICardVideoPlayer player, CardVideoPlayerAction action) {
        if (action != null) {
            if (action.arg1 == 4) {//自动
                CardLog.d(TAG, "doPlay： ", "自动");
            } else if (action.arg1 == 2) {//手动
                CardLog.d(TAG, "doPlay： ", "手动");
            } else if (action.arg1 == 8) {//连播
                CardLog.d(TAG, "doPlay： ", "连播");
            } else {
                CardLog.d(TAG, "doPlay： ", "其他");
            }
        }
    }

    @Override
    public CardV3VideoEventData newInstance(int what) {
        // Each call creates a new event data tagged with the given what code.
        CardV3VideoEventData cardVideoEventData = new CardV3VideoEventData();
        cardVideoEventData.what = what;
        return cardVideoEventData;
    }

    protected void onMovieStart(ICardVideoPlayer player) {
        CardLog.d(TAG, "onMovieStart");
    }

    /**
     * Card V3的Pingback需要更多的业务数据，考虑在子类上实现
     * {@link #onPingback(ICardVideoView, CardV3VideoEventData, EventData, Video)}，这里只是对数据进行处理封装
     *
     * @param cardVideoView 当前视频的View载体
     * @param v             点击的View
     * @param data          当前视频的封装数据
     */
    @Override
    protected void onPingback(ICardVideoView cardVideoView, View v, CardV3VideoEventData data) {
        // data is dereferenced without a check, so callers must pass a non-null
        // CardV3VideoEventData.
        CardVideoData<Video> cardVideoData = data.getCardVideoData();
        if (!(cardVideoData instanceof CardV3VideoData)) {
            return;
        }
        CardV3VideoData cardV3VideoData = (CardV3VideoData) cardVideoData;
        // No pingback is sent when the video is null, which lets the four-argument onPingback read
        // video.item without a check.
        if (cardV3VideoData.data != null) {
            //构建ClickEvent Data
            EventData eventData = buildEventData(cardVideoView, data);
            if (eventData != null && cardVideoView != null) {
                ICardVideoViewHolder holder = cardVideoView.getVideoViewHolder();
                if (holder instanceof AbsViewHolder) {
                    // This replaces any model set by the fallback in buildEventData, so the
                    // holder's current model wins whenever the holder is an AbsViewHolder.
                    eventData.setModel(((AbsViewHolder) holder).getCurrentModel());
                }
                onPingback(cardVideoView, data, eventData, cardV3VideoData.data);
            }
        }
    }

    /**
     * Card V3的Pingback需要更多的业务数据，考虑在子类上实现此方法
     */
    protected void onPingback(ICardVideoView cardVideoView, CardV3VideoEventData data, EventData eventData, Video video) {
        // The business pingback is sent first, every time; the Cupid pingback is sent in addition
        // only when the item's card is entirely a Cupid card.
        onBizPingback(cardVideoView, data, eventData, video);
        //如果是Cupid广告，则需要做Cupid的pingback
        if (video.item != null && CupidDataUtils.entireCupidCard(video.item.card)) {
            onCupidPingback(cardVideoView, data, eventData, video);
        }
    }

    protected abstract void onBizPingback(ICardVideoView cardVideoView, CardV3VideoEventData data, EventData eventData, Video video);

    protected abstract void onCupidPingback(ICardVideoView cardVideoView, CardV3VideoEventData data, EventData eventData, Video video);

    @Override
    protected boolean onRemoveVideo(ICardVideoView cardVideoView, View v, CardV3VideoEventData data) {
        // Returns false whether or not an adapter is set.
        if (mCardAdapter == null) {
            return false;
        }

        mCardAdapter.getOutEventListener();

        return false;
    }

    @Override
    public void onVideoStateEvent(ICardVideoPlayer player, CardVideoPlayerAction action) {
        // action must be non-null because action.what is read without a check; codes that match no
        // branch are ignored.
        if (action.what == 76113) {
            doPlay(player, action);
        } else if (action.what == 767) {
            onAdStart(player);
        } else if (action.what == 768) {
            onAdEnd(player);
        } else if (action.what == 769) {
            onMovieStart(player);
        } else if (action.what == 76101) {
            onPlayError(player);
        }
    }

    private void onPlayError(ICardVideoPlayer player) {
        CardLog.d(TAG, "onPlayError");
    }

}
