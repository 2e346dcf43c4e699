/*
 * Block 366 keeps all of Block365Model's mute-button and click behaviour and only swaps in the
 * block_type_366 layout, with a holder type that subclasses can narrow further.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.video.card.R;

/**
 * block_id:366
 */
public class Block366Model<VH extends Block366Model.ViewHolder> extends Block365Model<VH> {
    public static class ViewHolder extends Block365Model.ViewHolder {
        /**
         * @param convertView 渲染view
         */
        public ViewHolder(View convertView, int blockId) {
            super(convertView, blockId);
        }
    }

    public Block366Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams){
        super(rowModel,cardRow,block,blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_366;
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(View convertView) {
        // Returns this class's own holder so that the VH cast matches, instead of inheriting the
        // parent's Block365Model.ViewHolder.
        return (VH) new ViewHolder(convertView, getLayoutId(mBlock));
    }
}
