/*
 * Binds a block from block_type_262 whose only collected view is one button, with id string
 * button; metas and images are not collected. Binding is left entirely to the base BlockModel.
 * onCreateViewHolder delegates to the overridable buildViewHolder, so a subclass can swap in a
 * different holder.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;

public class Block262Model extends BlockModel<Block262Model.ViewHolder> {

    public Block262Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel,cardRow,block,params);

    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return buildViewHolder(view);
    }

    protected ViewHolder buildViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_262;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder,holder,helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View contentView) {
            super(contentView);
        }

        /**
         * initMetas and initImages are both empty, so this holder never assigns metaViewList or
         * imageViewList.
         */
        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>();
            // The view with id string button is the single entry, at index 0.
            buttonViewList.add((ButtonView) findViewByIdString("button"));
        }

        @Override
        protected void initImages() {

        }
    }
}
