/*
 * Renders a video block whose head and foot meta slots are bound either as plain TextViews or as
 * icon-capable MetaViews. The layout is picked from two flags: whether the first image carries
 * marks, and whether any meta item has an icon. The model computes these flags, derives the layout
 * id from them and hands that id to the ViewHolder, which looks up meta1 to meta4 as the matching
 * view type. The ViewHolder hides or shows the header and footer in response to player callbacks.
 * It also posts block video events to the card event bus on start, near the end, on the first
 * positive progress tick, on finish and on interruption, and two flags keep the progress events to
 * one post each until onStart clears them.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.eventbus.BlockVideoEventMessageEvent;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.IViewType;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsVideoBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.eventBus.Block349MessageEvent;
import org.velreren.card.v3.minitails.MiniTailsEntry;
import org.velreren.card.v3.video.policy.HotspotVideoPolicy_B74;
import org.velreren.card.v3.video.policy.HotspotVideoWithRecommendsPolicy;
import org.velreren.video.card.R;

public class Block177Model<VH extends Block177Model.ViewHolder> extends AbsVideoBlockModel implements IViewType {
    /**
     * Layout chosen in the constructor. It stays 0 when the block or its meta list is null, and
     * then the head and foot binding falls into the MetaView branch, because 0 matches neither
     * no-icon layout.
     */
    private int mLayoutId;
    /**
     * True when the first image has a non-null marks field. It is set from the block images in the
     * constructor and may be set again from the video images in obtainVideoData.
     */
    private boolean hasMark;
    /**
     * True as soon as any meta item has a non-null icon URL.
     */
    private boolean metaHasIcon;

    @Override
    protected CardV3VideoData obtainVideoData(@NonNull Video video) {
        // Video data is built once and cached in mVideoData, so later calls return the same
        // instance even if a different Video is passed.
        if (mVideoData == null) {
            // The recommends policy is used only when the card's is_full_screen kv equals "1"; any
            // other value, including a missing one, gives the plain B74 policy.
            HotspotVideoPolicy_B74 videoPolicy = isHaveRecommendsVideo() ? new HotspotVideoWithRecommendsPolicy(video) : new HotspotVideoPolicy_B74(video);
            mVideoData = new CardV3VideoData(video, videoPolicy, isHaveRecommendsVideo() ? 25 : 21);

            // The flag is refreshed from the video's first image. Because getLayoutId reads the
            // flags on every call, later layout lookups see this value.
            Image image = CollectionUtils.get(video.imageItemList, 0);
            if (null != image) {
                hasMark = image.marks != null;
            }
        }
        return mVideoData;
    }

    public Block177Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
        // Neither flag nor mLayoutId is touched when the block or its meta list is null.
        if (mBlock != null && mBlock.metaItemList != null) {
            int count = mBlock.metaItemList.size();
            // The flag is reassigned on each pass, and the break keeps the first true. For
            // example, metas [no icon, icon, no icon] stop at index 1 with metaHasIcon true.
            for (int i = 0; i < count; i++) {
                metaHasIcon = mBlock.metaItemList.get(i).getIconUrl() != null;
                if (metaHasIcon) break;
            }
            Image image = CollectionUtils.get(block.imageItemList, 0);
            if (null != image) {
                hasMark = image.marks != null;
            }
            // For example, hasMark true and metaHasIcon false select
            // block_type_177_has_mark_no_meta_icon.
            mLayoutId = getLayoutId(mBlock);
        }
    }

    private boolean isHaveRecommendsVideo() {
        // Comparing against the "1" literal makes a null kv value read as false. The call needs
        // mBlock and its card to be non-null.
        return "1".equals(mBlock.card.getVauleFromKv("is_full_screen"));
    }

    /**
     * The base poster is bound first, then the style renderer styles the video area using the root
     * view's layout-param height and width, passed in the order renderVideoArea declares: height,
     * then width.
     */
    protected void bindVideoPoster(VH holder, Image image, ICardHelper helper) {
        super.bindPoster(holder, image, helper);
        if (null != image && null != holder.videoArea) {
            renderVideoArea(helper, theme, image.item_class, holder.videoArea, holder.mRootView.getLayoutParams().height, holder.mRootView.getLayoutParams().width);
        }      
    }

    protected void bindHeadMeta(VH holder, ICardHelper helper) {
        super.bindHeadView(holder, helper);
        // In the two no-icon layouts, meta item 0 goes into the meta1 TextView; in every other
        // layout it goes into metaView1 as icon text.
        if (mLayoutId == R.layout.block_type_177_no_meta_icon
                || mLayoutId == R.layout.block_type_177_has_mark_no_meta_icon) {
            BlockRenderUtils.bindTextView(this, holder, CollectionUtils.get(mBlock.metaItemList, 0), holder.meta1, theme, helper, holder.width, holder.height);
        } else {
            BlockRenderUtils.bindIconText(this, holder, CollectionUtils.get(mBlock.metaItemList, 0), holder.metaView1, holder.width, holder.height, helper, false);
        }
    }

    protected void bindFootMeta(VH holder, ICardHelper helper) {
        super.bindFootView(holder, helper);
        if (mLayoutId == R.layout.block_type_177_no_meta_icon
                || mLayoutId == R.layout.block_type_177_has_mark_no_meta_icon) {
            // Meta items 1 to 3 map in order onto meta2 to meta4, or onto metaView2 to metaView4
            // in the else branch.
            BlockRenderUtils.bindTextView(this, holder, CollectionUtils.get(mBlock.metaItemList, 1), holder.meta2, theme, helper, holder.width, holder.height);
            BlockRenderUtils.bindTextView(this, holder, CollectionUtils.get(mBlock.metaItemList, 2), holder.meta3, theme, helper, holder.width, holder.height);
            BlockRenderUtils.bindTextView(this, holder, CollectionUtils.get(mBlock.metaItemList, 3), holder.meta4, theme, helper, holder.width, holder.height);
        } else {
            bindMeta(holder, CollectionUtils.get(mBlock.metaItemList, 1), holder.metaView2, holder.width, holder.height, helper);
            bindMeta(holder, CollectionUtils.get(mBlock.metaItemList, 2), holder.metaView3, holder.width, holder.height, helper);
            bindMeta(holder, CollectionUtils.get(mBlock.metaItemList, 3), holder.metaView4, holder.width, holder.height, helper);
        }
    }

    @Override
    protected void bindHeadView(AbsVideoBlockViewHolder holder, ICardHelper helper) {
        // This redirects the base hook to the typed variant. The unchecked cast holds because
        // holders come from onCreateViewHolder.
        bindHeadMeta((VH) holder, helper);
    }

    @Override
    protected void bindFootView(AbsVideoBlockViewHolder holder, ICardHelper helper) {
        bindFootMeta((VH) holder, helper);
    }

    @Override
    protected void bindPoster(AbsVideoBlockViewHolder holder, Image image, ICardHelper helper) {
        bindVideoPoster((VH) holder, image, helper);
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(View rootView) {
        // The layout id is recomputed from the current flags rather than read from mLayoutId. It
        // tells the holder whether to look up TextViews or MetaViews.
        return (VH) new ViewHolder(rootView, getLayoutId(mBlock));
    }

    @Override
    public int getLayoutId(Block block) {
        // The four layouts cover every mark and icon combination: mark with icon, mark without
        // icon, icon without mark, and neither.
        return hasMark ? (metaHasIcon ? R.layout.block_type_177_hasmark : R.layout.block_type_177_has_mark_no_meta_icon) : (metaHasIcon ? R.layout.block_type_177 : R.layout.block_type_177_no_meta_icon);
    }

    @Override
    public String getViewTypeString() {
        // The layout id is appended so that the four layouts of one block type produce distinct
        // view type keys.
        return mBlock.block_type + "layoutId:" + getLayoutId(mBlock);
    }
    
    @Override
    protected void renderVideoArea(ICardHelper helper, Theme theme, String itemClass, View videoAreaView, int height,
            int width) {
        // Styling is skipped when the helper has no view style render. Note that render takes
        // width before height.
        if (helper.getViewStyleRender() != null) {            
            helper.getViewStyleRender().render(theme, itemClass, mBlock, videoAreaView, width, height);
        }
    }

    public static class ViewHolder extends AbsVideoBlockViewHolder {

        protected View videoFooter;
        /**
         * The header; it is hidden during playback and animated in and out by layer events outside
         * landscape mode.
         */
        protected View titleLayout;
        ViewGroup videoArea;
        /**
         * Layout id from the model. It decides which of the two meta view sets gets looked up, and
         * the other set stays null.
         */
        private int mLayoutId;
        /**
         * Filled only for the icon layouts.
         */
        MetaView metaView1;
        MetaView metaView2;
        MetaView metaView3;
        MetaView metaView4;
        /**
         * Filled only for the two no-icon layouts; they share the meta1 to meta4 ids with the
         * MetaViews.
         */
        TextView meta1;
        TextView meta2;
        TextView meta3;
        TextView meta4;
        // 是否已发送接近片尾的消息
        private boolean isSendCloseToTheEndMsg;
        /**
         * Asked for data on every progress tick; its start progress is set in onStart.
         */
        private MiniTailsEntry miniTailsEntry;

        /**
         * Drives the header hide animation. Whether it ends or is cancelled, the header is hidden
         * and its alpha and translation are restored, so a later showHeadView starts from the rest
         * position.
         */
        ViewPropertyAnimatorListener mAnimListener = new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {

            }

            @Override
            public void onAnimationEnd(View view) {
                hideHeadView();
                resetHeadLayout();
            }

            @Override
            public void onAnimationCancel(View view) {
                hideHeadView();
                resetHeadLayout();
            }
        };

        public ViewHolder(View itemView, int layoutId) {
            super(itemView);
            // mLayoutId must be assigned before initMetaOrTextViews runs, since that call reads it
            // to pick the view set.
            mLayoutId = layoutId;
            miniTailsEntry = new MiniTailsEntry();
            initMetaOrTextViews();
        }

        @Override
        protected boolean videoMultiLayer() {
            return true;
        }

        @Override
        protected void afterWindowChanged() {
            super.afterWindowChanged();
            ICardVideoPlayer cardVideoPlayer = getCardVideoPlayer();
            if (cardVideoPlayer != null && cardVideoPlayer.canStartPlayer()) {
                hideHeadView();
                hideFootViews();
            }
        }

        @Override
        protected void initButtons() {
            super.initButtons();
        }

        /**
         * Left empty because meta views are looked up by initMetaOrTextViews instead of the base
         * list.
         */
        @Override
        protected void initMetas() {
        }

        @Override
        protected void initViews() {
            titleLayout = findViewById(R.id.video_header);
            videoFooter = findViewById(R.id.video_footer);
            videoArea = (ViewGroup) findViewById(R.id.video_area);
        }

        protected void initMetaOrTextViews() {
            // Only the two no-icon layouts use TextViews; every other id, including 0, takes the
            // MetaView lookup.
            if (mLayoutId == R.layout.block_type_177_no_meta_icon
                    || mLayoutId == R.layout.block_type_177_has_mark_no_meta_icon) {
                initTextViews();
            } else {
                initMetaViews();
            }
        }

        private void initMetaViews() {
            metaView1 = (MetaView) findViewById(R.id.meta1);
            metaView2 = (MetaView) findViewById(R.id.meta2);
            metaView3 = (MetaView) findViewById(R.id.meta3);
            metaView4 = (MetaView) findViewById(R.id.meta4);
        }

        private void initTextViews() {
            meta1 = (TextView) findViewById(R.id.meta1);
            meta2 = (TextView) findViewById(R.id.meta2);
            meta3 = (TextView) findViewById(R.id.meta3);
            meta4 = (TextView) findViewById(R.id.meta4);
        }

        protected void hideFootViews() {
            // Both the TextView and MetaView slots are passed so that one call covers either
            // layout.
            goneViews(videoFooter, meta2, meta3, meta4, metaView2, metaView3, metaView4);
        }

        protected void showFootViews() {
            visibileViews(videoFooter, meta2, meta3, meta4, metaView2, metaView3, metaView4);
        }

        protected void hideHeadView() {
            goneView(titleLayout);
        }

        protected void showHeadView() {
            // Alpha and translation are reset before showing, so the header does not reappear
            // faded or offset by an unfinished animation.
            resetHeadLayout();
            visibileView(titleLayout);
        }

        private void resetHeadLayout() {
            if (titleLayout != null) {
                titleLayout.setAlpha(1f);
                titleLayout.setTranslationY(0);
            }
        }

        @Override
        protected void onBeforDoPlay(CardVideoPlayerAction action) {
            super.onBeforDoPlay(action);
            hideHeadView();
            hideFootViews();
        }

        @Override
        protected void onWarnBeforePlay(CardVideoPlayerAction action) {
            super.onWarnBeforePlay(action);
            hideHeadView();
            hideFootViews();
        }

        @Override
        public void reset() {
            super.reset();
            // Any running header animation is cancelled before the header is shown, so it cannot
            // hide the header again afterwards.
            ViewCompat.animate(titleLayout).cancel();
            showHeadView();
            showFootViews();
        }

        @Override
        protected void onProgressChanged(CardVideoPlayerAction action) {
            if (action == null) {
                return;
            }
            int currentPosition = action.arg1;
            // Remaining playback is arg2 minus arg1. For example, arg1 57000 and arg2 60000 give
            // 3000, which is within 3500, so the close-to-end event is posted once; 0 or a
            // negative value never qualifies.
            int remaining = action.arg2 - currentPosition;
            ICardVideoPlayer player = getCardVideoPlayer();
            if (remaining > 0 && remaining <= 1000 * 3.5 && !isSendCloseToTheEndMsg) {
                isSendCloseToTheEndMsg = true;
                // This post happens before the null checks below, so it fires even without a block
                // model or player.
                CardEventBusManager.getInstance().post(new BlockVideoEventMessageEvent().setAction("VIDEO_ACTION_CLOSE_TO_END")
                        .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel())));
            }
            // Mini tails and the middle event both need the block model and the player.
            if (getCurrentBlockModel() == null || player == null) {
                return;
            }
            if (miniTailsEntry != null) {
                miniTailsEntry.requestMiniTailsData(this, getAdapter(), getCurrentBlockModel().getBlock(), currentPosition);
            }
            // Posts at the first tick with a position above 0, once per playback, carrying the tv
            // id from the video data.
            if (currentPosition > 0 && !isSendMiddleProgressMsg && getVideoData() != null) {
                isSendMiddleProgressMsg = true;
                CardEventBusManager.getInstance().post(new BlockVideoEventMessageEvent()
                        .setAction("VIDEO_ACTION_PROGRESS_MIDDLE")
                        .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel()))
                        .setTvId(getVideoData().getTvId()));
            }
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean couldShowRecommend, CardVideoWindowMode fromWidowMode) {
            // The super method is not called here. The poster is shown, head and foot are hidden,
            // and clearing the middle flag lets a replay post again.
            showPoster();
            hideFootViews();
            hideHeadView();
            CardEventBusManager.getInstance().post(new BlockVideoEventMessageEvent()
                    .setAction("VIDEO_ACTION_FINISHED")
                    .setPosition(getVideoAtListPosition())
                    .setTag(getAdapter())
                    .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel()))
            );
            isSendMiddleProgressMsg = false;
        }

        @Override
        public void onInterrupted(boolean onPadAdIntervened) {
            super.onInterrupted(onPadAdIntervened);
            // Clearing the close-to-end flag lets a resumed playback post that event again.
            isSendCloseToTheEndMsg = false;
            CardEventBusManager.getInstance().post(new BlockVideoEventMessageEvent()
                    .setAction("VIDEO_ACTION_INTERRUPTED")
                    .setPosition(getVideoAtListPosition())
                    .setTag(getAdapter())
                    .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel())));
        }

        @Override
        protected void onResumePlay(CardVideoPlayerAction action) {
            super.onResumePlay(action);
            // Head and foot are hidden only when arg1 equals 8.
            if (action.arg1 == 8) {
                hideHeadView();
                hideFootViews();
            }
        }

        @Override
        protected void onPause(CardVideoPlayerAction action) {
            super.onPause(action);
            // Head and foot are shown again only when the pause carries arg1 7001.
            if (action.arg1 == 7001) {
                showHeadView();
                showFootViews();
            }
        }

        @Override
        protected void onStart() {
            super.onStart();
            // Both event flags reset at every start, so each playback posts its progress events
            // afresh.
            isSendMiddleProgressMsg = false;
            isSendCloseToTheEndMsg = false;
            CardEventBusManager.getInstance().post(new BlockVideoEventMessageEvent()
                    .setAction("VIDEO_ACTION_PLAYING")
                    .setPosition(getVideoAtListPosition())
                    .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel())));
            ICardVideoPlayer player = getCardVideoPlayer();
            if (null != player && null!= getCurrentBlockModel()) {
                if (miniTailsEntry != null) {
                    // The player's current position is recorded as the mini tails start before the
                    // record is saved or updated.
                    miniTailsEntry.setStartProgress(player.getCurrentPosition());
                }
                saveOrUpdateQyCircleVideoRecord();
            }
        }

        @Override
        protected void onPlayerShared(CardVideoPlayerAction action) {
            super.onPlayerShared(action);
            // The play button is hidden while the complete layout is visible after the player is
            // shared.
            if (mCompleteLayout != null && mCompleteLayout.getVisibility() == View.VISIBLE) {
                goneView(btnPlay);
            }
        }

        @Override
        protected void onDestory(CardVideoPlayerAction action) {
            super.onDestory(action);
            hideFootViews();
            hideHeadView();
        }

        /**
         * Returns the card's hash code to tag Block349MessageEvent, or 0 when there is no model
         * holder or no card.
         */
        private int getCardHashCode() {
            CardModelHolder cardModelHolder = CardDataUtils.getCardModelHolder(getCurrentBlockModel());
            if (cardModelHolder == null) {
                return 0;
            }
            Card card = cardModelHolder.getCard();
            if (card != null) {
                return card.hashCode();
            }
            return 0;
        }

        @Override
        public void onVideoStateEvent(CardVideoPlayerAction action) {
            super.onVideoStateEvent(action);
            // State 767 hides the footer and the header.
            if (action.what == 767) {
                hideFootViews();
                hideHeadView();
            }
            if (action.what == 763 ||
                    action.what == 76109 ||
                    action.what == 76112 ||
                    action.what == 769 ||
                    action.what == 7611) {
                // Each of the five listed states posts the same anim-start event with the video
                // data, the card hash and the adapter.
                CardEventBusManager.getInstance().post(new Block349MessageEvent(mCardV3VideoData, getCardHashCode())
                        .setAdapter(getAdapter())
                        .setAction("BLOCK349_ON_ANIM_START"));
            }
        }

        @Override
        public void onVideoViewLayerEvent(View viewLayer, ICardVideoViewLayer videoViewLayer,
                                          CardVideoLayerAction action) {
            super.onVideoViewLayerEvent(viewLayer, videoViewLayer, action);
            ICardVideoPlayer player = getCardVideoPlayer();
            if (player == null) {
                return;
            }
            ICardVideoView cardVideoView = player.getCardVideoView();
            // Header animation runs only outside landscape mode: layer action 10 shows the header
            // and animates it in, and 12 animates it out, with mAnimListener hiding it at the end.
            if (cardVideoView != null && cardVideoView.getVideoWindowMode() != CardVideoWindowMode.LANDSCAPE) {
                if (action.what == 10) {
                    showHeadView();
                    animTopTranslationY(titleLayout, true, null);
                } else if (action.what == 12) {
                    animTopTranslationY(titleLayout, false, mAnimListener);
                }
            }
        }
    }
}
