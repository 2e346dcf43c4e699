/*
 * Binds one video row of a search result card: a poster with marks, meta text and a divider. The
 * constructor reads how many b items the parent Card holds and whether the card has a bottom
 * banner. setIndex then records this row's index, turns on automatic bottom padding for rows other
 * than the last or when a banner follows, and builds the click statistics bundle. bindViewData
 * hides the divider when the index equals the item count, so setIndex must run before binding for
 * the divider, padding and bundle to be right.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchVideoItemCardModle extends AbstractCardItem<SearchVideoItemCardModle.ViewHodler> {

    /**
     * Compared directly with mBCount, so the last row is the one whose index equals the count, as
     * in index 4 of 4.
     */
    protected int mIndex;

    /**
     * Number of b items in the parent Card; it stays 0 when the base card is absent, is not a
     * Card, or has no item list.
     */
    protected int mBCount;

    /**
     * True when the parent Card has a bottom banner. In that case even the last row gets automatic
     * bottom padding.
     */
    protected boolean isHasBottomBanner;

    public SearchVideoItemCardModle(CardStatistics cardS, List<_B> blist, CardModelHolder cardModeHolder) {
        super(cardS, blist, cardModeHolder);
        if(null != mBaseCard && mBaseCard  instanceof Card) {
            mBCount = null != ((Card) mBaseCard).bItems ?  ((Card) mBaseCard).bItems.size() : 0;
            if(null != ((Card) mBaseCard).bottom_banner) {
                isHasBottomBanner = true;
            } else {
                isHasBottomBanner = false;
            }
        }
    }

    @Override
    public int getModelType() {
        // Pad clients get the inherited pad model type instead of 94.
        if(QYProperties.isClientPad()){
            return getPadModeType();
        }
        return 94;
    }

    /**
     * Stays null unless setIndex ran while isInSearchPage was set; bindViewData passes it on as it
     * is.
     */
    Bundle bundle = null;
    protected void initExtra() {
        if (isInSearchPage) {
            bundle = new Bundle();
            // The index is used without adding 1, so mIndex 2 gives CLICK_PTYPE "1-3-2".
            bundle.putString("CLICK_PTYPE", "1-3-" + mIndex);
            bundle.putString("s_ptype", "1-" + ptype + "-5-" + mIndex);
        }
    }

    @Override
    public void bindViewData(Context context, ViewHodler viewholder, ResourcesToolForPlugin resourceTool, IDependenceHandler mBAHandler) {
        super.bindViewData(context, viewholder, resourceTool, mBAHandler);
        setPadding(context, viewholder.mRootView, 12, 0, 12, -23);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        _B model = mBList.get(0);
        setMarks(this, viewholder, model, (RelativeLayout)viewholder.mRootView, viewholder.mPoster, resourceTool, mBAHandler);
        setMeta(model, resourceTool, viewholder.mText);
        viewholder.bindClickData(viewholder.mRootView, getClickData(0), bundle);
        // Reset to visible on every bind, so a divider hidden in an earlier bind of this holder
        // comes back for non-last rows.
        viewholder.mDivider.setVisibility(View.VISIBLE);
        if(mIndex == mBCount) {
            viewholder.mDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return inflateView(parent, mResourceTool, "card_video_item_layout_new");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View v, ResourcesToolForPlugin resourceTool) {
        return new ViewHodler(v, resourceTool);
    }

    public void setIndex(int index){
        mIndex = index;
        // Only ever sets the flag to true. It is never cleared here, so a later call with the last
        // index leaves it set.
        if(mIndex != mBCount || isHasBottomBanner){
            mHasAutoBottomPadding = true;
        }
        // Rebuilt on each call so the bundle matches the latest index.
        initExtra();
    }

    public static class ViewHodler extends AbstractCardModel.ViewHolder{
        TextView mText;
        QiyiDraweeView mPoster;
        View mDivider;

        public ViewHodler(View v, ResourcesToolForPlugin resourceTool) {
            super(v, resourceTool);
            mText = (TextView)mRootView.findViewById(resourceTool.getResourceIdForID("search_video_item_text"));
            mPoster = (QiyiDraweeView)mRootView.findViewById(resourceTool.getResourceIdForID("search_video_item_poster"));
            mDivider = mRootView.findViewById(resourceTool.getResourceIdForID("search_video_item_divider"));
        }
    }
}
