/*
 * Renders block type 173 from block_type_173 with one image, two metas and no buttons. It relies
 * entirely on the base BlockModel binding and supplies only the layout id, the holder and its view
 * lists.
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

public class Block173Model extends BlockModel<Block173Model.ViewHolder>{

    public Block173Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_173;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block173Model.ViewHolder holder, ICardHelper helper) {
        // This adds nothing to the base binding.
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
            // The single image view goes in at index 0.
            imageViewList = new ArrayList<>(1);
            ImageView imageView1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView1);
        }

        @Override
        protected void initMetas() {
            // meta1 is added before meta2, so it is index 0 and meta2 index 1.
            metaViewList = new ArrayList<>(2);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta2);
        }
    }
}
