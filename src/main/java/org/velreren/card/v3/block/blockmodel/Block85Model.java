/*
 * Text-only block, whose model picks the layout and leaves all binding to the base class. The
 * holder registers two meta views, looked up by ids meta0 and meta1, in that order, and fills
 * neither an image list nor a button list.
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
 * block85: 无图, 2个meta
 */

public class Block85Model extends BlockModel<Block85Model.ViewHolder> {


    /**
     * Forwards the row model, row, block data and params to BlockModel unchanged.
     */
    public Block85Model(AbsRowModel parentModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parentModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_85;
    }


    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new Block85Model.ViewHolder(convertView);
    }

    /**
     * Static nested class, so a holder keeps no reference to a Block85Model instance.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
            //两个meta, 分别叫meta0和meta1
            metaViewList = new ArrayList<>(2);
            // Insertion order fixes the indexes: the meta0 view sits at index 0 and the meta1 view
            // at index 1.
            metaViewList.add((MetaView) findViewById(R.id.meta0));
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initImages() {
            //无图...
        }

        @Override
        protected void initButtons() {
            //无buttons...
        }

    }

}
