/*
 * Inflates a block from the block_type_29 layout with three meta views and two images and no
 * buttons. Its width always wraps its content.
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
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block29Model extends BlockModel<Block29Model.ViewHolder> {

    public Block29Model(AbsRowModel parentModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parentModel, row, block, blockParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_29;
    }

    /**
     * Ignores screenWidth and returns WRAP_CONTENT in every case, so the block sizes to its
     * content.
     */
    @Override
    public int getBlockWidth(Context context, int screenWidth) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
            // The list order meta1, meta2, meta3 fixes which view is at indexes 0 to 2.
            metaViewList = new ArrayList<MetaView>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        @Override
        protected void initImages() {
            // img1 is at index 0 and img2 at index 1.
            imageViewList = new ArrayList<ImageView>(2);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
        }

        @Override
        protected void initButtons() {

        }
    }
}
