/*
 * Lays out the row's first three block models inside the row container, which must use
 * RelativeLayout params. Block 0 sits on the left, block 1 to its right, and block 2 to its right
 * and below block 1. createBlockViews places the blocks, and the private createView helper builds
 * each view and holder and collects the holders into a list. That list is then stored as a tag on
 * the container.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.v3.R;

public class HotAmuseRowModel<VH extends CommonRowModel.ViewHolder> extends CommonRowModel<VH> {
    public HotAmuseRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockModelFactory, int blockSpan,
                            RowModelType type, List<Block> block, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardMode, blockModelFactory, blockSpan, type, block, cardRow);
    }

    /**
     * Builds the view for the block model at index. In debug builds it tags the view with the
     * block and card types. The view gets an index-derived id, its holder as tag and an entry in
     * the list only when createViewHolder returns non-null, so a view without a holder keeps
     * whatever id it was inflated with. It may return null.
     */
    private View createView(int index, ViewGroup parent, List<BlockViewHolder> blockViewHolderList) {
        AbsBlockModel blockModel = mAbsBlockModelList.get(index);
        View view = blockModel.createView(parent);
        if (view != null) {
            if (DebugLog.isDebug()) {
                view.setTag(R.id.block_type_tag_key, blockModel.getBlock().block_type);
                view.setTag(R.id.card_type_tag_key, blockModel.getBlock().card.card_Type);
            }
            BlockViewHolder blockViewHolder = blockModel.createViewHolder(view);
            if (blockViewHolder != null) {
                view.setId(ViewIdUtils.createBlockId(index));
                view.setTag(blockViewHolder);
                blockViewHolderList.add(blockViewHolder);
            }
        }
        return view;
    }

    @Override
    protected void createBlockViews(Context context, ViewGroup viewGroup) {
        if(CollectionUtils.isNullOrEmpty(mAbsBlockModelList)) {
            return;
        }
        List<BlockViewHolder> blockViewHolderList = new ArrayList<>();
        // Only indexes 0 to 2 are used, so blocks beyond the third get no view. With one or two
        // blocks nothing is added and the holder tag is skipped.
        if (mAbsBlockModelList.size() >= 3) {
            View video = createView(0, viewGroup, blockViewHolderList);
            viewGroup.addView(video);
            View meta1 = createView(1, viewGroup, blockViewHolderList);

            // The cast requires the block view to carry RelativeLayout.LayoutParams. RIGHT_OF
            // anchors to block 0's id, which is index-derived only when block 0 produced a holder.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) meta1.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.RIGHT_OF, video.getId());
            viewGroup.addView(meta1, layoutParams1);

            View meta2 = createView(2, viewGroup, blockViewHolderList);
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) meta2.getLayoutParams();
            layoutParams2.addRule(RelativeLayout.RIGHT_OF, video.getId());
            layoutParams2.addRule(RelativeLayout.BELOW, meta1.getId());
            // mBlockMargin separates the lower right block from the upper one.
            layoutParams2.topMargin = mBlockMargin;
            viewGroup.addView(meta2, layoutParams2);
        }

        // The tag is set only when at least one holder was created.
        if(!CollectionUtils.isNullOrEmpty(blockViewHolderList)) {
            ViewTagUtils.setBlockHolderListTag(viewGroup, blockViewHolderList);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }
}
