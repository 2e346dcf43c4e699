/*
 * Binds a coupon-style card block whose layout holds one button and seven meta text views. After
 * the base binding, it pins the root to a fixed 112dp height with a gold coupon background. It
 * hides the first meta outright and fills the sixth with plain text taken from the block's sixth
 * meta item. The nested holder collects its views in layout order, so index i of metaViewList is
 * view meta(i+1), and the binding step relies on that order.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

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
import org.velreren.video.card.R;

public class Block137Model extends BlockModel<Block137Model.ViewHolder> {
    public Block137Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_137;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper ICardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, ICardHelper);
        ((ViewGroup.MarginLayoutParams) viewHolder.mRootView.getLayoutParams()).height = UIUtils.dip2px(112.0f);
        viewHolder.mRootView.setBackgroundResource(R.drawable.coupon_gold);
        // GONE removes meta1 from layout entirely, unlike the INVISIBLE used for the sixth meta
        // below.
        viewHolder.metaViewList.get(0).setVisibility(View.GONE);
        MetaView metaView = viewHolder.metaViewList.get(5);
        // The sixth meta keeps its space and receives text, but is not shown.
        metaView.setVisibility(View.INVISIBLE);
        // Only a null item at index 5 is skipped; the block data must still hold at least six meta
        // items or get(5) fails.
        if (this.mBlock.metaItemList.get(5) != null) {
            String text = this.mBlock.metaItemList.get(5).text;
            // fromHtml parses any markup in the text and toString drops the spans, so tags never
            // appear as literal text.
            metaView.setText(Html.fromHtml(text).toString());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList(1);
            buttonViewList.add((ButtonView) findViewById(R.id.btn1));
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            // Adding order fixes the indices used in onBindViewData: get(0) is meta1 and get(5) is
            // meta6.
            metaViewList = new ArrayList(7);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
            metaViewList.add((MetaView) findViewById(R.id.meta6));
            metaViewList.add((MetaView) findViewById(R.id.meta7));
        }
    }
}
