/*
 * Inflates block_type_300 and registers two buttons, one image and two metas. Each view is kept
 * both in the base lists and in a public field, so it can be reached by name. Binding adds nothing
 * to the base model's behaviour.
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

public class Block300Model extends BlockModel<Block300Model.ViewHolder> {
    public Block300Model(AbsRowModel row, CardLayout.CardRow cardRow,
                      Block block, BlockParams params) {
        super(row, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_300;
    }

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewData(RowViewHolder rowHolder, ViewHolder holder, ICardHelper helper) {
        // The call is passed unchanged to the base binding, which performs all of the work.
        super.onBindViewData(rowHolder, holder, helper);
    }

    /**
     * The fields point to the same views as the list entries, and they are only filled once the
     * matching init method has run.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        public ButtonView button1;
        public ButtonView button2;
        public ImageView image;
        public MetaView meta1;
        public MetaView meta2;

        public ViewHolder(View v) {
            super(v);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            // This layout's image uses id image1, and it must match block_type_300.
            image = (ImageView) findViewById(R.id.image1);
            imageViewList.add(image);
        }

        @Override
        protected void initButtons() {
            // button1 is added before button2, so they sit at indices 0 and 1.
            buttonViewList = new ArrayList<>(2);
            button1 = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(button1);

            button2 = (ButtonView) findViewById(R.id.button2);
            buttonViewList.add(button2);
        }

        @Override
        protected void initMetas() {
            meta1 = (MetaView) findViewById(R.id.meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            // The metas are stored as meta1 at index 0 and meta2 at index 1.
            metaViewList = new ArrayList<>(2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
        }
    }
}
