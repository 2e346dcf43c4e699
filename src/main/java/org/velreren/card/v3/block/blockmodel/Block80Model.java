/*
 * Binds a block made of two meta text views, one image and one button, and adds nothing to the
 * base binding. The model names the layout resource and creates the holder. The holder looks up
 * each child view by id and fills the base class's meta, image and button lists, with meta1 placed
 * before meta2.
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

public class Block80Model extends BlockModel<Block80Model.ViewHolder> {


    public Block80Model(AbsRowModel parentModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parentModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_80;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
    }


    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new Block80Model.ViewHolder(convertView);
    }

    /**
     * Declared as an inner (non-static) class, so each holder keeps a reference to the
     * Block80Model instance that created it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {

        public MetaView meta1;
        public MetaView meta2;

        public View img;
        public ButtonView button;


        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
            // These casts need the layout to declare MetaView instances under meta1 and meta2. Any
            // other view type there makes initMetas throw ClassCastException when the holder is
            // built.
            meta1 = (MetaView) findViewById(R.id.meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);

            metaViewList = new ArrayList<>(2);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
        }

        @Override
        protected void initImages() {
            img = findViewById(R.id.img);

            imageViewList = new ArrayList<>(1);
            // img is kept as a plain View but cast here, so the layout must put an ImageView or a
            // subclass of it under the img id.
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
