/*
 * Binds like Block6Model and then sets the root view's opacity from the block's "alpha" value. The
 * fallback passed to parseFloat is 1f, so a missing value leaves the block fully opaque.
 * onCreateViewHolder returns the nested ViewHolder, which adds nothing to the parent holder.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public class Block406Model extends Block6Model {
    public Block406Model(AbsRowModel parent, CardLayout.CardRow parentRow, Block block, BlockParams modelParams) {
        super(parent, parentRow, block, modelParams);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block6Model.ViewHolder holder, ICardHelper mCardHelper) {
        super.onBindViewData(rowViewHolder, holder, mCardHelper);
        String alphaStr = mBlock.getVauleFromOther("alpha");
        float alpha = StringUtils.parseFloat(alphaStr, 1f);
        // Applied after the parent binding, so this alpha is the value the view keeps, unless
        // something later in the same bind changes it.
        holder.mRootView.setAlpha(alpha);
    }
    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public static class ViewHolder extends Block6Model.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

    }


}
