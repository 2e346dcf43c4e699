/*
 * Renders block type 16 with two images and up to two meta text views. The metas live in two
 * dedicated SpanClickableTextView fields rather than in metaViewList. onBindViewData therefore
 * binds them itself after the base binding, taking one meta item per view from mBlock.metaItemList
 * and hiding views with no item. No button views are collected.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.widget.textview.SpanClickableTextView;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.video.card.R;

public class Block16Model extends BlockModel<Block16Model.ViewHolder>{

    public Block16Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_16;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block16Model.ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);

        List<Meta> metaList = mBlock.metaItemList;
        // A null or empty list hides both views. One item shows only metaTextView1. Two or more
        // bind the first two, and extra items are ignored; for example, three metas show items 0
        // and 1. Every branch sets both visibilities, so a view shown for an earlier block does
        // not stay visible if the holder is reused.
        if (CollectionUtils.valid(metaList)) {
            holder.metaTextView1.setVisibility(View.VISIBLE);
            Meta meta = metaList.get(0);
            // The holder's width and height are passed along with the theme and helper for
            // rendering the text.
            BlockRenderUtils.bindTextView(this, holder, meta, holder.metaTextView1, theme, helper, holder.width, holder.height);
            if (metaList.size() > 1) {
                holder.metaTextView2.setVisibility(View.VISIBLE);
                Meta meta2 = metaList.get(1);
                BlockRenderUtils.bindTextView(this, holder, meta2, holder.metaTextView2, theme, helper, holder.width, holder.height);
            } else {
                holder.metaTextView2.setVisibility(View.GONE);
            }
        } else {
            holder.metaTextView1.setVisibility(View.GONE);
            holder.metaTextView2.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * These fields are filled by initMetas and never added to metaViewList, so the
         * onBindViewData of this class is what binds them.
         */
        SpanClickableTextView metaTextView1;
        SpanClickableTextView metaTextView2;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            // The list is sized for the two views added; img1 takes index 0 and img2 index 1.
            imageViewList = new ArrayList<>(2);
            ImageView imageView1 = (ImageView) findViewById(R.id.img1);
            ImageView imageView2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(imageView1);
            imageViewList.add(imageView2);
        }

        @Override
        protected void initMetas() {
            metaTextView1 = (SpanClickableTextView) findViewById(R.id.meta1);
            metaTextView2 = (SpanClickableTextView) findViewById(R.id.meta2);
        }
    }
}
