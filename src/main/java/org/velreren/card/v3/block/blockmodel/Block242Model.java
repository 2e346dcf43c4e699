/*
 * Builds a card block in code rather than from a layout file: a RelativeLayout holding two text
 * metas. The first sits at the left and is held to two lines. The second is pinned to the right
 * edge, with its bottom level with the first. onCreateView gives the views the meta0 and meta1
 * ids, and the ViewHolder finds them again by those same ids, so the ids must stay in step between
 * the two. The block sets up no images or buttons.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block242Model extends BlockModel {
    public Block242Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    protected ViewHolder newViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout rl = new RelativeLayout(context);
        MetaView meta0 = new MetaView(context);
        MetaView meta1 = new MetaView(context);
        if (meta0.getTextView() != null) {
            // getTextView may return null, so the line limit is applied only when a text view
            // exists. setLines makes meta0 exactly two lines tall even when its text is shorter.
            meta0.getTextView().setLines(2);
        }
        meta0.setId(R.id.meta0);
        meta1.setId(R.id.meta1);
        RelativeLayout.LayoutParams meta0Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams meta1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Right alignment is the only horizontal rule, so meta1 keeps its wrapped width against
        // the right edge while meta0 stays at the left.
        meta1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // ALIGN_BOTTOM ties meta1's bottom edge to meta0. When meta0 shows two lines, meta1 sits
        // level with the second one.
        meta1Params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.meta0);
        rl.addView(meta0, meta0Params);
        rl.addView(meta1, meta1Params);
        // The width comes from this block's position in its row, and mLeftBlockViewId is passed to
        // getParams along with that width.
        rl.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));
        return rl;
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View convertView) {
        return newViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            // The capacity of two matches the two metas built in onCreateView: index 0 holds meta0
            // and index 1 holds meta1.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta0));
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {

        }
    }
}
