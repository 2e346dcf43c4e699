/*
 * Binds a card block made of one image and six meta texts, with no buttons. Image binding is
 * overridden so the image is laid out at the block's own width for its position instead of the
 * width passed in, while the caller's height is kept.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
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

public class Block96Model extends BlockModel<Block96Model.ViewHolder> {

    public Block96Model(AbsRowModel row, CardLayout.CardRow cardRow, Block actBlock, BlockParams blockParams) {
        super(row, cardRow, actBlock, blockParams);
    }

    @Override
    protected void bindImage(Image image, ImageView imageView, int width, int height, ICardHelper helper) {
        Context mContext = imageView.getContext();
        int blockWidth = getBlockWidth(mContext, mPosition);
        super.bindImage(image, imageView, blockWidth, height, helper);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_96;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * A static holder with no view fields of its own; it registers its views only through the base
     * class lists.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * No button views are registered for this block.
         */
        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            ImageView imageView = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            // List order follows the ids meta1 through meta6, so position 0 is meta1 and position
            // 5 is meta6.
            metaViewList = new ArrayList<>();
            MetaView metaView = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta4);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta5);
            metaViewList.add(metaView);
            metaView = (MetaView) findViewById(R.id.meta6);
            metaViewList.add(metaView);
        }
    }
}
