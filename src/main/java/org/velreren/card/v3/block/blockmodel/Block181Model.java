/*
 * Binds card block type 181 to its layout. getLayoutId picks the layout, onCreateViewHolder wraps
 * the inflated root, and the nested ViewHolder looks up its buttons, image and metas by id into
 * the inherited lists. The model adds no behaviour beyond the base class, and binding is delegated
 * to super.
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

/**
 * image count:1  meta count:6  button count:2
 */

public class Block181Model extends BlockModel<Block181Model.ViewHolder> {

    /**
     * Passes the parent row model, layout row, block data and params straight to the base model
     * with no checks of its own.
     */
    public Block181Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams param) {
        super(parent, row, block, param);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_181;
    }

    /**
     * Overridden only to call super; any block-specific binding would go after that call.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * A static nested class, so a holder keeps no reference to a Block181Model instance.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initButtons() {
            // The order of the two adds fixes each button's index in the list: btn1 at 0, btn2 at
            // 1.
            buttonViewList = new ArrayList<>(2);
            ButtonView button1 = (ButtonView) findViewById(R.id.btn1);
            buttonViewList.add(button1);
            ButtonView button2 = (ButtonView) findViewById(R.id.btn2);
            buttonViewList.add(button2);
        }

        @Override
        protected void initImages() {
            // A capacity of 1 matches the single image; adding more views only grows the list.
            imageViewList = new ArrayList<>(1);
            ImageView guessImage = (ImageView) findViewById(R.id.img);
            imageViewList.add(guessImage);
        }

        @Override
        protected void initMetas() {
            // Metas are added meta1_layout through meta6_layout, so list index i holds
            // meta(i+1)_layout. Reordering the adds changes which view sits at which index.
            metaViewList = new ArrayList<>(6);
            MetaView meta_time_delay = (MetaView) findViewById(R.id.meta1_layout);
            metaViewList.add(meta_time_delay);
            MetaView meta_online_thearter = (MetaView) findViewById(R.id.meta2_layout);
            metaViewList.add(meta_online_thearter);
            MetaView meta_hint = (MetaView) findViewById(R.id.meta3_layout);
            metaViewList.add(meta_hint);
            MetaView meta_title = (MetaView) findViewById(R.id.meta4_layout);
            metaViewList.add(meta_title);
            MetaView meta_introduction = (MetaView) findViewById(R.id.meta5_layout);
            metaViewList.add(meta_introduction);
            MetaView meta_introduction_right_button = (MetaView) findViewById(R.id.meta6_layout);
            metaViewList.add(meta_introduction_right_button);
        }
    }
}
