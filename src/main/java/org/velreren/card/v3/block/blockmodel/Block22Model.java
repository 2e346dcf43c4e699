/*
 * Block view model that inflates block_type_22 with seven meta views, two images, two keyed
 * buttons and a clickable bottom layout. onBindViewData runs the base binding first. It then binds
 * buttonView1 and buttonView2 from the block's buttonItemMap under keys "1" and "2", and attaches
 * the event of the second buttonItemList entry to the bottom layout. The holder finds these extra
 * views in its constructor and keeps a back reference to the model, which is set on each bind.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block22Model extends BlockModel<Block22Model.ViewHolder> {
    private static final String TAG = "Block22Model";
    /**
     * These are the keys into Block.buttonItemMap for buttonView1 and buttonView2.
     */
    public static final String BUTTON_KEY1 = "1";
    public static final String BUTTON_KEY2 = "2";

    public Block22Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_22;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // The back reference is set on every bind because a recycled holder may previously have
        // been bound to a different model instance.
        holder.setModel(this);
        bindButton(holder, getBlock().buttonItemMap,holder.buttonView1, BUTTON_KEY1);
        bindButton(holder, getBlock().buttonItemMap,holder.buttonView2, BUTTON_KEY2);
        // Index 1 of buttonItemList is read without a size check. A null list or one with fewer
        // than two buttons throws; the exception is logged and the bottom layout gets no event in
        // this bind.
        try {
            Button bottomBtn = mBlock.buttonItemList.get(1);
            bindElementEvent(holder, holder.bottomLayout, bottomBtn);
        } catch (Exception e) {
            CardLog.e(TAG,e);
        }
    }


    public static class ViewHolder extends BlockModel.ViewHolder {
        Block22Model model;
        ButtonView buttonView1;
        ButtonView buttonView2;
        RelativeLayout bottomLayout;
        public ViewHolder(View convertView) {
            super(convertView);
            // These three views are found in the constructor rather than in the base init hooks,
            // and onBindViewData binds them directly.
            buttonView1 = (ButtonView) findViewById(R.id.button1);
            buttonView2 = (ButtonView) findViewById(R.id.button2);
            bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        }

        @Override
        protected void initMetas() {
            // Seven metas are added, meta1 through meta7, in id order.
            metaViewList = new ArrayList<>(7);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
            metaViewList.add((MetaView) findViewById(R.id.meta6));
            metaViewList.add((MetaView) findViewById(R.id.meta7));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            ImageView img1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(img1);
            ImageView img2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(img2);
        }

        @Override
        protected void initButtons() {

        }

        public void setModel(Block22Model model) {
            this.model = model;
        }
    }
}
