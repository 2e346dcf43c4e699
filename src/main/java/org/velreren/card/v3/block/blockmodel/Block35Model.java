/*
 * Builds and binds a block whose image carries up to four overlaid texts. The constructor looks at
 * the block's metas to decide between icon-capable MetaViews and plain span-clickable TextViews.
 * onCreateView builds the matching view tree in code and keeps its ViewHolder in the root's tag.
 * onBindViewData records the row height before the base bind, then binds each text view to the
 * meta of the same index. The icon flag is also part of the view-type string, and mRowHeight is
 * written at bind time and read whenever metas are bound.
 */
package org.velreren.card.v3.block.blockmodel;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardViewHelpler;
import org.velreren.basecard.v3.utils.IViewType;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;

public class Block35Model extends BlockModel<Block35Model.ViewHolder>
        implements IViewType{
    
    /**
     * Fixed at construction; it picks both the view-type string and which set of child views
     * onCreateView builds.
     */
    private boolean hasIcon;
    /**
     * Id given to the image so the overlay container can align its bottom, left and right edges to
     * it.
     */
    private static final int VIEW_ID = 0x00ffff00;
    /**
     * Height of the row's root view at the latest bind, or WRAP_CONTENT when there is no row root;
     * used in place of the block width when metas and texts are bound.
     */
    private int mRowHeight;
    public Block35Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params){
        super(rowModel, row, block, params);
        // the last present meta decides whether icons are shown
        Meta meta =CollectionUtils.get(mBlock.metaItemList,0);
        // Example: meta 0 has an icon URL and meta 1 exists without one, so hasIcon ends false; an
        // absent entry leaves the earlier result in place.
        if (meta != null){
            hasIcon = meta.getIconUrl() != null;
        }

        meta = CollectionUtils.get(mBlock.metaItemList,1);
        if (meta != null){
            hasIcon = meta.getIconUrl() != null;
        }

        meta = CollectionUtils.get(mBlock.metaItemList,2);
        if (meta != null){
            hasIcon = meta.getIconUrl() != null;
        }

        meta = CollectionUtils.get(mBlock.metaItemList,3);
        if (meta != null){
            hasIcon = meta.getIconUrl() != null;
        }

        
    }
    /**
     * Hands mRowHeight to the base bindMetaList in the blockWidth slot, so the blockWidth argument
     * is ignored; mRowHeight should already have been set by onBindViewData.
     */
    protected void bindMetas(ViewHolder viewHolder, Block block, int blockWidth, ICardHelper helper){
        super.bindMetaList(viewHolder, block, mRowHeight, helper);

    }


    /**
     * Routes the base meta binding through bindMetas so the row height replaces the block width.
     */
    @Override
    protected void bindMetaList(ViewHolder holder, Block block, int blockWidth, ICardHelper helper) {
        bindMetas(holder, block, blockWidth, helper);
    }

    /**
     * Appends the icon flag to the block type, so a block type T gives "T_true" or "T_false" and
     * holders built with MetaViews are kept apart from those built with TextViews.
     */
    @Override
    public String getViewTypeString() {
        return mBlock.block_type + "_" + hasIcon;
    }

    // The generic base's onBindViewData(RowViewHolder, BlockViewHolder/BlockModel.ViewHolder, ...)
    // reach the overload below through the bridge methods javac generates, which cast to this
    // ViewHolder (a holder not built by onCreateView throws ClassCastException).
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper mHelper) {

        // Falls back to WRAP_CONTENT when no row root exists; a row root that has not been laid
        // out yet reports a height of 0.
        mRowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (rowViewHolder != null && rowViewHolder.mRootView != null){
            mRowHeight = rowViewHolder.mRootView.getHeight();
            
        }
        // The height is settled before the base bind, so any meta binding reached from it reads
        // this bind's value.
        super.onBindViewData(rowViewHolder, viewHolder, mHelper);

        if (mBlock != null && CollectionUtils.size(mBlock.imageItemList) > 0) {
            Image img = mBlock.imageItemList.get(0);
            // Only the first image is checked; when its default_image and the card type match the
            // listed values, the first image view gets the focus-card placeholder.
            if (img != null && img.default_image == 7 &&
                    mBlock.card != null && (mBlock.card.card_Type == 7 ||
                            mBlock.card.card_Type == 21 ||
                            mBlock.card.card_Type == 26)) {
                if (CollectionUtils.size(viewHolder.imageViewList) > 0) {
                    ImageViewUtils.bindPlaceHolderImageForFocusCard(viewHolder.imageViewList.get(0));
                }
            }
        }

        // textViewList stays null for holders built with icons, so this loop only runs for the
        // TextView layout.
        if (mBlock != null && viewHolder.textViewList != null){
            for (int i = 0; i < viewHolder.textViewList.size(); i++){
                TextView textView = viewHolder.textViewList.get(i);
                // Meta i goes to text view i: index 0 is the upper-left view and index 1 the
                // upper-right one, following the order passed to setViews.
                Meta meta = CollectionUtils.get(mBlock.metaItemList, i);
                BlockRenderUtils.bindTextView(this, viewHolder, meta, textView, theme, mHelper, getBlockWidth(), mRowHeight);

            }

        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        // The parent's context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity mActivity = (Activity) context;
        RelativeLayout container = CardViewHelpler.getRelativeRowLayout(mActivity);
        ViewHolder viewHolder = new ViewHolder(container);
        // The tag is how onCreateViewHolder gets this holder back from the view.
        container.setTag(viewHolder);
        QiyiDraweeView mImg = new QiyiDraweeView(context);
        mImg.setId(VIEW_ID);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(mImg, params);

        // This overlay spans the image's width and sits on its bottom edge through the three
        // alignment rules below.
        RelativeLayout rightContainer = new RelativeLayout(context);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, VIEW_ID);
        params.addRule(RelativeLayout.ALIGN_LEFT, VIEW_ID);
        params.addRule(RelativeLayout.ALIGN_RIGHT, VIEW_ID);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        if (hasIcon){
            MetaView meta1 = CardViewHelpler.getMetaView(mActivity);
            // Upper row: view 01 hugs the right edge and view 02 fills from the left edge up to
            // it. Lower row: view 03 sits at the left under 02, and view 04 follows to its right.
            meta1.setId(0x00ffff01);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightContainer.addView(meta1, params1);

            MetaView meta2 = CardViewHelpler.getMetaView(mActivity);
            meta2.setId(0x00ffff02);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params2.addRule(RelativeLayout.LEFT_OF,0x00ffff01);
            rightContainer.addView(meta2, params2);

            MetaView meta3 = CardViewHelpler.getMetaView(mActivity);
            meta3.setId(0x00ffff03);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params3.addRule(RelativeLayout.BELOW,0x00ffff02);
            rightContainer.addView(meta3, params3);

            MetaView meta4 = CardViewHelpler.getMetaView(mActivity);
            meta4.setId(0x00ffff04);
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params4.addRule(RelativeLayout.RIGHT_OF,0x00ffff03);
            params4.addRule(RelativeLayout.BELOW, 0x00ffff02);
            rightContainer.addView(meta4, params4);

            // Left and right are swapped here so list index 0 is the upper-left view; the MetaView
            // arguments select the MetaView overload, which fills metaViewList and leaves
            // textViewList null.
            viewHolder.setViews(mImg, meta2, meta1, meta3, meta4);

        }else {
            TextView text1 = CardViewHelpler.getSpanClickableTextView(mActivity);
            text1.setId(0x00ffff01);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightContainer.addView(text1, params1);

            TextView text2 = CardViewHelpler.getSpanClickableTextView(mActivity);
            text2.setId(0x00ffff02);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params2.addRule(RelativeLayout.LEFT_OF,0x00ffff01);
            rightContainer.addView(text2, params2);

            TextView text3 = CardViewHelpler.getSpanClickableTextView(mActivity);
            text3.setId(0x00ffff03);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params3.addRule(RelativeLayout.BELOW,0x00ffff02);
            rightContainer.addView(text3, params3);

            TextView text4 = CardViewHelpler.getSpanClickableTextView(mActivity);
            text4.setId(0x00ffff04);
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params4.addRule(RelativeLayout.RIGHT_OF,0x00ffff03);
            params4.addRule(RelativeLayout.BELOW, 0x00ffff02);
            rightContainer.addView(text4, params4);
            // Same order as the icon branch, but this overload fills textViewList.
            viewHolder.setViews(mImg, text2, text1, text3, text4);

        }

        container.addView(rightContainer, params);

        // Width comes from getBlockWidth for this block's position.
        container.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return container;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        // Works only for views made by onCreateView, whose tag holds the holder; for any other
        // view the result is null or the cast throws.
        return (ViewHolder)convertView.getTag();
    }
    /**
     * Holds one image view and four text views made in code; the views arrive through setViews
     * rather than id lookups, which is why the init hooks below are empty.
     */
    public static class ViewHolder  extends BlockModel.ViewHolder {
        /**
         * Null until the TextView overload of setViews runs.
         */
        List<TextView> textViewList;

        public ViewHolder(View rootView) {
            super(rootView);
        }
        public void setViews(ImageView image,TextView imgMeta1,TextView imgMeta2,TextView imgMeta3,TextView imgMeta4){
            imageViewList = new ArrayList<>(1);
            imageViewList.add(image);
            textViewList = new ArrayList<>(4);
            textViewList.add(imgMeta1);
            textViewList.add(imgMeta2);
            textViewList.add(imgMeta3);
            textViewList.add(imgMeta4);
        }

        public void setViews(ImageView image,MetaView imgMeta1,MetaView imgMeta2,MetaView imgMeta3,MetaView imgMeta4){
            imageViewList = new ArrayList<>(1);
            imageViewList.add(image);
            metaViewList = new ArrayList<>(4);
            metaViewList.add(imgMeta1);
            metaViewList.add(imgMeta2);
            metaViewList.add(imgMeta3);
            metaViewList.add(imgMeta4);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }
    }
}
