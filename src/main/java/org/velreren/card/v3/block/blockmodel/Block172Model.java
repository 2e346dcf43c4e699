/*
 * Renders block type 172 from block_type_172 with two images, three metas and no buttons. Binding
 * is left entirely to the base BlockModel. The holder's init methods fill the image and meta lists
 * in a fixed index order.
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

public class Block172Model extends BlockModel<Block172Model.ViewHolder>{

    public Block172Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_172;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block172Model.ViewHolder holder, ICardHelper helper) {
        // This only delegates to the base binding and adds no block-specific logic.
        super.onBindViewData(rowViewHolder, holder, helper);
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
            // The capacity matches the two views; img1 takes index 0 and img2 index 1.
            imageViewList = new ArrayList<>(2);
            ImageView imageView1 = (ImageView) findViewById(R.id.img1);
            ImageView imageView2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(imageView1);
            imageViewList.add(imageView2);
        }

        @Override
        protected void initMetas() {
            // The list order meta1, meta2, meta3 gives their indexes 0, 1 and 2.
            metaViewList = new ArrayList<>(3);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta2);
            MetaView meta3 = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(meta3);
        }
    }
}
