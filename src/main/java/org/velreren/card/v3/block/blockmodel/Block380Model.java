/*
 * Block type 380 binds entirely through BlockModel, using one button, one image and one meta view
 * from layout block_type_380. The two base onBindViewData overloads cast the holder to this
 * class's ViewHolder and route to a typed overload that only calls the base bind.
 * createBlockViewHolder is a protected factory that subclasses can override to supply a different
 * holder.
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

public class Block380Model extends BlockModel {

    public Block380Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block data) {
        return R.layout.block_type_380;
    }

    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockViewHolder holder, ICardHelper adapter) {
        // The holder must be a Block380Model.ViewHolder, or this cast throws ClassCastException;
        // the overload below does the same.
        onBindViewData(rowHolder, (ViewHolder) holder, adapter);
    }

    @Override
    public void onBindViewData(RowViewHolder rowHolder, BlockModel.ViewHolder holder, ICardHelper adapter) {
        onBindViewData(rowHolder, (ViewHolder) holder, adapter);
    }

    public void onBindViewData(RowViewHolder rowHolder, final ViewHolder holder, ICardHelper adapter) {
        // Adds nothing beyond the base bind; it exists as a typed hook for subclasses.
        super.onBindViewData(rowHolder,holder, adapter);
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View convertView) {
        // Built through the overridable factory so a subclass holder is used when one is supplied.
        return createBlockViewHolder(convertView);
    }

    protected ViewHolder createBlockViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView,true);
        }

        @Override
        protected List<ButtonView> onCreateButtonViewList() {
            List<ButtonView> buttonViewList = new ArrayList<>(1);
            // The single button position maps to view id button1.
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            return buttonViewList;
        }

        @Override
        protected List<ImageView> onCreateImageViewList() {
            List<ImageView> imageViewList = new ArrayList<>(1);
            // The single image position maps to view id img.
            imageViewList.add((ImageView) findViewById(R.id.img));
            return imageViewList;
        }

        @Override
        protected List<MetaView> onCreateMetaViewList() {
            List<MetaView> metaViewViewList = new ArrayList<>();
            // One meta position, bound from the block's first meta by the base class.
            metaViewViewList.add((MetaView) findViewById(R.id.meta1));
            return metaViewViewList;
        }
    }
}
