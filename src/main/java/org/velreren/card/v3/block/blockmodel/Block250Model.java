/*
 * Binds a card block drawn from the block_type_250 layout: five buttons, one icon image and two
 * text metas. The nested ViewHolder looks up its views once by id. onBindViewData first runs the
 * base binding, then gives the first two buttons' text extra bottom space, then hands each button
 * its entry from the block's buttonItemMap by key. The holder registers on the card event bus and
 * marks the first button as its tip view.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.block.viewHolder.AbsVideoInteractiveViewHolder;
import org.velreren.video.card.R;

public class Block250Model extends BlockModel<Block250Model.ViewHolder> {

    /**
     * Computed once per model instance: 6.5 dp converted to pixels, for example about 13 px at
     * density 2. It is used as both the bottom margin and the bottom padding of the first two
     * buttons' text.
     */
    private int mBottomMargin = UIUtils.dip2px(6.5f);

    public Block250Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_250;
    }

    @Override
    public void onBindViewData(RowViewHolder holder, Block250Model.ViewHolder blockHolder, ICardHelper cardHelper) {
        super.onBindViewData(holder, blockHolder, cardHelper);
        // The cast requires the text view's parent to give it margin layout params; any other kind
        // throws ClassCastException. The margin is changed on the existing params object in place,
        // and the padding line after it sets the same pixel count.
        TextView tvBtn1 = blockHolder.firstButton.getTextView();
        ((ViewGroup.MarginLayoutParams) (tvBtn1.getLayoutParams())).bottomMargin = mBottomMargin;
        tvBtn1.setPadding(0, 0, 0, mBottomMargin);

        TextView tvBtn2 = blockHolder.secondButton.getTextView();
        ((ViewGroup.MarginLayoutParams) (tvBtn2.getLayoutParams())).bottomMargin = mBottomMargin;
        tvBtn2.setPadding(0, 0, 0, mBottomMargin);
        // Each key picks one entry of buttonItemMap: "sub" for join, "1" and "2" for the first two
        // buttons, "more" and "remove" for the last two.
        bindButton(blockHolder, mBlock.buttonItemMap, blockHolder.joinBtn, "sub", null, cardHelper, false);
        bindButton(blockHolder, mBlock.buttonItemMap, blockHolder.firstButton, "1", null, cardHelper, false);
        bindButton(blockHolder, mBlock.buttonItemMap, blockHolder.secondButton, "2", null, cardHelper, false);
        bindButton(blockHolder, mBlock.buttonItemMap, blockHolder.moreBtn, "more", null, cardHelper, false);
        bindButton(blockHolder, mBlock.buttonItemMap, blockHolder.removeButton, "remove", null, cardHelper, false);

    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends AbsVideoInteractiveViewHolder {
        ButtonView firstButton;
        ButtonView secondButton;
        ButtonView joinBtn;
        ButtonView moreBtn;
        ButtonView removeButton;
        MetaView meta1;
        MetaView meta2;

        public ViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        protected void initButtons() {
            joinBtn = (ButtonView) findViewById(R.id.join);
            // Ids btn1 to btn4 map to first, second, more and remove in that order. onBindViewData
            // dereferences firstButton and secondButton, so those ids must exist in the layout.
            firstButton = (ButtonView) findViewById(R.id.btn1);
            tipView = firstButton;
            secondButton = (ButtonView) findViewById(R.id.btn2);
            moreBtn = (ButtonView) findViewById(R.id.btn3);
            removeButton = (ButtonView) findViewById(R.id.btn4);

        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            // This icon id comes from org.velreren.card.v3.R, not from the R imported above.
            ImageView icon = (ImageView) findViewById(org.velreren.card.v3.R.id.icon);
            imageViewList.add(icon);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta2);

        }

        /**
         * Returns true, opting this holder in to card event bus registration.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }
    }
}
