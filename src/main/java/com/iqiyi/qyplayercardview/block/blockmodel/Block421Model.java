/*
 * Maps block type 421 to its layout and gives BlockModel a holder that exposes one button and one
 * meta view from that layout. Construction and binding are left to the base class. This class only
 * picks the layout resource and lists the views.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;

public class Block421Model extends BlockModel<Block421Model.ViewHolder>
{
    public Block421Model(AbsRowModel rowModel,
                         CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_421;
    }

    @Override
    protected Block421Model.ViewHolder onCreateViewHolder(View view) {
        return buildViewHolder(view);
    }

    /**
     * Overridable factory behind onCreateViewHolder. Every holder made here gets true as its
     * second constructor argument.
     */
    protected Block421Model.ViewHolder buildViewHolder(View view) {
        return new Block421Model.ViewHolder(view, true);
    }

    static public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View convertView, boolean share) {
            super(convertView, share);
        }

        @Override
        protected List<ButtonView> getButtonViewList() {
            // Collects only button1, in a new one-element list built on each call.
            List<ButtonView> buttons = new ArrayList<>();
            buttons.add((ButtonView) findViewById(R.id.button1));
            return buttons;
        }

        @Override
        protected List<MetaView> getMetaViewList() {
            // Only meta1 is looked up, so the holder offers a single meta view.
            List<MetaView> metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            return metaViewList;
        }
    }
}
