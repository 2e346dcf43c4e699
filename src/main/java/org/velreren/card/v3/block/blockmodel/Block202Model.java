/*
 * Lays out a block from block_type_202 with one image, three metas and one button. Binding is
 * unchanged from the base model; only the view lists are supplied, in a fixed order.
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
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block202Model extends BlockModel<Block202Model.ViewHolder> {

    public Block202Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_202;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        // Only delegates to the base bind, so this override adds no behaviour of its own.
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        return new ViewHolder(v);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView imageView = (ImageView) findViewById(R.id.image);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            // The order of the adds fixes each list index: meta0 is 0, meta1 is 1, meta2 is 2.
            // Reordering them changes which view each index refers to.
            metaViewList = new ArrayList<>(3);
            MetaView metaView1 = (MetaView) findViewById(R.id.meta0);
            metaViewList.add(metaView1);
            MetaView metaView2 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(metaView2);
            MetaView metaView3 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(metaView3);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            // The single button has id button, unlike the numbered ids in similar blocks; its list
            // holds exactly that one entry.
            ButtonView buttonView = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(buttonView);
        }
    }
}
