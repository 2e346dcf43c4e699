/*
 * Binds a block whose title, optional icon and subtitle share one line that must not exceed a
 * width limit. The constructor converts the limits from dp once: 116 dp when the third image is
 * visible, 138 dp when it is not, plus 28 dp reserved for the icon. On each bind it restores the
 * title and subtitle widths taken from the layout, lets the base class bind, then measures both
 * texts and narrows the title. If the subtitle alone is too wide, the title gets the whole limit
 * and the subtitle width is set to zero. Exceptions in both phases are caught and logged, so a
 * bind still completes even if a view is missing.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.card.R;

/**
 * 标题宽度不能超过上限
 */
public class Block429Model extends BlockModel {
    /**
     * Pixel widths computed once per model from dp, so they follow the device density.
     */
    private int maxWithIco;
    private int maxNoIco;
    private int image2Width;


    public Block429Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
        maxWithIco = UIUtils.dip2px(116.0f);
        maxNoIco = UIUtils.dip2px(138.0f);
        image2Width = UIUtils.dip2px(28.0f);
    }

    @Override protected ViewHolder onCreateViewHolder(View rootView) {
        return newViewHolder(rootView);
    }

    protected ViewHolder newViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override protected void bindImage(Image image, ImageView imageView, int width, int height, ICardHelper cardHelper) {
        boolean unbind = false;
        // An image with neither a url nor an item_class is passed to the base binding as null
        // instead of an empty image.
        if (StringUtils.isEmpty(image.url) && StringUtils.isEmpty(image.item_class)) {
            unbind = true;
        }
        super.bindImage(unbind? null : image, imageView, width, height, cardHelper);
    }

    @Override public int getLayoutId(Block block) {
        return R.layout.block_type_429;
    }

    @Override public void onBindViewData(final RowViewHolder holder, final BlockViewHolder blockHolder, final ICardHelper helper) {
        onBindViewData(holder, (Block429Model.ViewHolder)blockHolder, helper);
    }

    @Override public void onBindViewData(final RowViewHolder holder, final BlockModel.ViewHolder blockHolder, final ICardHelper helper) {
        onBindViewData(holder, (Block429Model.ViewHolder)blockHolder, helper);
    }

    public void onBindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper helper) {
        // A recycled holder starts again from the widths given by the layout, before the styles
        // of this bind are applied.
        try {
            MetaView title = viewHolder.metaViewList.get(0);
            MetaView subTitle = viewHolder.metaViewList.get(1);
            // The first bind records the widths given by the layout; later binds write them back
            // first. Otherwise a title narrowed for one item would stay narrow when the holder is
            // reused for another.
            if (!viewHolder.layoutWidthsSaved) {
                viewHolder.titleLayoutWidth = title.getLayoutParams().width;
                viewHolder.subTitleLayoutWidth = subTitle.getLayoutParams().width;
                viewHolder.layoutWidthsSaved = true;
            } else {
                title.getLayoutParams().width = viewHolder.titleLayoutWidth;
                title.requestLayout();
                subTitle.getLayoutParams().width = viewHolder.subTitleLayoutWidth;
                subTitle.requestLayout();
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        super.onBindViewData(holder, viewHolder, helper);
        //Title + ico + subTitle
        try {
            MetaView title = viewHolder.metaViewList.get(0);
            MetaView subTitle = viewHolder.metaViewList.get(1);
            ImageView imageView2 = viewHolder.imageViewList.get(1);
            ImageView imageView3= viewHolder.imageViewList.get(2);
            // When both the subtitle and the icon are gone, the title keeps its layout width and
            // is not limited.
            if(subTitle.getVisibility() == View.GONE && imageView2.getVisibility() == View.GONE){
                return;
            }
            // Only GONE frees the icon space; an INVISIBLE icon still reserves its 28 dp.
            float iconWidth = !(imageView2.getVisibility() == View.GONE) ? image2Width: 0;

            // Widths are the full unwrapped text measured with each TextView's own paint, so text
            // size and typeface are taken into account.
            float title_StrWidth = title.getTextView().getPaint().measureText(title.getTextView().getText().toString());
            float subTitle_StrWidth = subTitle.getTextView().getPaint().measureText(subTitle.getTextView().getText().toString());

            float totalWidth = imageView3.getVisibility() == View.VISIBLE? maxWithIco: maxNoIco;
            if((title_StrWidth + subTitle_StrWidth + iconWidth) > totalWidth){

                // Example at density 3: the limit is 348 px with the third image visible. A title
                // of 300, a subtitle of 100 and an icon of 84 total 484, which is too wide. The
                // subtitle fits, so the title becomes 348 - 100 - 84 - margin 15 = 149 px.
                if(totalWidth > subTitle_StrWidth){
                    ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
                    // The subtitle's left margin counts only when the subtitle has measurable
                    // text; the cast expects the subtitle to sit in a RelativeLayout.
                    int subTitle_marginLeft = subTitle_StrWidth > 0? ((RelativeLayout.LayoutParams)subTitle.getLayoutParams()).leftMargin:0 ;
                    // Clamped at zero because a negative width would read as MATCH_PARENT or
                    // WRAP_CONTENT.
                    layoutParams.width = Math.max(0, (int)(totalWidth - subTitle_StrWidth - iconWidth - subTitle_marginLeft));

                    title.requestLayout();
                }else{
                    // The subtitle alone reaches the limit, so the title is given the whole width
                    // and the subtitle is collapsed to zero.
                    title.getLayoutParams().width = (int)(totalWidth);
                    title.requestLayout();

                    subTitle.getLayoutParams().width = 0;
                    subTitle.requestLayout();
                }

            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        // Title and subtitle widths from the layout, kept for the next bind.
        private int titleLayoutWidth;
        private int subTitleLayoutWidth;
        /**
         * False until the first bind has captured the layout widths; it tells onBindViewData
         * whether to save or restore.
         */
        private boolean layoutWidthsSaved;

        public ViewHolder(View itemView) {
            super(itemView, true);
        }

        @Override protected List<ImageView> onCreateImageViewList() {
            // Order matters: onBindViewData reads index 1 as the icon beside the title and index 2
            // to pick the width limit.
            List<ImageView> imageViews = new ArrayList<>(1);
            imageViews.add((ImageView) findViewById(R.id.imageId_1));
            imageViews.add((ImageView) findViewById(R.id.imageId_2));
            imageViews.add((ImageView) findViewById(R.id.imageId_3));
            return imageViews;
        }

        @Override protected List<MetaView> onCreateMetaViewList() {
            List<MetaView> metaViews = new ArrayList<>();
            // Index 0 is the title and index 1 the subtitle, as onBindViewData expects.
            metaViews.add((MetaView) findViewById(R.id.metaId_1));
            metaViews.add((MetaView) findViewById(R.id.metaId_2));
            return metaViews;
        }
    }
}
