/*
 * Binds a block of three meta views from the block_type_21 layout. Its view holder fills only the
 * meta list and leaves the image and button hooks empty.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * 3 metas
 */
public class Block21Model extends BlockModel<Block21Model.ViewHolder> {
    public Block21Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Left empty, so the holder looks up no images; the button hook below is empty in the same
         * way.
         */
        @Override
        protected void initImages() {
        }

        @Override
        protected void initButtons() {
        }

        @Override
        protected void initMetas() {
            // Metas are added in layout order meta1, meta2, meta3.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_21;
    }
}
