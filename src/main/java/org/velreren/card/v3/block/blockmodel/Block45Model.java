/*
 * Binds a block to the block_type_45 layout and gathers its child views into the ordered image,
 * button and meta lists that the base view holder keeps. The model only supplies the layout id and
 * the holder. The holder's init methods find each view by id, so a view's position in its list,
 * not its id, identifies its slot.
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
 * Does not override onBindViewData, so all data binding comes from the inherited BlockModel
 * behaviour.
 */
public class Block45Model extends BlockModel<Block45Model.ViewHolder> {


    public Block45Model(AbsRowModel cardModel, CardLayout.CardRow card, Block blockObject, BlockParams params) {
        super(cardModel, card, blockObject, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_45;
    }


    @Override
    public Block45Model.ViewHolder onCreateViewHolder(View itemView) {
        return new Block45Model.ViewHolder(itemView);
    }


    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // Index 0 holds img1 and index 5 holds img6; reordering these adds changes which view
            // each index refers to.
            imageViewList = new ArrayList<>(6);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);
            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img2);
            ImageView img3 = (ImageView) findViewById(R.id.img3);
            imageViewList.add(img3);
            ImageView img4 = (ImageView) findViewById(R.id.img4);
            imageViewList.add(img4);
            ImageView img5 = (ImageView) findViewById(R.id.img5);
            imageViewList.add(img5);
            ImageView img6 = (ImageView) findViewById(R.id.img6);
            imageViewList.add(img6);
        }

        @Override
        protected void initButtons() {
            // Three buttons, btn1 to btn3, fill indexes 0 to 2.
            buttonViewList = new ArrayList<>(4);
            ButtonView btn1 = (ButtonView) findViewById(R.id.btn1);
            buttonViewList.add(btn1);
            ButtonView btn2 = (ButtonView) findViewById(R.id.btn2);
            buttonViewList.add(btn2);
            ButtonView btn3 = (ButtonView) findViewById(R.id.btn3);
            buttonViewList.add(btn3);
        }

        @Override
        protected void initMetas() {
            // Six metas, meta1 to meta6, fill indexes 0 to 5. Each id must resolve in
            // block_type_45 to a view of the type being cast to, or the cast throws.
            metaViewList = new ArrayList<MetaView>(6);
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
        }
    }
}
