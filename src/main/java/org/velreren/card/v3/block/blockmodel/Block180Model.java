/*
 * Shows a block with one image and one meta, binding the image at the block's width rather than
 * the width it is handed.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block180Model extends BlockModel<Block180Model.ViewHolder> {
    public Block180Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * The incoming width is replaced by getBlockWidth for this model's position, using the image
     * view's context; the height passes through unchanged.
     */
    @Override
    protected void bindImage(Image image, ImageView imageView, int width, int height, ICardHelper helper) {
        // 图片宽度始终取块宽度
        super.bindImage(image, imageView, this.getBlockWidth(imageView.getContext(), this.mPosition), height, helper);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_180;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // The list holds only img1, so only the first image item is bound.
            imageViewList = new ArrayList<>();
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);
        }

        @Override
        protected void initMetas() {
            // The list holds only meta1, so only the first meta item is bound.
            metaViewList = new ArrayList<>();
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
        }

        @Override
        protected void initButtons() {

        }
    }
}
