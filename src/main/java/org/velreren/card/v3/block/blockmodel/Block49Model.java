/*
 * Binds the block_type_49 layout with two image slots, two button slots and five meta slots. The
 * bind override only calls the base binding, so all data binding is inherited. The holder's init
 * methods just define which view sits at each list index.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block49Model extends BlockModel<Block49Model.ViewHolder> {

    public Block49Model(AbsRowModel cardModel, CardLayout.CardRow card, Block blockObject, BlockParams params) {
        super(cardModel, card, blockObject, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_49;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block49Model.ViewHolder blockViewHolder, ICardHelper mCardHelper) {
        // Anything added after this call runs on top of the values the base binding has applied.
        super.onBindViewData(rowViewHolder, blockViewHolder, mCardHelper);

    }

    @Override
    public Block49Model.ViewHolder onCreateViewHolder(View itemView) {
        return new Block49Model.ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // img1 and img2 fill indexes 0 and 1.
            imageViewList = new ArrayList<>(2);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);
            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img2);
        }

        @Override
        protected void initButtons() {
            // Buttons come from ids button and button1, at indexes 0 and 1, unlike the numbered
            // ids used for images and metas.
            buttonViewList = new ArrayList<>(1);
            ButtonView btn1 = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(btn1);
            ButtonView btn2 = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(btn2);
        }

        @Override
        protected void initMetas() {
            // meta1 to meta5 fill indexes 0 to 4. Each id must resolve to a MetaView in
            // block_type_49, or the cast throws.
            metaViewList = new ArrayList<MetaView>(5);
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
        }
    }
}
