/*
 * Maps block type 194 to its layout and collects one button, one poster image and seven metas into
 * the inherited view lists. Binding is entirely the base model's, since this class does not
 * override onBindViewData.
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
 * ImageView Count:1    meta Count:7   Button Count:1
 */
@SuppressWarnings("CanBeFinal")
public class Block194Model extends BlockModel<Block194Model.ViewHolder> {

    /**
     * All four arguments go to the base model unchanged.
     */
    public Block194Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams param) {
        super(parent, row, block, param);
    }

    /**
     * The block argument is not read, so every block of this type uses the same layout.
     */
    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_194;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * An inner class rather than a static one, so each holder keeps a reference to the outer
     * model.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initButtons() {
            // The only button is the view with id more, at index 0.
            buttonViewList = new ArrayList<>();
            ButtonView more = (ButtonView) findViewById(R.id.more);
            buttonViewList.add(more);
        }

        @Override
        protected void initImages() {
            // The poster view is the sole entry, at index 0.
            imageViewList = new ArrayList<>();
            ImageView poster = (ImageView) findViewById(R.id.poster);
            imageViewList.add(poster);
        }

        @Override
        protected void initMetas() {
            // meta1..meta7 are added in order, so index i holds meta(i+1); keep this order when
            // changing the layout ids.
            metaViewList = new ArrayList<>();
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta2);
            MetaView meta3 = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(meta3);
            MetaView meta4 = (MetaView) findViewById(R.id.meta4);
            metaViewList.add(meta4);
            MetaView meta5 = (MetaView) findViewById(R.id.meta5);
            metaViewList.add(meta5);
            MetaView meta6 = (MetaView) findViewById(R.id.meta6);
            metaViewList.add(meta6);
            MetaView meta7 = (MetaView) findViewById(R.id.meta7);
            metaViewList.add(meta7);
        }
    }
}
