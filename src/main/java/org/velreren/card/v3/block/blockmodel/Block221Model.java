/*
 * Builds a block view in code: a horizontally centered image, two meta views stacked beneath it,
 * and a hidden mask view laid out like the image. The nested ViewHolder finds these children by
 * the ids set in onCreateView, so those ids and the lookups in initImages and initMetas must stay
 * in step. The holder also implements IHeightAlign: it offers the second meta view as the view to
 * height-align and keeps a flag saying whether that alignment has been done.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.common.widget.IHeightAlign;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block221Model extends BaseAlignHeightBlockModel<Block221Model.ViewHolder>
{
    public Block221Model(AbsRowModel rowModel, CardLayout.CardRow parentRow, Block block, BlockParams params)
    {
        super(rowModel, parentRow, block, params);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper)
    {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
    }

    @Override
    public View onCreateView(ViewGroup parent)
    {
        Context context = parent.getContext();
        RelativeLayout rootView = new RelativeLayout(context);

        QiyiDraweeView imageView = new QiyiDraweeView(context);
        int imageViewId = R.id.img;
        imageView.setId(imageViewId);
        // The image wraps its content and is centered horizontally; the meta views below are
        // anchored to its id.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootView.addView(imageView, imageParams);

        MetaView meta1View = new MetaView(context);
        int meta1ViewId = R.id.meta1_layout;
        meta1View.setId(meta1ViewId);
        RelativeLayout.LayoutParams mta1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchoring meta1 below the image, and meta2 below meta1 further down, gives the vertical
        // order image, meta1, meta2.
        mta1Params.addRule(RelativeLayout.BELOW, imageViewId);
        rootView.addView(meta1View, mta1Params);

        MetaView meta2View = new MetaView(context);
        meta2View.setId(R.id.meta2_layout);
        RelativeLayout.LayoutParams mta2Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mta2Params.addRule(RelativeLayout.BELOW, meta1ViewId);
        rootView.addView(meta2View, mta2Params);

        View maskView = new View(context);
        int maskId = R.id.mask;
        maskView.setId(maskId);
        // The mask reuses the image's params object, so it gets the same wrap-content size and
        // centering rule as the image, and it starts hidden.
        rootView.addView(maskView, imageParams);
        maskView.setVisibility(View.GONE);

        // getParams sizes the root from the block width computed for mPosition and places it
        // relative to mLeftBlockViewId.
        rootView.setLayoutParams(
                getParams(parent , getBlockWidth(parent.getContext(), mPosition),
                         mLeftBlockViewId));
        return rootView;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view)
    {
        return new ViewHolder(view);
    }


    public static class ViewHolder extends BaseAlignHeightBlockModel.ViewHolder implements IHeightAlign{

        /**
         * Starts false and is changed only through setHeightAligned.
         */
        boolean heightAligned;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public View getHeightAlignView() {
            // Index 1 is meta2 only because initMetas adds meta1 first and meta2 second;
            // reordering those calls changes which view is aligned.
            return metaViewList.get(1);
        }

        @Override
        public int getHeightAlignViewParentId() {
            // Reports the root view's id as the parent of the aligned view.
            return mRootView.getId();
        }

        @Override
        public boolean hasHeightAligned() {
            return heightAligned;
        }

        @Override
        public void setHeightAligned(boolean heightAligned) {
            this.heightAligned = heightAligned;
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Returning true opts this holder into the card event bus registration done by the
            // base holder.
            return true;
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            // The cast requires the view created under R.id.img in onCreateView to be an
            // ImageView.
            ImageView imageView = (ImageView) findViewById(R.id.img);
            imageViewList.add(imageView);
        }


        @Override
        protected void initButtons() {

        }

        @Override
        protected void initMetas() {
            // The capacity of 2 matches the two meta views built in onCreateView.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));

        }


    }
}
