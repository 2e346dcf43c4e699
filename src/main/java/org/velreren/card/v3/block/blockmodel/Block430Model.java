/*
 * Builds the block view in code instead of inflating a layout. The result is a RelativeLayout with
 * an image, two meta views stacked to its right, and a button at the bottom. onCreateView also
 * creates the ViewHolder, fills its lists and stores it as the root view's tag. onCreateViewHolder
 * only reads that tag back, so it depends on onCreateView having run on the same root first.
 * Binding is left to the base class.
 */
package org.velreren.card.v3.block.blockmodel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardViewHelpler;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block430Model extends  BlockModel {
    public Block430Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override protected BlockViewHolder onCreateViewHolder(View rootView) {
        return holderFromTag(rootView);
    }

    protected Block430Model.ViewHolder holderFromTag(View rootView) {
        // Returns whatever onCreateView stored: null if the tag was never set, ClassCastException
        // if it holds another type.
        return (Block430Model.ViewHolder) rootView.getTag();
    }

    /**
     * Plain pass-through to the base image binding; subclasses can override this single point.
     */
    @Override protected void bindImage(Image image, ImageView imageView, int width, int height, ICardHelper cardHelper) {
        super.bindImage(image, imageView, width, height, cardHelper);
    }

    @Override protected View onCreateView(ViewGroup parent) {
        // The cast requires the parent's context to be an Activity; a wrapped context throws
        // ClassCastException.
        Activity context = (Activity)parent.getContext();
        RelativeLayout rl = CardViewHelpler.getRelativeLayout(context);
        ImageView image1 = CardViewHelpler.getCardImageView(context);
        image1.setId(R.id.imageId_1);
        rl.addView(image1);

        MetaView meta1 = CardViewHelpler.getMetaView(context);
        // Layout rules refer to R.id.imageId_1, which is why the image's id is set before it is
        // added.
        RelativeLayout.LayoutParams rl2_1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl2_1.addRule(RelativeLayout.RIGHT_OF, R.id.imageId_1);
        rl.addView(meta1, rl2_1);
        // The id can be set after addView because RelativeLayout resolves its rules when it
        // measures, by which time meta1 has this id.
        meta1.setId(R.id.metaId_1);

        MetaView meta2 = CardViewHelpler.getMetaView(context);
        RelativeLayout.LayoutParams rl2_2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl2_2.addRule(RelativeLayout.RIGHT_OF, R.id.imageId_1);
        rl.addView(meta2, rl2_2);

        // Added after addView but still applied, since these params are the ones attached to
        // meta2; meta2 ends up right of the image and below meta1.
        rl2_2.addRule(RelativeLayout.BELOW, R.id.metaId_1);
        meta2.setId(R.id.metaId_2);

        ButtonView button1 = CardViewHelpler.getButtonView(context);
        RelativeLayout.LayoutParams rl2_3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no horizontal rule and no id, the button sits at the bottom left of the block.
        rl2_3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.addView(button1, rl2_3);

        Block430Model.ViewHolder viewHolder = new Block430Model.ViewHolder(rl);
        // The order of these calls fixes the list indices the base binding uses: image 0, metas 0
        // and 1, button 0.
        viewHolder.addImageView(image1);
        viewHolder.addMataView(meta1);
        viewHolder.addMataView(meta2);
        viewHolder.addButtonView(button1);

        //绑定holder
        rl.setTag(viewHolder);
        return rl;
    }

    @Override public void onBindViewData(final RowViewHolder holder, final BlockViewHolder blockHolder, final ICardHelper helper) {
        onBindViewData(holder, (Block430Model.ViewHolder) blockHolder, helper);
    }

    @Override public void onBindViewData(RowViewHolder holder, BlockModel.ViewHolder blockHolder, ICardHelper helper) {
        onBindViewData(holder, (Block430Model.ViewHolder) blockHolder, helper);
    }


    public void onBindViewData(final RowViewHolder holder, final ViewHolder viewHolder, final ICardHelper helper) {
        super.onBindViewData(holder, viewHolder, helper);

    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView, true);
        }

        /**
         * Appends through onCreateImageViewList, which hands back the holder's imageViewList when
         * that field is set.
         */
        public void addImageView(ImageView iv){
            onCreateImageViewList().add(iv);
        }
        public void addMataView(MetaView mv){
            onCreateMetaViewList().add(mv);
        }
        public void addButtonView(ButtonView btn){
            onCreateButtonViewList().add(btn);
        }

        /**
         * Returns the existing list when set, so repeated add calls reach the same list; before
         * that, each call yields a new empty list.
         */
        @Override protected List<ButtonView> onCreateButtonViewList() {
            if(buttonViewList == null){
                return new ArrayList<>(1);
            }
            return buttonViewList;
        }
        @Override protected List<ImageView> onCreateImageViewList() {
            if(imageViewList == null){
                return new ArrayList<ImageView>(1);

            }
            return imageViewList;
        }

        @Override protected List<MetaView> onCreateMetaViewList() {
            if(metaViewList == null){
                return  new ArrayList<MetaView>(2);
            }
            return metaViewList;
        }
    }
}
