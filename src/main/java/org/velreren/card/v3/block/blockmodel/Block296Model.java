/*
 * Binds a video block whose poster, styled video area and three meta views come from the block
 * data. Its view holder reacts to player lifecycle callbacks. The generic model sends the base
 * class's poster and foot hooks into local methods that cast the holder to VH. The holder hides
 * the metas when playback starts, fails, finishes or is destroyed, and shows them again on
 * interruption or on one kind of pause. It posts playing, finished and half-way events on the card
 * event bus, and the shared isSendMiddleProgressMsg flag limits the half-way event to one per run
 * between onStart and onFinished. Before the end of a video it fetches a related page to fill the
 * completion layer.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.basecard.common.http.CardHttpRequest;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoStateListener;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.eventbus.BlockVideoEventMessageEvent;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsVideoBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.minitails.MiniTailsEntry;
import org.velreren.card.v3.video.policy.HotspotVideoPolicy;
import org.velreren.video.card.R;

/**
 * VH lets a subclass widen the holder type. Every cast to VH below is unchecked, so the routing
 * relies on the holder built by onCreateViewHolder actually being a VH.
 */
public class Block296Model<VH extends Block296Model.ViewHolder> extends AbsVideoBlockModel {

    public Block296Model(AbsRowModel parentRow, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parentRow, row, block, blockParams);
    }

    @Override
    public VH onCreateViewHolder(View convertView) {
        return (VH) new ViewHolder(convertView);
    }

    /**
     * The poster is always bound through the base class. The video area is styled only when a
     * poster exists and the holder found a video area.
     */
    protected void bindPosterAndVideoArea(VH vh, Image poster, ICardHelper cardHelper) {
        super.bindPoster(vh, poster, cardHelper);
        if (poster != null && vh.videoArea != null) {
            // The root view's layout params are read directly, so they must already be set when
            // binding reaches this point. Height is passed before width, matching
            // renderVideoArea's (cardHeight, cardWidth) order.
            renderVideoArea(cardHelper, theme, poster.item_class, vh.videoArea,
                    vh.mRootView.getLayoutParams().height, vh.mRootView.getLayoutParams().width);
        }
    }

    /**
     * Pairs each meta view with the item at the same index of metaItemList: item 0 goes to
     * metaView1, 1 to metaView2 and 2 to metaView3, after the foot view is bound.
     */
    protected void bindFootAndMetas(VH vh, ICardHelper cardHelper) {
        super.bindFootView(vh, cardHelper);
        bindMeta(vh, CollectionUtils.get(mBlock.metaItemList, 0), vh.metaView1, vh.width, vh.height, cardHelper);
        bindMeta(vh, CollectionUtils.get(mBlock.metaItemList, 1), vh.metaView2, vh.width, vh.height, cardHelper);
        bindMeta(vh, CollectionUtils.get(mBlock.metaItemList, 2), vh.metaView3, vh.width, vh.height, cardHelper);
    }

    @Override
    protected CardV3VideoData obtainVideoData(Video video) {
        // Video data is built once and cached in mVideoData. Later calls return the cached object
        // and ignore the video passed in, so the first Video bound to this model wins.
        if (mVideoData == null) {
            mVideoData = new CardV3VideoData(video, new HotspotVideoPolicy(video), 21);
        }
        return mVideoData;
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_296;
    }

    /**
     * Both base-class binding entry points are funnelled into the VH overload, so a subclass can
     * override that one method and catch every bind.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, AbsVideoBlockViewHolder blockViewHolder, ICardHelper cardHelper) {
        onBindViewData(rowViewHolder, (VH) blockViewHolder, cardHelper);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper cardHelper) {
        onBindViewData(rowViewHolder, (VH) blockViewHolder, cardHelper);
    }


    /**
     * Calls the superclass version rather than this class's overloads, so the casts above do not
     * loop back here.
     */
    public void onBindViewData(RowViewHolder rowViewHolder, VH vh, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, vh, cardHelper);
    }

    /**
     * Redirects the base class's foot hook to bindFootAndMetas, so binding the foot also binds the
     * three meta views.
     */
    @Override
    protected void bindFootView(AbsVideoBlockViewHolder vh, ICardHelper cardHelper) {
        bindFootAndMetas((VH) vh, cardHelper);
    }

    /**
     * Redirects the base class's poster hook to bindPosterAndVideoArea, so binding the poster also
     * styles the video area.
     */
    @Override
    protected void bindPoster(AbsVideoBlockViewHolder vh, Image poster, ICardHelper cardHelper) {
        bindPosterAndVideoArea((VH) vh, poster, cardHelper);
    }

    @Override
    protected void renderVideoArea(ICardHelper cardHelper, Theme theme, String itemClassName, View videoArea,
                                   int cardHeight, int cardWidth) {
        // Without a style renderer on the helper the video area is left untouched. Note that
        // render takes width before height, the reverse of this method's parameters.
        if (cardHelper.getViewStyleRender() != null) {
            cardHelper.getViewStyleRender().render(theme, itemClassName, mBlock, videoArea, cardWidth, cardHeight);
        }
    }

    public static class ViewHolder extends AbsVideoBlockViewHolder {
        ViewGroup videoArea;
        MetaView metaView1;
        MetaView metaView2;
        MetaView metaView3;
        /**
         * Filled in the preload callback with the player's video view, then used to send it a
         * state action.
         */
        private ICardVideoStateListener mICardVideoStateListener;
        /**
         * One per holder. onStart gives it the start position and each progress tick gives it the
         * current position.
         */
        private MiniTailsEntry miniTailsEntry = new MiniTailsEntry();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initMetas() {
            metaView1 = (MetaView) findViewById(R.id.meta1);
            metaView2 = (MetaView) findViewById(R.id.meta2);
            metaView3 = (MetaView) findViewById(R.id.meta3);
            shadowMetaView(metaView1, metaView2, metaView3);
        }

        @Override
        protected void initViews() {
            videoArea = (ViewGroup) findViewById(R.id.video_area);
        }

        protected void hideMetaViews() {
            goneViews(metaView1, metaView2, metaView3);
        }

        protected void showMetaViews() {
            visibileViews(metaView1, metaView2, metaView3);
        }

        @Override
        protected boolean videoMultiLayer() {
            return true;
        }

        @Override
        protected void onBeforDoPlay(CardVideoPlayerAction action) {
            super.onBeforDoPlay(action);
            hideMetaViews();
        }

        @Override
        protected void onDestory(CardVideoPlayerAction action) {
            super.onDestory(action);
            hideMetaViews();
        }

        @Override
        protected void onError(CardVideoPlayerAction action) {
            super.onError(action);
            hideMetaViews();
        }

        /**
         * Unlike the other callbacks here it does not call super. It shows the poster, hides the
         * metas and posts the finished event with the list position. Clearing the flag lets the
         * next run announce its half-way point again.
         */
        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean isAutoPlayQueueMode, CardVideoWindowMode currentWindowMode) {
            showPoster();
            hideMetaViews();
            CardEventBusManager.getInstance().post(new BlockVideoEventMessageEvent()
                    .setAction("VIDEO_ACTION_FINISHED")
                    .setPosition(getVideoAtListPosition())
                    .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel()))
            );
            isSendMiddleProgressMsg = false;
        }

        @Override
        public void onInterrupted(boolean isPlayComplete) {
            // An interruption brings the meta views back over the poster.
            super.onInterrupted(isPlayComplete);
            showMetaViews();
        }

        @Override
        protected void onPause(CardVideoPlayerAction action) {
            super.onPause(action);
            // Only a pause whose arg1 is 7001 restores the metas. Any other pause leaves them
            // hidden.
            if (action.arg1 == 7001) {
                showMetaViews();
            }
        }

        @Override
        protected void onPlayerShared(CardVideoPlayerAction action) {
            super.onPlayerShared(action);
            // While the completion layout is showing, the play button is kept gone after the
            // player is shared.
            if (mCompleteLayout.getVisibility() == View.VISIBLE) {
                goneView(btnPlay);
            }
        }

        @Override
        protected void onPlaying() {
            super.onPlaying();
            hideMetaViews();
        }

        @Override
        protected void onPreloadInsertCard() {
            super.onPreloadInsertCard();
            // The chain stops without any effect at each step: no video data, an empty similar
            // URL, a null page, an empty build result or no player. Exceptions passed to onResult
            // are ignored unless a page also arrives.
            if (null != mCardV3VideoData) {
                String url = mCardV3VideoData.getSimilarUrl();
                if (!StringUtils.isEmpty(url)) {
                    // The request is asynchronous; the page is handed back through onResult.
                    CardHttpRequest.getHttpClient().sendRequest(url, 16, Page.class, new IQueryCallBack<Page>() {
                        @Override
                        public void onResult(final Exception exception, final Page result) {
                            if (result != null) {
                                final ICardBuilder builder = new CardBuilder();
                                builder.build(result, true, new ICardBuilder.ICardBuildCallback() {
                                    @Override
                                    public void onBuildResult(List<CardModelHolder> list) {
                                        // Only the first built card is used. The end-layer block
                                        // type is set before the completion layout is bound with
                                        // it.
                                        if (!CollectionUtils.isNullOrEmpty(list)) {
                                            mCardV3VideoData.data.endLayerBlock.type = 5;
                                            mCompleteLayout.bindData(mCardV3VideoData, ViewHolder.this, list.get(0).getCard());
                                            ICardVideoPlayer cardVideoPlayer = getCardVideoPlayer();
                                            // If the player is gone by the time the build
                                            // finishes, the layout stays bound but no state event
                                            // is sent.
                                            if (cardVideoPlayer == null) {
                                                return;
                                            }
                                            mICardVideoStateListener = cardVideoPlayer.getCardVideoView();
                                            if (mICardVideoStateListener != null) {
                                                CardVideoPlayerAction action = CardVideoDataUtils.createCardVideoPlayerAction(76117);
                                                mICardVideoStateListener.onVideoStateEvent(action);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }, 50);
                }
            }
        }

        @Override
        protected void onProgressChanged(CardVideoPlayerAction action) {
            super.onProgressChanged(action);
            // The whole tick is skipped when either the block model or the player is missing.
            if (getCurrentBlockModel() != null && getCardVideoPlayer() != null) {
                int current = getCardVideoPlayer().getCurrentPosition();
                int duration = getCardVideoPlayer().getDuration();

                if (miniTailsEntry != null) {
                    miniTailsEntry.requestMiniTailsData(this, getAdapter(), getCurrentBlockModel().getBlock(), current);
                }


                // announce once per playback when half of the video has been played
                if (current >= duration / 2 && !isSendMiddleProgressMsg && getVideoData() != null) {
                    isSendMiddleProgressMsg = true;
                    CardEventBusManager.getInstance().post(new BlockVideoEventMessageEvent()
                            .setAction("VIDEO_ACTION_PROGRESS_MIDDLE")
                            .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel())).setTvId(getVideoData().getTvId()));
                }
            }
        }

        @Override
        protected void onStart() {
            super.onStart();
            // The flag is reset before the playing event is posted, so a replay of the same holder
            // can post the half-way event again.
            isSendMiddleProgressMsg = false;
            CardEventBusManager.getInstance().post(new BlockVideoEventMessageEvent()
                    .setAction("VIDEO_ACTION_PLAYING")
                    .setPosition(getVideoAtListPosition())
                    .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel())));

            // The mini-tails start position and the record update need both a player and a block
            // model. The playing event above is posted either way.
            if (getCardVideoPlayer() != null && getCurrentBlockModel() != null) {
                //记录miniTails从第几秒开始消耗
                if (miniTailsEntry != null) {
                    miniTailsEntry.setStartProgress(getCardVideoPlayer().getCurrentPosition());
                }
                saveOrUpdateQyCircleVideoRecord();
            }
        }

        @Override
        public void onVideoStateEvent(CardVideoPlayerAction action) {
            super.onVideoStateEvent(action);
            // A state action whose what is 767 also hides the meta views.
            if (action.what == 767) {
                hideMetaViews();
            }
        }

        @Override
        public void onVideoViewLayerEvent(View view, ICardVideoViewLayer iCardVideoViewLayer, CardVideoLayerAction action) {
            super.onVideoViewLayerEvent(view, iCardVideoViewLayer, action);
            ICardVideoPlayer cardVideoPlayer = getCardVideoPlayer();
            if (cardVideoPlayer == null) {
                return;
            }
            ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();
            if (cardVideoView != null) {
                if (cardVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
                }
            }
        }

        @Override
        protected void onWarnBeforePlay(CardVideoPlayerAction action) {
            // A warning shown before play also hides the meta views.
            super.onWarnBeforePlay(action);
            hideMetaViews();
        }
    }
}
