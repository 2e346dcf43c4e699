/*
 * Builds the block's view tree in code instead of inflating a layout: a RelativeLayout with a
 * banner image at its top left and five meta views stacked in a column to its right. onCreateView
 * assigns the ids that the ViewHolder's init methods later look up, so those ids are the only link
 * between the two. Changing an id on one side alone breaks the lookup. The root takes its size
 * from the inherited getParams, using the block width for this position and the left neighbour's
 * view id.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.AutoIconSizeMetaView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block4Model extends BlockModel<Block4Model.ViewHolder> {

    public Block4Model(AbsRowModel cardModel, CardLayout.CardRow card, Block blockObject, BlockParams params) {
        super(cardModel, card, blockObject, params);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();

        RelativeLayout rootLayout = new RelativeLayout(context);
        // The banner gets id R.id.img so initImages can find it. Pressing it shows the
        // card_poster_mask_black_alpha_40 color as an overlay; that color comes from
        // org.velreren.card.v3.R, while the ids come from org.velreren.video.card.R.
        QiyiDraweeView bannerView = new QiyiDraweeView(context);
        int bannerId = R.id.img;
        bannerView.setId(bannerId);
        org.velreren.basecard.v3.utils.ImageViewUtils.setPressedStateOverlayImage(bannerView.getHierarchy(), context.getResources().getDrawable(org.velreren.card.v3.R.color.card_poster_mask_black_alpha_40));
        // The banner wraps its content on both axes.
        rootLayout.addView(bannerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // The first meta is an AutoIconSizeMetaView. It sits right of the banner and, having no
        // vertical rule, at the top of the layout.
        AutoIconSizeMetaView meta1View = new AutoIconSizeMetaView(context);
        int meta1_id = R.id.meta1_layout;
        meta1View.setId(meta1_id);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, bannerId);
        rootLayout.addView(meta1View, params);

        MetaView meta2View = new MetaView(context);
        int meta2_id = R.id.meta2_layout;
        meta2View.setId(meta2_id);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.RIGHT_OF, bannerId);
        // Each later meta is placed right of the banner and below the previous one, forming the
        // column meta1 to meta5. Removing a meta means re-pointing the BELOW rule of the meta that
        // follows it.
        params2.addRule(RelativeLayout.BELOW, meta1_id);
        rootLayout.addView(meta2View, params2);

        MetaView meta3View = new MetaView(context);
        int meta3_id = R.id.meta3_layout;
        meta3View.setId(meta3_id);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.RIGHT_OF, bannerId);
        params3.addRule(RelativeLayout.BELOW, meta2_id);
        rootLayout.addView(meta3View, params3);

        MetaView meta4View = new MetaView(context);
        int meta4_id = R.id.meta4_layout;
        meta4View.setId(meta4_id);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.RIGHT_OF, bannerId);
        params4.addRule(RelativeLayout.BELOW, meta3_id);
        rootLayout.addView(meta4View, params4);

        MetaView meta5View = new MetaView(context);
        int meta5_id = R.id.meta5_layout;
        meta5View.setId(meta5_id);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params5.addRule(RelativeLayout.RIGHT_OF, bannerId);
        params5.addRule(RelativeLayout.BELOW, meta4_id);
        rootLayout.addView(meta5View, params5);

        // getParams receives the width from getBlockWidth for mPosition, along with
        // mLeftBlockViewId; these members are inherited from BlockModel.
        rootLayout.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return rootLayout;
    }

    @Override
    public Block4Model.ViewHolder onCreateViewHolder(View itemView) {
        return new Block4Model.ViewHolder(itemView);
    }


    public static class ViewHolder extends BlockModel.ViewHolder {


        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // A single image slot at index 0, holding the banner.
            imageViewList = new ArrayList<>(1);
            ImageView image = (ImageView) findViewById(R.id.img);
            imageViewList.add(image);
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initMetas() {
            // Ids meta1_layout to meta5_layout map to indexes 0 to 4 in stacking order, and index
            // 0 is the AutoIconSizeMetaView.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta5_layout));
        }
    }
}
