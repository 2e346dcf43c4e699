/*
 * Binds the block_type_51 layout with two images, one button and five metas, and makes the block's
 * root fill its parent's width. The width change happens in the holder constructor, right after
 * the base constructor, so it applies once per holder rather than on each bind.
 */
package org.velreren.card.v3.block.blockmodel;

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

public class Block51Model extends BlockModel<Block51Model.ViewHolder> {

    public Block51Model(AbsRowModel cardModel, CardLayout.CardRow card, Block blockObject, BlockParams params) {
        super(cardModel, card, blockObject, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_51;
    }

    @Override
    public Block51Model.ViewHolder onCreateViewHolder(View itemView) {
        return new Block51Model.ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {


        public ViewHolder(View itemView) {
            super(itemView);
            // A plain ViewGroup.LayoutParams replaces whatever params the root had, so any margins
            // on it are dropped. mRootView must already be set by super before this runs.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRootView.setLayoutParams(layoutParams);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);
            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img2);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            // The single button slot is looked up by id meta6_layout and cast to ButtonView.
            ButtonView button = (ButtonView) findViewById(R.id.meta6_layout);
            buttonViewList.add(button);
        }

        @Override
        protected void initMetas() {
            // meta1_layout to meta5_layout fill indexes 0 to 4.
            metaViewList = new ArrayList<>(5);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta5_layout));
        }
    }
}
