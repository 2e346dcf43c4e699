/*
 * Binds a block to the block_type_433 layout. onCreateViewHolder builds the nested ViewHolder
 * through newViewHolder, and that holder collects two buttons, six meta views and one image by
 * resource id so the base BlockModel can fill them. Both inherited onBindViewData overloads cast
 * the holder and pass it to the typed overload, which only defers to the base binding.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block433Model extends BlockModel {
    public Block433Model(AbsRowModel rowModel, CardLayout.CardRow card, Block block, BlockParams params) {
        super(rowModel, card, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_433;
    }

    /**
     * Factory hook used by onCreateViewHolder. Because it is protected and not final, a subclass
     * can supply its own holder type while reusing this model.
     */
    protected ViewHolder newViewHolder(View view){
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder viewHolder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (ViewHolder)viewHolder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder viewHolder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (ViewHolder)viewHolder, helper);
    }

    /**
     * Typed entry point that both overrides reach. It adds nothing beyond the base binding, so
     * block-specific binding would go here with the holder already cast.
     */
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View rootView) {
        return newViewHolder(rootView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView,true);
        }

        @Override
        protected List<ButtonView> onCreateButtonViewList() {
            // The list index is the slot position, so button1 is slot 0 and button2 is slot 1.
            // Each id must exist in block_type_433, or findViewById yields null for that slot.
            List<ButtonView> list = new ArrayList<>(2);
            list.add((ButtonView)findViewById(R.id.button1));
            list.add((ButtonView)findViewById(R.id.button2));
            return list;
        }

        @Override
        protected List<MetaView> onCreateMetaViewList() {
        	// Collects six meta views, meta1 through meta6, in slot order.
        	List<MetaView> list = new ArrayList<>(5);
        	list.add((MetaView)findViewById(R.id.meta1));
        	list.add((MetaView)findViewById(R.id.meta2));
        	list.add((MetaView)findViewById(R.id.meta3));
        	list.add((MetaView)findViewById(R.id.meta4));
        	list.add((MetaView)findViewById(R.id.meta5));
        	list.add((MetaView)findViewById(R.id.meta6));
        	return list;
        }

        @Override
        protected List<ImageView> onCreateImageViewList() {
            List<ImageView> list = new ArrayList<>(1);
            // Single image slot, img1.
            list.add((ImageView)findViewById(R.id.img1));
            return list;
        }
    }
}
