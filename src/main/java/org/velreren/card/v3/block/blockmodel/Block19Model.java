/*
 * Lays out a block from block_type_19 with one image, one meta and one button view, each looked up
 * by id. The block's width is always wrap content, so it sizes to its content instead of taking a
 * width computed from the position. All other binding is left to the base model.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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

public class Block19Model extends BlockModel<Block19Model.ViewHolder> {
    public Block19Model(AbsRowModel absRowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(absRowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_19;
    }

    @Override
    public int getBlockWidth(Context context, int position) {
        // The context and position are ignored; every instance of this block reports the same
        // wrap-content width.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        return new ViewHolder(v);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // Each list is sized for its single entry: img1 here, meta1 and button1 below. Each
            // view is index 0 of its list.
            imageViewList = new ArrayList<>(1);
            ImageView imageView = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            MetaView metaView = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(metaView);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(buttonView);
        }
    }
}
