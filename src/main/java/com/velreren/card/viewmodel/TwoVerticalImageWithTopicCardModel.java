/*
 * Fills two poster tiles of the "card_vip_privilege_show_layout_two" layout from the first two
 * items of mBList, each with a poster image, meta text, click data and marks, and titles the card
 * with the text of the Block passed to setmBlock. The holder looks up each tile's poster and meta
 * views inside that tile's own layout, so both tiles can use the same id names. The topic is
 * written only when the item list is non-empty and the block text is non-empty, so setmBlock must
 * run before bindViewData to take effect.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class TwoVerticalImageWithTopicCardModel extends AbstractCardItem<TwoVerticalImageWithTopicCardModel.ViewHolder>  {

    /**
     * Source of the topic title; while it is null or its block text is empty, topicTv keeps
     * whatever text it already had.
     */
    private Block mBlock;

    public TwoVerticalImageWithTopicCardModel(CardStatistics ptype, List<_B> items, CardModelHolder holder) {
        super(ptype, items, holder);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);
        // 上下使用负边距
        setPadding(context, viewHolder.mRootView, 0.0F, -23.0F, 0.0F, -23.0F);

        // An empty list returns here before the topic is written, even when mBlock holds text.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        // The text is padded with two spaces on each side, so a block of "ABC" shows as "  ABC  ".
        if (mBlock != null && !mBlock.block.isEmpty()) {
            String tops = mBlock.block.toString();
            viewHolder.topicTv.setText("  " + tops + "  ");
        }
        // The first tile is bound whenever the list is non-empty, using item 0 and the click data
        // for position 0.
        _B cardItem1 = mBList.get(0);
        setPoster(cardItem1, viewHolder.mPoster1);
        setMeta(cardItem1, resourceToolForPlugin, viewHolder.mMeta1);
        viewHolder.bindClickData(viewHolder.mPosterLayout1, getClickData(0));
        setMarks(this, viewHolder, cardItem1, viewHolder.mPosterLayout1, viewHolder.mPoster1, resourceToolForPlugin, dependence);

        if (mBList.size() > 1) {
            _B cardItem2 = mBList.get(1);
            setPoster(cardItem2, viewHolder.mPoster2);
            setMeta(cardItem2, resourceToolForPlugin, viewHolder.mMeta2);
            viewHolder.bindClickData(viewHolder.mPosterLayout2, getClickData(1));
            setMarks(this, viewHolder, cardItem2, viewHolder.mPosterLayout2, viewHolder.mPoster2, resourceToolForPlugin, dependence);
            viewHolder.bindClickData(viewHolder.mPosterLayout2, getClickData(1));
        }
        // INVISIBLE, not GONE, keeps the second tile's space in the layout. VISIBLE, for two or
        // more items, restores a tile hidden when this holder was last bound with one item.
        switch (mBList.size()) {
        case 1:
            viewHolder.mPosterLayout2.setVisibility(View.INVISIBLE);
            break;
        case 2:
            viewHolder.mPosterLayout2.setVisibility(View.VISIBLE);
            break;
        // More than two items also shows the second tile, but items past index 1 are never bound.
        // An empty list never reaches this switch because of the early return.
        default:
            viewHolder.mPosterLayout2.setVisibility(View.VISIBLE);
            break;
        }
    }


    @Override
    public int getModelType() {
        return 144;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceFinder) {
        return inflateView(parent, resourceFinder, "card_vip_privilege_show_layout_two");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceFinder) {
        return new ViewHolder(view, resourceFinder);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView topicTv;

        RelativeLayout mPosterLayout1;
        RelativeLayout mPosterLayout2;

        ImageView mPoster1;
        ImageView mPoster2;

        TextView mMeta1;
        TextView mMeta2;

        public ViewHolder(View v, ResourcesToolForPlugin resourceToolForPlugin) {
            super(v, resourceToolForPlugin);
            topicTv = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("privilege_topic"));
            mPosterLayout1 = (RelativeLayout) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("poster_layout_1"));
            mPosterLayout2 = (RelativeLayout) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("poster_layout_2"));
            // Poster and meta are looked up inside each tile's layout rather than the root,
            // because both tiles use the ids "poster" and "meta".
            mPoster1 = (ImageView) mPosterLayout1.findViewById(resourceToolForPlugin.getResourceIdForID("poster"));
            mPoster2 = (ImageView) mPosterLayout2.findViewById(resourceToolForPlugin.getResourceIdForID("poster"));
            mMeta1 = (TextView) mPosterLayout1.findViewById(resourceToolForPlugin.getResourceIdForID("meta"));
            mMeta2 = (TextView) mPosterLayout2.findViewById(resourceToolForPlugin.getResourceIdForID("meta"));
        }
    }



    /**
     * Stores the topic block for the next bindViewData; it does not change a view that is already
     * bound.
     */
    public void setmBlock(Block mBlock) {
        this.mBlock = mBlock;
    }
}
