/*
 * Binds block type 401 from its layout resource and sets the root view's opacity from the block's
 * "alpha" value. bindBlock is sent through bindAlpha, which first runs the base block binding and
 * then applies the alpha. The ViewHolder supplies one image view (img1) and one meta view (meta1)
 * through the list factory methods.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block401Model extends BlockModel {
    public Block401Model(AbsRowModel parent, CardLayout.CardRow parentRow, Block block, BlockParams modelParams) {
        super(parent, parentRow, block, modelParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_401;
    }

    protected void bindAlpha(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        // Calls the parent's bindBlock directly, not this class's override. The override calls
        // bindAlpha, so going through it would recurse.
        super.bindBlock(rowViewHolder, holder, cardHelper);
        String alphaStr = mBlock.getVauleFromOther("alpha");
        // The fallback passed is 1f, fully opaque. For example, an "alpha" value of "0.5" draws
        // the whole block at half opacity.
        float alpha = StringUtils.parseFloat(alphaStr, 1f);
        holder.mRootView.setAlpha(alpha);
    }

    @Override
    protected void bindBlock(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper cardHelper) {
        // The cast expects the holder made by onCreateViewHolder below.
        bindAlpha(rowViewHolder, (ViewHolder) blockViewHolder, cardHelper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View rootView) {
            super(rootView, true);
        }

        @Override
        protected List<ImageView> onCreateImageViewList() {
            // Each list holds a single view, found by its id in the block_type_401 layout.
            List<ImageView> imgList = new ArrayList<>(1);
            imgList.add((ImageView) findViewById(R.id.img1));
            return imgList;
        }

        @Override
        protected List<MetaView> onCreateMetaViewList() {
            List<MetaView> metaViews = new ArrayList<>(1);
            metaViews.add((MetaView) findViewById(R.id.meta1));
            return metaViews;
        }

    }


}
