/*
 * Binds a static card block from the block_type_254 layout with two images, one text meta and no
 * buttons. The nested ViewHolder collects the views by id into the base class lists, and binding
 * adds nothing to the base BlockModel.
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

public class Block254Model extends BlockModel<Block254Model.ViewHolder> {

    public Block254Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_254;
    }

    @Override
    public void onBindViewData(RowViewHolder holder, Block254Model.ViewHolder blockHolder, ICardHelper cardHelper) {
        super.onBindViewData(holder, blockHolder, cardHelper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        protected void initButtons() {
        }

        @Override
        protected void initImages() {
            // Capacity 2 matches the two views added; img comes before img2 in the list, which
            // fixes their index order.
            imageViewList = new ArrayList<>(2);
            ImageView img = (ImageView) findViewById(R.id.img);
            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img);
            imageViewList.add(img2);
        }

        @Override
        protected void initMetas() {
            // Only meta1 is collected, so the list holds exactly one meta.
            metaViewList = new ArrayList<>(1);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
        }
    }
}
