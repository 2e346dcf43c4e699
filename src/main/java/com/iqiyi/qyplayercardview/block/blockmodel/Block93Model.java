/*
 * Binds a block from layout block_type_93 that shows a reply background, a divider line and a
 * single replay_more meta, with no buttons and no extra binding. The holder looks up the two
 * images by the same id names that Block87Model uses and adds them in the same order, followed by
 * one meta. The model only supplies the layout and leaves all binding to BlockModel.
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

public class Block93Model extends BlockModel<Block93Model.ViewHolder>{

    public Block93Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_93;
    }


    /**
     * Adds nothing before or after the base binding.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {

        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    public class ViewHolder extends BlockModel.ViewHolder {


        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
        }

        /**
         * Empty, so no button list is built for this block.
         */
        @Override
        protected void initButtons() {


        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<ImageView>();

            ImageView replyBackground = (ImageView) findViewByIdString("replay_background");
            imageViewList.add((replyBackground));

            ImageView deliverLine = (ImageView) findViewByIdString("deliver_line");
            imageViewList.add((deliverLine));
        }

        @Override
        protected void initMetas() {

            // Holds a single entry, with replay_more at index 0.
            metaViewList = new ArrayList<MetaView>();

            MetaView replyMore = (MetaView) findViewByIdString("replay_more");
            metaViewList.add((replyMore));

        }
    }


}
