/*
 * Shows a topic title above a grid of up to eight items in two rows of four, using the
 * card_vip_privilege_show_layout layout. setmBlock supplies the Block whose content becomes the
 * topic text, so it must be called before bindViewData for the topic to appear. The ViewHolder
 * collects the eight cells into parallel lists indexed 0 to 7. bindViewData fills cell i from
 * mBList entry i, shows the second row only when there are more than four items, and hides unused
 * cells.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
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

/**
 * 带topic的卡片
 */
public class FourVerticalImageWithTopicCardModel extends AbstractCardItem<FourVerticalImageWithTopicCardModel.ViewHolder> {
    public FourVerticalImageWithTopicCardModel(CardStatistics cardStatistics, List<_B> blockList, CardModelHolder holder) {
        super(cardStatistics, blockList, holder);
    }

    /**
     * Source of the topic text; null until setmBlock is called.
     */
    private Block mBlock;
    @Override
    public int getModelType() {
        return 143;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "card_vip_privilege_show_layout");
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        if (CollectionUtils.isNullOrEmpty(mBList))
            return;

        // When mBlock is null or its block is empty, topicTv keeps whatever text it already had.
        if(mBlock != null && !mBlock.block.isEmpty()){
            String textStr = mBlock.block.toString();
            viewHolder.topicTv.setText(textStr);
        }

        int len = mBList.size();
        // Items five and up sit in row2, e.g. 5 items show it and 4 items hide it.
        if(len > 4){
            viewHolder.row2.setVisibility(View.VISIBLE);
        }else {
            viewHolder.row2.setVisibility(View.GONE);
        }
        // Bounded by both the item count and maxSize, so with 10 items only entries 0 to 7 are
        // bound.
        for (int i = 0; i < len && i < viewHolder.maxSize ; i++) {
            _B cardItemModel = mBList.get(i);

            setPoster(cardItemModel, viewHolder.mPosters.get(i));
            setMeta(cardItemModel, resourceTool, new TextView[]{viewHolder.mMetas.get(i)});
            viewHolder.bindClickData(viewHolder.mLayouts.get(i),getClickData(i));
            setMarks(FourVerticalImageWithTopicCardModel.this, viewHolder, cardItemModel, viewHolder.mLayouts.get(i), viewHolder.mPosters.get(i), resourceTool, dependence);
        }

        // 显示有数据的位置，其余隐藏
        for (int i = 0; i < len && i < viewHolder.maxSize ; i++) {
            RelativeLayout layout = viewHolder.mLayouts.get(i);
            if(layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
        }

        // Starts at len, so no cell is hidden when 8 or more items exist. With 5 items, cells 5 to
        // 7 become INVISIBLE and keep their space in the row.
        for (int i = len; i < viewHolder.maxSize ; i++) {
            RelativeLayout layout = viewHolder.mLayouts.get(i);
            if(layout!=null){
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    public void setmBlock(Block mBlock) {
        this.mBlock = mBlock;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        List<RelativeLayout> mLayouts;
        List<ImageView> mPosters;
        List<TextView> mMetas;
        TextView topicTv;
        LinearLayout row2;
        /**
         * Number of cells, fixed at 8 in the constructor. It sizes the three lists and caps every
         * loop in bindViewData.
         */
        int maxSize;
        public ViewHolder(View itemView, ResourcesToolForPlugin themeTool) {
            super(itemView, themeTool);
            topicTv = (TextView)mRootView.findViewById(themeTool.getResourceIdForID("privilege_topic"));
            row2 = (LinearLayout)mRootView.findViewById(themeTool.getResourceIdForID("vip_privilege_show_bottom_2"));
            maxSize = 8;
            mLayouts = new ArrayList<>(maxSize);
            mPosters = new ArrayList<>(maxSize);
            mMetas = new ArrayList<>(maxSize);
            // Ids run from poster_layout_1 to poster_layout_8, so list index i holds cell i+1.
            // Every layout must exist, because its poster and meta are looked up on it without a
            // null check.
            for (int i = 1; i <= maxSize; i++) {
                final RelativeLayout layout = (RelativeLayout) mRootView.findViewById(themeTool.getResourceIdForID("poster_layout_" + i));
                mPosters.add((ImageView) layout.findViewById(themeTool.getResourceIdForID("poster")));
                mMetas.add((TextView) layout.findViewById(themeTool.getResourceIdForID("meta")));
                mLayouts.add(layout);
            }
        }
    }
}
