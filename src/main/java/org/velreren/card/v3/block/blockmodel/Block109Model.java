/*
 * Binds a block_type_109 layout that has two images and one meta view and no button views. Binding
 * otherwise relies on the base block model.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block109Model extends BlockModel<Block109Model.ViewHolder> {

    public Block109Model(AbsRowModel absRowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(absRowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_109;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        // Images and metas are bound by the base class through the lists the holder fills.
        super.onBindViewData(rowViewHolder, holder, helper);

        if (CollectionUtils.isNullOrEmpty(mBlock.buttonItemMap)) {
            return;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View root) {
        return new ViewHolder(root);
    }

    /**
     * Declared as an inner class rather than static, so every holder keeps a reference to the
     * model instance that created it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Left empty because this layout has no button views to collect.
         */
        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            // List order fixes the index of each image: img1 is 0 and img2 is 1.
            imageViewList = new ArrayList<>(2);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewById(R.id.meta));
        }
    }
}
