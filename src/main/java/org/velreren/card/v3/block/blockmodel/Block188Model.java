/*
 * Ties block type 188 to its layout and gathers five images and six metas into the inherited view
 * lists, with no buttons. The model only delegates binding to the base class.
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

/**
 * 5图6文本
 */
public class Block188Model extends BlockModel<Block188Model.ViewHolder> {

    /**
     * The arguments are forwarded unchanged to the base model.
     */
    public Block188Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams param) {
        super(parent, row, block, param);
    }

    /**
     * The block is not read, so every type 188 block uses the same layout.
     */
    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_188;
    }

    /**
     * Only delegates; there is no block-specific binding.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * A static nested holder that looks every view up by id from the root passed to its
     * constructor.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Left empty, so no button list is built for this block.
         */
        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            // There is no initial capacity, so the list grows as the five adds run; img1..img5
            // land at indices 0..4.
            imageViewList = new ArrayList<>();
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);
            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img2);
            ImageView img3 = (ImageView) findViewById(R.id.img3);
            imageViewList.add(img3);
            ImageView img4 = (ImageView) findViewById(R.id.img4);
            imageViewList.add(img4);
            ImageView img5 = (ImageView) findViewById(R.id.img5);
            imageViewList.add(img5);
        }

        @Override
        protected void initMetas() {
            // The indices follow the adds, from meta1 at 0 through meta6 at 5. Any reordering
            // shifts which view a position refers to.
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
