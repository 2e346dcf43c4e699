/*
 * Binds the block_type_48 layout with three image slots and three meta slots, then restyles some
 * of them after the base binding on every bind. The second meta is left-aligned, vertically
 * centered and ellipsized at its end. The third is capped at 4 ems and ellipsized. The first image
 * is shifted so it shares the second image's horizontal center. Because these steps run after
 * super.onBindViewData, they take effect over any values the base binding set for the same
 * properties.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block48Model extends BlockModel<Block48Model.ViewHolder> {

    public Block48Model(AbsRowModel cardModel, CardLayout.CardRow card, Block blockObject, BlockParams params) {
        super(cardModel, card, blockObject, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_48;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block48Model.ViewHolder blockViewHolder, ICardHelper mCardHelper) {
        super.onBindViewData(rowViewHolder, blockViewHolder, mCardHelper);

        // Requiring more than two metas keeps indexes 1 and 2 valid; with fewer, no meta is
        // restyled.
        if (!CollectionUtils.isNullOrEmpty(blockViewHolder.metaViewList) && blockViewHolder.metaViewList.size() > 2) {
            blockViewHolder.metaViewList.get(1).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            blockViewHolder.metaViewList.get(1).getTextView().setEllipsize(TextUtils.TruncateAt.END);
            blockViewHolder.metaViewList.get(2).getTextView().setMaxEms(4);
            blockViewHolder.metaViewList.get(2).getTextView().setEllipsize(TextUtils.TruncateAt.END);
        }
        if (!CollectionUtils.isNullOrEmpty(blockViewHolder.imageViewList) && blockViewHolder.imageViewList.size() > 1) {
            ImageView imageView0 = blockViewHolder.imageViewList.get(0);
            ImageView imageView1 = blockViewHolder.imageViewList.get(1);
            // These casts require the parent in block_type_48 to give its images margin-capable
            // layout params.
            ViewGroup.MarginLayoutParams layoutParams0 = (ViewGroup.MarginLayoutParams) imageView0.getLayoutParams();
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) imageView1.getLayoutParams();
            // Skipped unless the second image has a positive left margin. Example: image 1 at
            // margin 20 and width 100, with image 0 at width 60, gives 20 + (100 - 60) / 2 = 40,
            // so both centers sit at 70.
            if (layoutParams1.leftMargin > 0) {
                layoutParams0.leftMargin = layoutParams1.leftMargin + (layoutParams1.width - layoutParams0.width) / 2;
                imageView0.setLayoutParams(layoutParams0);
            }
        }
    }

    @Override
    public Block48Model.ViewHolder onCreateViewHolder(View itemView) {
        return new Block48Model.ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // The indexes 0 and 1 used in onBindViewData refer to img1 and img2.
            imageViewList = new ArrayList<>(3);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);
            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img2);
            ImageView img3 = (ImageView) findViewById(R.id.img3);
            imageViewList.add(img3);
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initMetas() {
            // meta2 and meta3 land at indexes 1 and 2, the views that onBindViewData restyles.
            metaViewList = new ArrayList<MetaView>(3);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta2);
            MetaView meta3 = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(meta3);
        }
    }
}
