/*
 * Builds the block view in code instead of inflating a layout: an image centred vertically on the
 * left, a column of two meta views to its right, and two buttons on the right separated by a thin
 * divider. The view ids assigned in onCreateView are the ones the ViewHolder looks up, so both
 * places must use the same ids. On bind, the divider is shown only when the block has two or more
 * buttons.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.calc.ColorUtil;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

/**
 * icon 左边，2个文本，右边两个button
 * data: [block_121]
 */
public class Block121Model extends BlockModel<Block121Model.ViewHolder> {
    public Block121Model(AbsRowModel row, CardLayout.CardRow card_row, Block block, BlockParams params) {
        super(row, card_row, block, params);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context ctx = parent.getContext();
        RelativeLayout rl;
        LinearLayout ll;
        RelativeLayout.LayoutParams rlp;
        ButtonView bv;

        rl = new RelativeLayout(ctx);
        QiyiDraweeView qiyiDraweeView = new QiyiDraweeView(ctx);
        // The id is required because the text column's RIGHT_OF rule refers to R.id.img.
        qiyiDraweeView.setId(R.id.img);

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addView(qiyiDraweeView, rlp);

        ll = new LinearLayout(ctx);
        ll.setOrientation(LinearLayout.VERTICAL);

        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The text column is placed by RIGHT_OF against the image and centred vertically. It has
        // no rule tying it to the buttons.
        rlp.addRule(RelativeLayout.RIGHT_OF, R.id.img);
        rl.addView(ll, rlp);

        MetaView meta1View = new MetaView(ctx);
        meta1View.setId(R.id.meta1);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.addView(meta1View, llp);

        MetaView meta2View = new MetaView(ctx);
        meta2View.setId(R.id.meta2);
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.addView(meta2View, llp);

        bv = new ButtonView(ctx);
        bv.setId(R.id.button1);
        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        // button1 is pinned to the parent's right edge. The divider sits LEFT_OF button1, and
        // button2 sits LEFT_OF the divider, so the pair reads button2, divider, button1 from left
        // to right.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addView(bv, rlp);

        View splitLine = new View(ctx);
        splitLine.setId(R.id.split_line);
        // The divider is 1dp by 14dp, with 5.5dp margins on each side and colour #f0f0f0.
        rlp = new RelativeLayout.LayoutParams(UIUtils.dip2px(1), UIUtils.dip2px(14));
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.addRule(RelativeLayout.LEFT_OF,R.id.button1);
        rlp.setMargins(UIUtils.dip2px(5.5f),0, UIUtils.dip2px(5.5f),0);
        splitLine.setBackgroundColor(ColorUtil.parseColor("#f0f0f0"));
        rl.addView(splitLine,rlp);

        // The bv local is reused for the second button, since button1 is already attached to the
        // layout.
        bv = new ButtonView(ctx);
        bv.setId(R.id.button2);

        rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlp.addRule(RelativeLayout.LEFT_OF, R.id.split_line);
        rl.addView(bv, rlp);

        // The base getParams builds the layout params from the block width at mPosition and the id
        // of the block to the left.
        rl.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), this.mLeftBlockViewId));
        return rl;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        // With one button the divider is GONE, so it takes no space. With two or more buttons it
        // is VISIBLE between them.
        if(CollectionUtils.equalOrMoreThanSize(mBlock.buttonItemList,2) ){
            viewHolder.mSplitLine.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mSplitLine.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * This is found in the constructor by R.id.split_line, which onCreateView assigns to the
         * divider.
         */
        private View mSplitLine;
        public ViewHolder(View itemView) {
            super(itemView);
            mSplitLine = itemView.findViewById(R.id.split_line);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            // The image is a QiyiDraweeView that is stored as the only entry in imageViewList.
            imageViewList.add((QiyiDraweeView) findViewById(R.id.img));
        }

        @Override
        protected void initButtons() {
            // Index 0 is button1 at the right edge, and index 1 is button2 to the left of the
            // divider.
            buttonViewList = new ArrayList<>(2);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            buttonViewList.add((ButtonView) findViewById(R.id.button2));
        }
    }
}
