/*
 * Binds block type 196 with one bubble button, two images and two metas. Unlike its neighbours,
 * its holder overrides the onCreate...ViewList hooks, which both assign the inherited list field
 * and return that same list.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block196Model extends BlockModel<Block196Model.ViewHolder>{

    public Block196Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams param) {
        super(parent, row, block, param);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_196;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * A package-private inner class, so each instance holds its outer model.
     */
    class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected List<ButtonView> onCreateButtonViewList() {
            // Assigns the field and returns the same object, so the field and the returned list
            // cannot disagree.
            buttonViewList = new ArrayList<>();
            ButtonView v = (ButtonView) findViewById(R.id.bubbleView);
            buttonViewList.add(v);

            return buttonViewList;
        }

        @Override
        protected List<ImageView> onCreateImageViewList() {
            // block_196_split is added as the second image, at index 1, after image at index 0.
            imageViewList = new ArrayList<>();
            ImageView image = (ImageView) findViewById(R.id.image);
            imageViewList.add(image);
            ImageView split = (ImageView) findViewById(R.id.block_196_split);
            imageViewList.add(split);

            return imageViewList;
        }

        @Override
        protected List<MetaView> onCreateMetaViewList() {
            // meta1 sits at index 0 and meta2 at index 1. As in the other hooks, the field is
            // replaced with a new list on every call.
            metaViewList = new ArrayList<>();
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);

            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta2);

            return metaViewList;
        }
    }
}
