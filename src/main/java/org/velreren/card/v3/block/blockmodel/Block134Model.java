/*
 * Binds a block from the block_type_134 layout that has three meta views, a head image, a
 * right-hand button and a text bubble. The ViewHolder keeps the right button and the bubble in its
 * own fields instead of the inherited lists, so onBindViewData binds them by hand after the base
 * bind. The bubble shows the text of the mark_btn entry and is hidden otherwise. The right_btn
 * entry drives the button and gives the bubble the same event.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.core.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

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

/**
 * @Description: 第三方商品, 右侧按钮为评价气泡
 */
public class Block134Model extends BlockModel<Block134Model.ViewHolder> {

    public Block134Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Shown only when the mark_btn entry has text; on every other bind it is set to GONE.
         */
        private TextView mBubbleView;
        private ButtonView mRightButton;

        public ViewHolder(View view) {
            super(view);
            mBubbleView = (TextView) findViewById(R.id.block_134_bubble_text);
            mBubbleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ViewCompat.setBackground(mBubbleView, new BubbleDrawable());
        }

        @Override
        protected void initMetas() {
            // Arrays.asList gives a fixed-size list in the order meta1, meta2, meta3; entries
            // cannot be added or removed later.
            metaViewList = Arrays.asList(
                    (MetaView) findViewById(R.id.block_134_meta1),
                    (MetaView) findViewById(R.id.block_134_meta2),
                    (MetaView) findViewById(R.id.block_134_meta3)
            );
        }

        @Override
        protected void initImages() {
            imageViewList = Collections.singletonList((ImageView) findViewById(R.id.block_134_head_img));
        }

        @Override
        protected void initButtons() {
            // The right button goes into its own field and not into buttonViewList, so
            // onBindViewData below is the only place it is bound.
            mRightButton = (ButtonView) findViewById(R.id.block_134_button_right);
        }


    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_134;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * 右侧气泡显示“评价”
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        // Starts false on every bind so a reused holder does not keep an earlier block's bubble.
        boolean isShowComment = false;
        if (mBlock != null && mBlock.buttonItemList != null) {
            LinkedHashMap<String, List<Button>> buttonItemMap = mBlock.buttonItemMap;
            // Only a mark_btn button with non-empty text turns the bubble on and supplies its
            // text.
            Button markBtnData = getDefaultButton(buttonItemMap.get("mark_btn"));//右侧气泡
            if (markBtnData != null && !StringUtils.isEmpty(markBtnData.text)) {
                isShowComment = true;
                viewHolder.mBubbleView.setText(markBtnData.text);
            }
            //设置右侧 右侧评价按钮
            Button rightBtnData = getDefaultButton(buttonItemMap.get("right_btn"));
            if (rightBtnData != null) {
                bindButton(viewHolder, rightBtnData, viewHolder.mRightButton, helper, false);
                // The same button data becomes the event of both the button and the bubble, so
                // tapping either triggers one action.
                bindElementEvent(viewHolder, viewHolder.mRightButton, rightBtnData);//评价按钮
                bindElementEvent(viewHolder, viewHolder.mBubbleView, rightBtnData);//气泡事件
            }
        }
        // Runs whether or not mBlock has buttons, so the bubble is hidden when there is no data
        // for it.
        viewHolder.mBubbleView.setVisibility(isShowComment ? View.VISIBLE : View.GONE);

    }

}
