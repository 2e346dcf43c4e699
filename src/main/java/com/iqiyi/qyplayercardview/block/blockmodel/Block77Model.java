/*
 * Describes a card block drawn from layout block_type_77 that holds one image and two text metas
 * and adds no binding logic of its own. The model supplies the layout id and builds its
 * ViewHolder, and binding is left to the inherited BlockModel.onBindViewData. The holder's init
 * methods fill the base image and meta lists with views looked up by id name, and the order in
 * which views are added fixes each one's index in its list.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block77Model extends BlockModel<Block77Model.ViewHolder>{

    public Block77Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_77;
    }

    /**
     * Only forwards to the base binding and adds no steps before or after it.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block77Model.ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
    }

    @Override
    public Block77Model.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new Block77Model.ViewHolder(view, resourceTool);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
        }

        /**
         * Left empty, so this holder builds no button list of its own.
         */
        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewByIdString("img1"));
        }

        /**
         * The title view, meta1_layout, sits at index 0, and the description view, meta2_layout,
         * sits at index 1.
         */
        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<MetaView>();

            MetaView title = (MetaView) findViewByIdString("meta1_layout");

            metaViewList.add(title);

            MetaView des = (MetaView) findViewByIdString("meta2_layout");

            metaViewList.add(des);
        }
    }
}
