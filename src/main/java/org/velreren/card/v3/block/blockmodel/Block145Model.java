/*
 * Binds a block showing three images from layout block_type_145, with no buttons or metas.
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
import org.velreren.video.card.R;

public class Block145Model extends BlockModel<Block145Model.ViewHolder> {

    public Block145Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams param) {
        super(parent, row, block, param);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_145;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to the Block145Model that
     * created it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            // The list order fixes which image view each data image is bound to: img1, img2 and
            // img3 at positions 0 to 2.
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
        }

        @Override
        protected void initMetas() {

        }
    }
}
