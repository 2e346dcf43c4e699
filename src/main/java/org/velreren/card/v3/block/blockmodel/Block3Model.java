/*
 * Builds block type 3 in code rather than from a layout id: a RelativeLayout holding an image view
 * and a meta view. When a card skin is in use and the block sits in a title-bar row, the first
 * image view is given a skin bitmap keyed by the first image item's id. The skin is applied at the
 * end of binding, after the base binding has filled the views. The ViewHolder registers on the
 * card event bus and turns skin apply and clear events into apply or unApply. unApply restores
 * normal content by running the full binding again.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block3Model extends BlockModel<Block3Model.ViewHolder> {

    public Block3Model(AbsRowModel parent, CardLayout.CardRow parentRow, Block block, BlockParams modelParams) {
        super(parent, parentRow, block, modelParams);
    }

    @Override
    public void apply(AbsViewHolder viewHolder) {
        // With no skin utility or no skin in use, the views keep what the base binding gave them.
        if (CardContext.getCardSkinUtil() == null || !(CardContext.getCardSkinUtil().isSkinInUse())) {
            return;
        }
        if (viewHolder instanceof ViewHolder && getBlock() != null) {
            List<ImageView> list = ((ViewHolder) viewHolder).imageViewList;
            // Both the view list and the block's image items must be valid; only index 0 of each
            // is used.
            if (CollectionUtils.valid(list) && CollectionUtils.valid(getBlock().imageItemList)) {
                ImageView imageView = list.get(0);
                Image image = getBlock().imageItemList.get(0);
                if (imageView != null && image != null) {
                    // The image item's id is the key used to look up the skin bitmap.
                    CardContext.getCardSkinUtil().setSkinImageBitmap(imageView, image.id);
                }
            }
        }
    }
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block3Model.ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // Only title-bar rows take the skin. This runs after the base binding so the skin bitmap
        // replaces the image set there.
        if (CardDataUtils.isTitleBar(getRowModel())) {
            apply(holder);
        }
    }

	@Override
	public Block3Model.ViewHolder onCreateViewHolder(View rootView) {
		return new Block3Model.ViewHolder(rootView);
	}

    @Override
    public void unApply(AbsViewHolder viewHolder) {
        if (viewHolder instanceof ViewHolder) {
            final Block3Model.ViewHolder vh = (Block3Model.ViewHolder) viewHolder;
            // Rebinding with the shared helper restores the ordinary image. The rebind calls apply
            // again, which puts the skin back only if the skin utility still reports one in use.
            this.onBindViewData(vh.getParentHolder(), vh, CardHelper.getInstance());
        }
    }

    /**
     * The ids img and meta1 must match the lookups in ViewHolder.initImages and initMetas. The
     * image spans the width with wrap height, and the meta sits to its right.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout relativeLayout = new RelativeLayout(context);

        QiyiDraweeView img = new QiyiDraweeView(context);
        // These ids are the ones the ViewHolder looks up, so the built view and the holder stay in
        // step.
        img.setId(R.id.img);
        // Adds a pressed-state overlay to the image, taken from a mask color resource.
        org.velreren.basecard.v3.utils.ImageViewUtils.setPressedStateOverlayImage(img.getHierarchy(),
                context.getResources().getDrawable(R.color.card_poster_mask_black_alpha_40));
        RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(img, imgparams);

        MetaView metaView = new MetaView(context);
        metaView.setId(R.id.meta1);
        RelativeLayout.LayoutParams metaparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        metaparams.addRule(RelativeLayout.RIGHT_OF, R.id.img);
        relativeLayout.addView(metaView, metaparams);



        // The block's outer params come from its width at mPosition and from mLeftBlockViewId, the
        // view id of the block to its left.
        ViewGroup.LayoutParams params = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);


        relativeLayout.setLayoutParams(params);

        return relativeLayout;
    }
	public static class ViewHolder extends BlockModel.ViewHolder {

	    public ViewHolder(View rootView) {
	        super(rootView);
	    }

	    @Override
	    protected void initButtons() {
	    }

	    @Override
	    protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView imageView = (ImageView) findViewById(R.id.img);
            imageViewList.add(imageView);
	    }

	    @Override
	    protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
	    }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Returning true subscribes this holder to the card event bus, so handleSkinChange
            // receives skin events.
            return true;
        }
        /**
         * Runs on the main thread. Null events, rows that are not title bars, and actions other
         * than the two skin actions are ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleSkinChange(SkinMessageEvent event) {
            if (event == null) {
                return;
            }
            AbsBlockModel absBlockModel = getCurrentBlockModel();
            if(CardDataUtils.isTitleBar(absBlockModel.getRowModel())){
                if ("CARD_APPLY_SKIN".equals(event.getAction())) {
                    absBlockModel.apply(this);
                } else if ("CARD_CLEAR_SKIN".equals(event.getAction())) {
                    absBlockModel.unApply(this);
                }
            }

        }


	}


}
