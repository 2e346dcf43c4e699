/*
 * Binds a block to the block_type_153 layout, which carries two text metas and two images and no
 * buttons. The model returns the layout id and builds the holder, whose init methods fill the base
 * view lists; onBindViewData adds nothing beyond the base binding.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block153Model extends BlockModel<Block153Model.ViewHolder> {
    public Block153Model(AbsRowModel row, CardLayout.CardRow rowSource, Block block, BlockParams excludedBlockIds) {
        super(row, rowSource, block, excludedBlockIds);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_153;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new Block153Model.ViewHolder(itemView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block153Model.ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Assigns nothing, so this holder collects no button views.
         */
        @Override
        protected void initButtons() {

        }


        @Override
        protected void initMetas() {
            // Index 0 is text1 and index 1 is text2.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) this.findViewById(R.id.text1));
            metaViewList.add((MetaView) this.findViewById(R.id.text2));

        }

        @Override
        protected void initImages() {
            // The top image (up_img) is added before the left one, so it sits at index 0 and
            // left_img at index 1.
            imageViewList = new ArrayList<>(2);
            ImageView topImg = this.findViewById(R.id.up_img);
            ImageView leftImg = this.findViewById(R.id.left_img);
            imageViewList.add(topImg);
            imageViewList.add(leftImg);
        }
    }
}
