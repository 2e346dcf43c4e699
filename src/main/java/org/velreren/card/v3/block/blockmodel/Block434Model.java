/*
 * Binds a block to the block_type_434 layout, a variant with two buttons and a single meta view
 * and no image list override. onCreateViewHolder builds the holder through newViewHolder. Every
 * onBindViewData overload funnels into the typed one, which only runs the base binding.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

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

public class Block434Model extends BlockModel {
    public Block434Model(AbsRowModel rowModel, CardLayout.CardRow card, Block block, BlockParams params) {
        super(rowModel, card, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_434;
    }

    /**
     * Kept separate from onCreateViewHolder so a subclass can swap in its own holder while
     * inheriting this model's binding.
     */
    protected ViewHolder newViewHolder(View view){
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder viewHolder, ICardHelper helper) {


        // Safe only for holders made by onCreateViewHolder. Any other holder type throws
        // ClassCastException here.
        onBindViewData(rowViewHolder, (ViewHolder)viewHolder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder viewHolder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (ViewHolder)viewHolder, helper);
    }

    /**
     * Typed overload reached by both casts. It currently defers entirely to BlockModel.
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
            // button1 fills slot 0 and button2 fills slot 1. A missing id leaves a null entry in
            // that slot.
            List<ButtonView> list = new ArrayList<>(2);
            list.add((ButtonView)findViewById(R.id.button1));
            list.add((ButtonView)findViewById(R.id.button2));
            return list;
        }

        @Override
        protected List<MetaView> onCreateMetaViewList() {
        	// Only meta1 is collected, so the block has a single meta slot.
        	List<MetaView> list = new ArrayList<>(1);
        	list.add((MetaView)findViewById(R.id.meta1));
        	return list;
        }
    }
}
