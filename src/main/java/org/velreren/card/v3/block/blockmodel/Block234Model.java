/*
 * Binds a block from a fixed layout with three image views and no metas or buttons, leaving all
 * data handling to the BlockModel base class. initImages registers the background, image and mask
 * views in that order, which is the list order the base class receives.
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
import org.velreren.video.card.R;

public class Block234Model extends BlockModel<Block234Model.ViewHolder> {

    public Block234Model(AbsRowModel rowModel, CardLayout.CardRow card, Block block, BlockParams blockParams) {
        super(rowModel, card, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_234;
    }

    /**
     * Unlike the holders of the other blocks here, this is a non-static inner class, so each
     * holder keeps a reference to its enclosing model.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            ImageView imageView = (ImageView) findViewById(R.id.background);
            imageViewList.add(imageView);
            imageView = (ImageView) findViewById(R.id.image);
            imageViewList.add(imageView);
            imageView = (ImageView) findViewById(R.id.mask);
            imageViewList.add(imageView);
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initMetas() {

        }
    }

    /**
     * Adds nothing to the base binding.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }
}
