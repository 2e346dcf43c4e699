/*
 * Adds a root-view opacity, read from the block's "alpha" value, on top of the Block293Model
 * binding. The bindBlock override goes through bindAlpha, which runs the parent binding first and
 * then sets the alpha, with 1f as the fallback.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public class Block403Model extends Block293Model {
    public Block403Model(AbsRowModel parent, CardLayout.CardRow parentRow, Block block, BlockParams modelParams) {
        super(parent, parentRow, block, modelParams);
    }

    protected void bindAlpha(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        // Calls the parent's bindBlock directly, because this class's bindBlock calls back into
        // bindAlpha and would otherwise recurse.
        super.bindBlock(rowViewHolder, holder, cardHelper);
        String alphaStr = mBlock.getVauleFromOther("alpha");
        float alpha = StringUtils.parseFloat(alphaStr, 1f);
        holder.mRootView.setAlpha(alpha);
    }

    @Override
    protected void bindBlock(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper cardHelper) {
        // The cast expects the nested ViewHolder made by onCreateViewHolder.
        bindAlpha(rowViewHolder, (ViewHolder) blockViewHolder, cardHelper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * Adds no members, but bindBlock casts to this type, so onCreateViewHolder must create it.
     */
    public static class ViewHolder extends Block293Model.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView);
        }

    }


}
