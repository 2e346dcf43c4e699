/*
 * Binds a block_type_110 layout with three image views and three meta views and no buttons.
 * Binding otherwise relies on the base block model.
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

public class Block110Model extends BlockModel<Block110Model.ViewHolder> {

    public Block110Model(AbsRowModel absRowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(absRowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_110;
    }

    @Override
    public ViewHolder onCreateViewHolder(View root) {
        return new ViewHolder(root);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Left empty because this layout has no button views.
         */
        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            // List order sets the image indexes: the dot view is 0, the shu view is 1 and the line
            // view is 2.
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewById(R.id.trail_line_view_dot));
            imageViewList.add((ImageView) findViewById(R.id.trail_line_view_shu));
            imageViewList.add((ImageView) findViewById(R.id.trail_line_view));
        }

        @Override
        protected void initMetas() {
            // Meta indexes follow the order added: item is 0, date is 1 and local is 2.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.trail_item));
            metaViewList.add((MetaView) findViewById(R.id.trail_date));
            metaViewList.add((MetaView) findViewById(R.id.trail_local));

        }

    }
}
