/*
 * Renders block type 171 with one button, one image, two metas and a separate bubble text view.
 * After the base binding, onBindViewData may add a 12dp top margin for one page context. It paints
 * a gradient BubbleDrawable behind the first button when that button's id matches, and shows the
 * bubble text only when a second button item carries text. The bubble view gets its default
 * BubbleDrawable once in the holder constructor; binding changes only its text and visibility.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.core.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.PageBase;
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
import org.velreren.basecore.widget.BubbleDrawable;
import org.velreren.video.card.R;

public class Block171Model extends BlockModel<Block171Model.ViewHolder> {

    public Block171Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_171;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        boolean isTennisVip = false;
        if(mBlock != null && mBlock.card != null &&  mBlock.card.page != null && mBlock.card.page.pageBase != null){
            PageBase pageBase = mBlock.card.page.pageBase;
            String page_t = pageBase.page_t;
            String page_st = pageBase.page_st;
            // Both page_t "tennis_vip_home" and page_st "suggest" must match; a null in either
            // gives false.
            isTennisVip = "tennis_vip_home".equals(page_t) && "suggest".equals(page_st);
            if(isTennisVip){
                View view = holder.mRootView;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                ((FrameLayout.LayoutParams)layoutParams).setMargins(0, UIUtils.dip2px(12f),0,0);
            }
        }

        // The flag starts false, so the bubble ends hidden unless the second button item supplies
        // text.
        boolean setBubbleTxt = false;
        if (CollectionUtils.valid(holder.buttonViewList) && getBlock() != null
                && CollectionUtils.valid(getBlock().buttonItemList)) {
            // The first button item pairs with the first button view. Either may be null, which
            // the next check handles by skipping the styling.
            Button button = getBlock().buttonItemList.get(0);

            ButtonView buttonView = holder.buttonViewList.get(0);
            if(button != null && buttonView != null && "right_btn_tennis".equals(button.id)){
                BubbleDrawable bubbleDrawable = new BubbleDrawable();
                // The gradient's start and end colours are given as ARGB ints.
                bubbleDrawable.setStartColor(0xFF21D270);
                bubbleDrawable.setEndColor(0xFF60D837);
                bubbleDrawable.setShouldDrawRect(false);
                bubbleDrawable.setShadowY(1);
                // The shadow radius is 1dp in pixels; the Y shadow offset is passed as the raw
                // value 1.
                bubbleDrawable.setShadowRadius(UIUtils.dip2px(1f));
                buttonView.setBackgroundDrawable(bubbleDrawable);
            }

            // This needs at least two button items; the second only supplies bubble text and has
            // no button view of its own. For example, items [first, {text "New"}] show "New",
            // while one item or an empty text leaves the bubble hidden.
            if (CollectionUtils.equalOrMoreThanSize(getBlock().buttonItemList, 2)) {
                Button button2 = getBlock().buttonItemList.get(1);
                if (button2 != null && !StringUtils.isEmpty(button2.text)) {
                    holder.mBubbleView.setText(button2.text);
                    setBubbleTxt = true;
                }
            }
        }
        // Visibility is set on every bind, so the bubble follows the current block's data.
        holder.mBubbleView.setVisibility(setBubbleTxt ? View.VISIBLE : View.GONE);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        private TextView mBubbleView;

        public ViewHolder(View itemView) {
            super(itemView);
            mBubbleView = (TextView) findViewById(R.id.block_171_bubble_text);
            // The bubble view is drawn with a software layer rather than hardware acceleration,
            // set before its BubbleDrawable background is attached.
            mBubbleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(mBubbleView, new BubbleDrawable());
        }

        @Override
        protected void initButtons() {
            // The single button view sits at index 0, which onBindViewData reads back as
            // buttonViewList.get(0).
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(buttonView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView imageView = (ImageView) findViewById(R.id.img);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta2);
        }
    }
}
