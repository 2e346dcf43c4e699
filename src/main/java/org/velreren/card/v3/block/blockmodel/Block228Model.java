/*
 * Card block view model that inflates block_type_228 and gives the inherited BlockModel binding
 * two meta views and two image views. The base class calls getLayoutId and onCreateViewHolder, and
 * the nested holder's init hooks fill the view lists the base class works with. All data binding
 * is left to the inherited onBindViewData.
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

public class Block228Model extends BlockModel<Block228Model.ViewHolder> {

    public Block228Model(AbsRowModel row, CardLayout.CardRow parent,
            Block block, BlockParams blockParams) {
        super(row, parent, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_228;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        // This only delegates to the base binding, because block 228 binds no extra view data of
        // its own.
        super.onBindViewData(rowViewHolder, viewHolder, helper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        protected void initMetas() {
            // The capacity of 2 matches the two meta views in this layout, which are added in
            // meta1, meta2 order.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initImages() {
            // Both image views are looked up by id and appended in img1, img2 order.
            imageViewList = new ArrayList<>(2);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img1);
            imageViewList.add(img2);
        }

        /**
         * Block 228 has no button views, so the button list is left untouched here.
         */
        @Override
        protected void initButtons() {

        }
    }
}
