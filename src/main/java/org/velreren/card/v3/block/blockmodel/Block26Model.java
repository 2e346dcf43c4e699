/*
 * Maps a block to the block_type_26 layout and supplies a view holder that collects that layout's
 * meta and image views by id into the base holder's lists, so the shared BlockModel code can reach
 * them by position. The class adds no binding logic of its own and sets up no buttons.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block26Model extends BlockModel<Block26Model.ViewHolder> {
    public Block26Model(AbsRowModel absRowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(absRowModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_26;
    }

    @Override
    public Block26Model.ViewHolder onCreateViewHolder(View view) {
        return new Block26Model.ViewHolder(view);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
            // Positions 0 to 3 hold meta1_layout to meta4_layout in that order, so index 2 is
            // meta3_layout; the capacity of 4 matches the number of views added.
            metaViewList = new ArrayList(4);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList(2);
            // Index 0 is img1 and index 1 is img2.
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));

        }

        @Override
        protected void initButtons() {

        }
    }

}
