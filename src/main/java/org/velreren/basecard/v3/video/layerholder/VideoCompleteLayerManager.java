/*
 * Hosts the layer shown over a video card when playback ends. bindData stores the video data,
 * block holder and card, and setCompleteViewFactory supplies the factory; without both, onComplete
 * does nothing. Player and layer events call onComplete, which gets a holder from the factory for
 * the data's complete view type, moves its content view into this frame when it sits elsewhere,
 * and binds it to the current block model. setVisibility then registers or unregisters that holder
 * with the adapter's event bus when the holder asks for it.
 */
package org.velreren.basecard.v3.video.layerholder;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.layer.ICompleteViewFactory;
import org.velreren.basecard.common.video.layer.ICompleteViewHolder;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.viewmodel.IViewHolder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.video.layer.IVideoCompleteLayer;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

public class VideoCompleteLayerManager extends FrameLayout implements IVideoCompleteLayer {

    protected CardVideoData mCardVideoData;
    protected BlockViewHolder mBlockViewHolder;
    /**
     * Set when event 7615 arrives. Once true it stays true for the life of this view, so later
     * 76117 events no longer call onComplete.
     */
    private boolean isVideoComplete = false;
    private ICompleteViewFactory mCompleteViewFactory;
    private ICompleteViewHolder mCurrentViewHolder;
    private Card mCard;

    public VideoCompleteLayerManager(@NonNull Context context) {
        this(context, null);
    }

    public VideoCompleteLayerManager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCompleteLayerManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private AbsBlockModel getBlockModel() {
        if (mBlockViewHolder == null) {
            return null;
        }
        return mBlockViewHolder.getCurrentBlockModel();
    }

    private boolean isHaveRecommendsVideo() {
        AbsBlockModel blockModel = getBlockModel();
        if (blockModel == null) {
            return false;
        }
        boolean haveRecommendsVideo;
        Card recommendsCard = blockModel.getBlock().card;
        // True only when the block's card exists and its kv value "is_full_screen" equals "1"; any
        // other value or a missing card gives false.
        haveRecommendsVideo = recommendsCard != null && "1".equals(recommendsCard.getVauleFromKv("is_full_screen"));
        return haveRecommendsVideo;
    }

    private boolean isLandscape() {
        boolean isLand = true;
        // Defaults to true when there is no video holder. It runs only after isHaveRecommendsVideo
        // returned true, which needs mBlockViewHolder to be non-null.
        if (mBlockViewHolder.getVideoHolder() == null) return isLand;
        isLand = mBlockViewHolder.getVideoHolder().getCardVideoPlayer().getCardVideoView().getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE;
        return isLand;
    }

    @Override
    public void bindData(CardVideoData cardVideoViewData, BlockViewHolder blockViewHolder, Card itemCard) {
        mCardVideoData = cardVideoViewData;
        mBlockViewHolder = blockViewHolder;
        mCard = itemCard;
    }

    @Override
    public boolean isEmpty() {
        // Stays true until onComplete first adds a content view.
        return getChildCount() == 0;
    }

    protected void onComplete() {
        if (mCardVideoData == null || mCompleteViewFactory == null) {
            return;
        }
        ICompleteViewHolder viewHolder = mCompleteViewFactory.getCompleteViewHolder(mCardVideoData.getCompleteViewType(), getContext());
        if (viewHolder == null || viewHolder.getContentView() == null) {
            return;
        }

        View contentVIew = viewHolder.getContentView();

        // Skipped when the view already sits in this frame, so a repeated completion only rebinds
        // it. Otherwise the holder's previous host is reset and the view is detached from its old
        // parent, because addView throws if the child still has a parent.
        if (contentVIew.getParent() != this) {
            IViewHolder parentViewHolder = viewHolder.getParent();
            if (parentViewHolder instanceof AbsVideoBlockViewHolder) {
                ((AbsVideoBlockViewHolder) parentViewHolder).reset();
            }
            removeAllViews();
            ViewUtils.removeFormParent(contentVIew);
            addView(contentVIew);
        }

        // Kept so that setVisibility knows which holder to register or unregister on the event
        // bus.
        mCurrentViewHolder = viewHolder;
        if (viewHolder instanceof AbsCompleteViewHolder) {
            ((AbsCompleteViewHolder) viewHolder).bindViewData(getBlockModel(), mBlockViewHolder, mCardVideoData, mCard);
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // playback finished
        if (action.what == 7615) {
            isVideoComplete = true;
            // Example: with "is_full_screen" set to "1" and landscape mode, the flag is set but no
            // layer is shown; in any other case the layer appears.
            if (!(isHaveRecommendsVideo() && isLandscape())) {
                onComplete();
            }
        }
        if (!isVideoComplete) {
            // Shows the layer only while no 7615 event has arrived yet.
            if (action.what == 76117) {
                isVideoComplete = false;
                onComplete();
            }
        }
    }

    @Override
    public void onVideoViewLayerEvent(View container, ICardVideoViewLayer layerAction, CardVideoLayerAction action) {
        // Event 36 calls onComplete with no extra conditions; onComplete's own null checks still
        // apply.
        if (action.what == 36) {
            onComplete();
        }

    }

    @Override
    public void setCompleteViewFactory(ICompleteViewFactory factory) {
        mCompleteViewFactory = factory;
    }

    @Override
    public void setVisibility(int visibility) {
        // Visibility is applied first, so the bus bookkeeping below never blocks the change
        // itself.
        super.setVisibility(visibility);
        if (mCurrentViewHolder == null || mBlockViewHolder == null || mBlockViewHolder.getAdapter() == null || !mCurrentViewHolder.needRegisterToEventBus()) {
            return;
        }
        // GONE unregisters the holder and forgets it, so later visibility changes do nothing until
        // onComplete runs again; VISIBLE and INVISIBLE both register it.
        if (visibility == View.GONE) {
            mBlockViewHolder.getAdapter().getCardEventBusRegister().unRegister(mCurrentViewHolder);
            mCurrentViewHolder = null;

        } else {
            mBlockViewHolder.getAdapter().getCardEventBusRegister().register(mCurrentViewHolder);
        }
    }
}
