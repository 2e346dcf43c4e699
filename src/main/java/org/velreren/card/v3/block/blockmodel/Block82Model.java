/*
 * Supplies a fixed layout and a holder for it, and leaves all data binding to BlockModel. The
 * holder collects three meta views into the base meta list in the order meta1, meta2, meta3. It
 * also collects one image view and one button view, each into its own single-entry list.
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

/**
 * 1个imageView, 3个metaView, 1个buttonView
 */

public class Block82Model extends BlockModel<Block82Model.ViewHolder> {

    /**
     * Passes the parent row model, row, block data and params to the base class unchanged.
     */
    public Block82Model(AbsRowModel parentModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parentModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_82;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new Block82Model.ViewHolder(convertView);
    }

    /**
     * As an inner class, each holder keeps a reference to its enclosing Block82Model.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public MetaView meta1;
        public MetaView meta2;
        public MetaView meta3;

        public View img;
        public ButtonView button;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
            meta1 = (MetaView) findViewById(R.id.meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            meta3 = (MetaView) findViewById(R.id.meta3);

            // The capacity of 3 matches the three adds below. List order decides the index at
            // which each meta view is seen by the base class.
            metaViewList = new ArrayList<>(3);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
        }

        @Override
        protected void initImages() {
            img = findViewById(R.id.img);

            imageViewList = new ArrayList<>(1);
            // The cast needs an ImageView, or a subclass of it, under the img id in the layout.
            imageViewList.add((ImageView) img);

        }

        @Override
        protected void initButtons() {
            button = (ButtonView) findViewById(R.id.button);

            buttonViewList = new ArrayList<>(1);
            buttonViewList.add(button);
        }

    }
}
