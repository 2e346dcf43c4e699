/*
 * Binds a block to the block_type_159 layout with two buttons and five metas, and fixes the
 * block's height. The setBackground override routes each background call through
 * setBackgroundAndHeight, which applies the base background and then sets the root height to 96
 * dp.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block159Model extends BlockModel {
    public Block159Model(AbsRowModel row, CardLayout.CardRow rowSource, Block block, BlockParams excludedBlockIds) {
        super(row, rowSource, block, excludedBlockIds);
    }

    /**
     * Expects the holder created by onCreateViewHolder; it must call super.setBackground, because
     * calling setBackground would reach the override below and recurse without end.
     */
    protected void setBackgroundAndHeight(Block159Model.ViewHolder holder, int position, Block block){
        super.setBackground(holder, position, block);
        // dip2px turns 96 dp into pixels for the device density; the root must have layout params,
        // and the height is set again on every setBackground call.
        holder.mRootView.getLayoutParams().height = UIUtils.dip2px(96.0F);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_159;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new Block159Model.ViewHolder(itemView);
    }

    @Override
    protected void setBackground(BlockViewHolder holder, int position, Block block) {
        // The cast holds only for holders of this class's ViewHolder type, which
        // onCreateViewHolder returns.
        setBackgroundAndHeight((Block159Model.ViewHolder)holder, position , block);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(2);
            ButtonView button1Viw = this.findViewById(R.id.button1);
            buttonViewList.add(button1Viw);
            ButtonView button2Viw = this.findViewById(R.id.button2);
            buttonViewList.add(button2Viw);
        }

        @Override
        protected void initMetas() {
            // meta1 through meta5 take indices 0 to 4 in that order.
            metaViewList = new ArrayList<>(5);
            metaViewList.add((MetaView) this.findViewById(R.id.meta1));
            metaViewList.add((MetaView) this.findViewById(R.id.meta2));
            metaViewList.add((MetaView) this.findViewById(R.id.meta3));
            metaViewList.add((MetaView) this.findViewById(R.id.meta4));
            metaViewList.add((MetaView) this.findViewById(R.id.meta5));
        }

        @Override
        protected void initImages() {

        }
    }
}
