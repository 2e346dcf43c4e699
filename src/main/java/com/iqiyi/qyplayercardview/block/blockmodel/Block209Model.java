/*
 * Binds a card block with three meta text views, one button, three plain images and one Lottie
 * animation view, inflated from block_type_209. Binding first runs the base BlockModel binding,
 * then uses the block's "other" map to decide whether the Lottie view is shown and playing. The
 * nested ViewHolder finds its views by id string, so each list index lines up with the layout's
 * numbered ids.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class Block209Model extends BlockModel<Block209Model.ViewHolder> {

    public Block209Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel,cardRow,block,params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_209;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block209Model.ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // The block is read from the holder's current model, not from mBlock. With no current
        // model the method returns early, and the Lottie view keeps whatever state the last bind
        // left it in.
        AbsBlockModel currentBlockModel = holder.getCurrentBlockModel();

        if (currentBlockModel == null){
            return;
        }
        Block blockInfo = currentBlockModel.getBlock();

        // The animation runs only when "other" maps "flash" to exactly "1". So {"flash":"1"} plays
        // it, while "0", a missing key, a null map or a null block all take the hide branch.
        if (blockInfo != null && blockInfo.other != null && blockInfo.other.containsKey("flash") && TextUtils.equals("1", blockInfo.other.get("flash")) ) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setAnimation("star_book.json");
            holder.image.playAnimation();
        } else {
            // Cancelling before hiding stops an animation still running from an earlier bind of
            // this same holder.
            holder.image.cancelAnimation();
            holder.image.setVisibility(View.GONE);
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }



    public static class ViewHolder extends BlockModel.ViewHolder {

        public ButtonView button0;

        public LottieAnimationView image;


        public ViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(itemView, resourceToolForPlugin);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            // The ids are built as "meta" + i for i = 0, 1, 2, so list index i holds the view with
            // id string meta<i>.
            for (int i = 0; i < 3; i++) {
                metaViewList.add((MetaView) findViewByIdString("meta" + i));
            }
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            button0 = (ButtonView) findViewByIdString("button0");
            buttonViewList.add(button0);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewByIdString("image0"));
            imageViewList.add((ImageView) findViewByIdString("image1"));
            imageViewList.add((ImageView) findViewByIdString("image2"));
            // image3 is kept out of imageViewList, so that list has three entries and the Lottie
            // view is reached only through the image field.
            image = (LottieAnimationView) findViewByIdString("image3");
        }
    }
}
