/*
 * Builds in code a poster block whose three stacked text views sit over the poster image,
 * vertically centred and as wide as the image, and binds them through the base block model.
 * onCreateView creates the views with ids that the ViewHolder then finds by id, so those ids and
 * the lookup order must stay in step. onBindViewData clears the first text view's side margins and
 * lets the base class bind. Then, for a first meta text that starts and ends with the character of
 * code 35, it posts a check that runs after layout and may add to both side margins.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block12Model extends BlockModel<Block12Model.ViewHolder> {

    public Block12Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    /**
     * Fills the inherited metaViewList and imageViewList from the views that onCreateView built,
     * found by the ids set there.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
            // The add order sets each view's index: index 0 is meta1, which onBindViewData reads
            // back as the view to adjust.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));

        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView image1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(image1);
        }

        @Override
        protected void initButtons() { }
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        // Clears the centering margins that an earlier bind of this holder may have added.
        LinearLayout.LayoutParams resetLp = (LinearLayout.LayoutParams) viewHolder.metaViewList.get(0).getLayoutParams();
        resetLp.leftMargin = 0;
        resetLp.rightMargin = 0;
        viewHolder.metaViewList.get(0).setLayoutParams(resetLp);
        // The reset runs before the base bind so the bind and the posted check start from zero
        // margins; without it the += below would grow on every rebind of a reused holder.
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        if (mBlock.metaItemList != null && mBlock.metaItemList.size() != 0) {

            // Only the first meta item's text is checked. Empty text or text shorter than two
            // characters returns early, and that minimum keeps the first and last character checks
            // on different positions and keeps textLength - 2 from going negative.
            final String metaText = mBlock.metaItemList.get(0).text;
            if (TextUtils.isEmpty(metaText)) {
                return;
            }
            final int textLength = metaText.length();
            if (textLength < 2) {
                return;
            }

            char mSplit = 35;
            if (metaText.charAt(0) == mSplit && metaText.charAt(textLength - 1) == mSplit) {
                final MetaView metaView = viewHolder.metaViewList.get(0);

                // Posting defers the check until the view has been laid out, because the TextView
                // has no Layout before that; if it is still null the runnable just returns.
                metaView.post(new Runnable() {
                    @Override public void run() {
                        TextView tv = metaView.getTextView();
                        Layout l = tv.getLayout();

                        if (l == null) {
                            return;
                        }
                        // whether display ## or not
                        final int count = l.getLineCount();
                        // Acts only when the text wrapped to exactly two lines and the second line
                        // holds a single character, that is, its end minus the first line's end is
                        // 1. aWidth is the measured width of the text without its last two
                        // characters, plus 1 pixel.
                        if (count == 2) {
                            String a = metaText.substring(0, textLength - 2);
                            int aWidth = (int) tv.getPaint().measureText(a) + 1;
                            //if device cannot display ## ,it will cost one more row to display it.
                            int ew = l.getLineEnd(count - 2);
                            if (l.getLineEnd(count - 1) - ew == 1) {
                                // Example: a measured view width of 300 px and an aWidth of 200 px
                                // give startL = 50, so 50 px is added to each side margin and the
                                // room for the text shrinks by 100 px.
                                int startL = (tv.getMeasuredWidth() - aWidth) / 2;
                                LinearLayout.LayoutParams mp = (LinearLayout.LayoutParams) metaView.getLayoutParams();
                                mp.leftMargin += startL;
                                mp.rightMargin += startL;
                                metaView.setLayoutParams(mp);
                            }
                        }
                    }
                });

            }
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        // The root is a RelativeLayout so the text column can align its left and right edges to
        // the poster and be centred vertically over it.
        RelativeLayout contentView = new RelativeLayout(context);
        //poster
        QiyiDraweeView posterTypeImg = new QiyiDraweeView(context);
        // Gives the poster an overlay drawable that is shown while it is pressed.
        org.velreren.basecard.v3.utils.ImageViewUtils.setPressedStateOverlayImage(posterTypeImg.getHierarchy(), context.getResources().getDrawable(R.color.card_poster_mask_black_alpha_40));
        int idImg1 = R.id.img1;
        posterTypeImg.setId(idImg1);
        RelativeLayout.LayoutParams imgRlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.addView(posterTypeImg, imgRlp);

        //meta
        //layout v center
        LinearLayout llMeta = new LinearLayout(context);
        llMeta.setOrientation(LinearLayout.VERTICAL);
        // Each wrap-content meta view is centred horizontally in the column, so the margins added
        // in onBindViewData are added equally on both sides.
        llMeta.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams metaRlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        metaRlp.addRule(RelativeLayout.CENTER_VERTICAL);
        metaRlp.addRule(RelativeLayout.ALIGN_LEFT, idImg1);
        metaRlp.addRule(RelativeLayout.ALIGN_RIGHT, idImg1);
        contentView.addView(llMeta, metaRlp);

        //meta1
        int defaultWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        int defaultHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        MetaView meta1 = new MetaView(context);
        meta1.setId(R.id.meta1);
        LinearLayout.LayoutParams meta1LP = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
        llMeta.addView(meta1, meta1LP);

        MetaView meta2 = new MetaView(context);
        meta2.setId(R.id.meta2);
        LinearLayout.LayoutParams meta2LP = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
        llMeta.addView(meta2, meta2LP);

        MetaView meta3 = new MetaView(context);
        meta3.setId(R.id.meta3);
        LinearLayout.LayoutParams meta3LP = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
        llMeta.addView(meta3, meta3LP);

        // The root's size and place in the row come from the base class's block width for this
        // position and from the id of the block to its left.
        int blockWidth = getBlockWidth(parent.getContext(), mPosition);
        contentView.setLayoutParams(getParams(parent, blockWidth, mLeftBlockViewId));
        return contentView;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

}
