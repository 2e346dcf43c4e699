/*
 * Binds a block with one image, two metas and two buttons from a fixed layout, with all data
 * binding done by BlockModel. The holder also keeps the second button in its own field and opts
 * into the card event bus.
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

public class Block235Model extends BlockModel<Block235Model.ViewHolder> {

    public Block235Model(AbsRowModel rowModel, CardLayout.CardRow card, Block block, BlockParams blockParams) {
        super(rowModel, card, block, blockParams);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * The same view as the second entry of buttonViewList, kept for direct access.
         */
        private ButtonView joinBtn;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView imageView = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            // meta1 and meta2 are listed in this order, which is the order the base class binds
            // them in.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {
            // button1 is added first and button2 second, and button2 is also kept in joinBtn.
            buttonViewList = new ArrayList<>(2);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            joinBtn = (ButtonView) findViewById(R.id.button2);
            buttonViewList.add(joinBtn);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Opts this holder into the card event bus.
            return true;
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_235;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Binding is left entirely to the base class.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
    }

}
