/*
 * Lays out a block from block_type_207 with a poster image, title and content metas, and two
 * buttons, leaving all binding to the base model. ViewHolder here is an inner, non-static class,
 * so each holder keeps a reference to its enclosing Block207Model.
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
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block207Model extends BlockModel<Block207Model.ViewHolder> {
    public Block207Model(AbsRowModel absRowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(absRowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_207;
    }

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        return new ViewHolder(v);
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // The poster is the only image, at index 0.
            this.imageViewList = new ArrayList<>();
            this.imageViewList.add((ImageView) this.findViewById(R.id.poster));
        }

        @Override
        protected void initMetas() {
            this.metaViewList = new ArrayList<>();
            // meta_title is index 0 and meta_content is index 1.
            this.metaViewList.add((MetaView) this.findViewById(R.id.meta_title));
            this.metaViewList.add((MetaView) this.findViewById(R.id.meta_content));
        }

        @Override
        protected void initButtons() {
            this.buttonViewList = new ArrayList<>();
            // more_btn is index 0 and more_btn1 is index 1.
            this.buttonViewList.add((ButtonView) this.findViewById(R.id.more_btn));
            this.buttonViewList.add((ButtonView) this.findViewById(R.id.more_btn1));
        }
    }
}
