/*
 * Maps block type 182 to its layout and creates a holder that collects two images, two metas and
 * no buttons. Binding is left wholly to the base model.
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

public class Block182Model extends BlockModel<Block182Model.ViewHolder> {

    /**
     * Hands every argument unchanged to the base model.
     */
    public Block182Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams param) {
        super(parent, row, block, param);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_182;
    }

    /**
     * Only delegates to super; there is no extra binding for this block.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Left empty, so this holder never assigns buttonViewList here.
         */
        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            // img goes to index 0 and img1 to index 1; the capacity of 2 matches these adds.
            imageViewList = new ArrayList<>(2);
            ImageView img = (ImageView) findViewById(R.id.img);
            imageViewList.add(img);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);
        }

        @Override
        protected void initMetas() {
            // meta_layout sits at index 0 and meta1_layout at index 1, the same shape as the image
            // list.
            metaViewList = new ArrayList<>(2);
            MetaView meta = (MetaView) findViewById(R.id.meta_layout);
            metaViewList.add(meta);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1_layout);
            metaViewList.add(meta1);
        }

    }
}
