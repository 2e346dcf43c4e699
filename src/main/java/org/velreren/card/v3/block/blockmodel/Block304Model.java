/*
 * Inflates block_type_304 for one image, one meta and one button, kept in private fields and in
 * the base lists. The class extends BlockModel without a type argument. Two onBindViewData
 * overrides cast the incoming holder to Block304Model.ViewHolder and route it to a typed overload.
 * That overload only calls the base binding. onCreateViewHolder gets its holder from
 * buildViewHolder.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;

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
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block304Model extends BlockModel{

    public Block304Model(AbsRowModel row, CardLayout.CardRow cardRow,
                      Block block, BlockParams params) {
        super(row, cardRow, block, params);
    }
    /**
     * This is the one place the holder is made. It is protected and not final, so a subclass can
     * override it to supply another holder.
     */
    protected Block304Model.ViewHolder buildViewHolder(View v){
        return new Block304Model.ViewHolder(v);
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View v) {
        return buildViewHolder(v);
    }


    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockViewHolder holder, ICardHelper helper) {
        // The cast assumes the holder came from onCreateViewHolder. A holder of any other type
        // throws a ClassCastException here.
        onBindViewData(rowHolder, (Block304Model.ViewHolder) holder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockModel.ViewHolder holder, ICardHelper helper) {
        // This is the same routing as above, for the BlockModel.ViewHolder signature.
        onBindViewData(rowHolder, (Block304Model.ViewHolder) holder, helper);
    }

    /**
     * Both overrides land here, because the argument's static type is Block304Model.ViewHolder,
     * which selects this overload.
     */
    public void onBindViewData(RowViewHolder rowHolder, Block304Model.ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowHolder, holder, helper);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_304;
    }

    /**
     * The class is package-private, so code outside this package only sees it as a
     * BlockModel.ViewHolder.
     */
    static class ViewHolder extends BlockModel.ViewHolder {
        private QiyiDraweeView imageView;
        private MetaView metaView;
        private ButtonView buttonView;

        public ViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        protected void initButtons() {
            // The button uses id btn1, and each list gets one entry at index 0.
            buttonView = (ButtonView) findViewById(R.id.btn1);
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add(buttonView);
        }

        @Override
        protected void initImages() {
            imageView = (QiyiDraweeView) findViewById(R.id.img);
            imageViewList = new ArrayList<>(1);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            metaView = (MetaView) findViewById(R.id.meta1);
            metaViewList = new ArrayList<>(1);
            metaViewList.add(metaView);
        }
    }
}
