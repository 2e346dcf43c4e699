/*
 * Binds a block_type_10 layout of three buttons, one image and three meta views. Binding otherwise
 * relies on the base block model. The holder keeps the buttons both as named fields and in the
 * shared button list, so the base class can bind them by index.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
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

public class Block10Model extends BlockModel<Block10Model.ViewHolder> {

    public Block10Model(AbsRowModel absRowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(absRowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_10;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper list) {
        super.onBindViewData(rowViewHolder, holder, list);
        if (CollectionUtils.isNullOrEmpty(mBlock.buttonItemMap)) {
            return;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View root) {
        return new ViewHolder(root);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Direct references to the same views held in buttonViewList, for code that wants a
         * specific button rather than an index.
         */
        public ButtonView button1;
        public ButtonView button2;
        public ButtonView button3;
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            // The fields are assigned before the list is built, so the list holds these same
            // instances.
            button1 = (ButtonView) findViewById(R.id.button1);
            button2 =(ButtonView) findViewById(R.id.button2);
            button3 = (ButtonView)findViewById(R.id.button3);
            // List order button1, button2, button3 gives them indexes 0 to 2 within
            // buttonViewList.
            buttonViewList = new ArrayList<>(3);
            buttonViewList.add(button1);
            buttonViewList.add(button2);
            buttonViewList.add(button3);
        }

        @Override
        protected void initImages() {
            // Only one image view; img1 is index 0.
            imageViewList = new ArrayList<>(1);
            ImageView image = (ImageView) findViewById(R.id.img1);
            imageViewList.add(image);
        }

        @Override
        protected void initMetas() {
            // Meta indexes follow the order added: meta1 is 0, meta2 is 1 and meta3 is 2.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }
    }
}
