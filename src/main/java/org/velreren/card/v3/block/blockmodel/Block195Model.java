/*
 * Binds block type 195 to its layout with a holder that gathers one poster image, six metas and no
 * buttons. Binding is left to the base model.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * ImageView Count:1    meta Count:6
 */
@SuppressWarnings("CanBeFinal")
public class Block195Model extends BlockModel<Block195Model.ViewHolder> {

    /**
     * The arguments are forwarded unchanged.
     */
    public Block195Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams param) {
        super(parent, row, block, param);
    }

    /**
     * The block argument is ignored, so every block of this type uses one layout.
     */
    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_195;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * A package-private inner class, so only code in this package can name it, and each instance
     * holds its outer model.
     */
    class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Left empty, so no button list is set up.
         */
        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            // The poster is the only image, at index 0.
            imageViewList = new ArrayList<>();
            ImageView poster = (ImageView) findViewById(R.id.poster);
            imageViewList.add(poster);
        }

        @Override
        protected void initMetas() {
            // meta1..meta6 fill indices 0..5 in the order they are added.
            metaViewList = new ArrayList<>();
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta2);
            MetaView meta3 = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(meta3);
            MetaView meta4 = (MetaView) findViewById(R.id.meta4);
            metaViewList.add(meta4);
            MetaView meta5 = (MetaView) findViewById(R.id.meta5);
            metaViewList.add(meta5);
            MetaView meta6 = (MetaView) findViewById(R.id.meta6);
            metaViewList.add(meta6);
        }
    }
}
