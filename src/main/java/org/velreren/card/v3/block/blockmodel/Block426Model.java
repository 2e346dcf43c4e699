/*
 * Shows a single-image recommendation block from block_type_426, with one image and three meta
 * views, and leaves all binding to the base class. The two inherited onBindViewData entry points
 * both cast to this class's ViewHolder and forward to one typed overload, so a subclass has a
 * single method to override. newViewHolder is a hook a subclass can use to supply its own holder.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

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

/**
 * 单图推荐2
 */
public class Block426Model extends BlockModel {

    public Block426Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override protected ViewHolder onCreateViewHolder(View rootView) {
        return newViewHolder(rootView);
    }

    /**
     * Subclasses may return a subclass of ViewHolder here; the typed overloads below expect that
     * type.
     */
    protected ViewHolder newViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override public int getLayoutId(Block block) {
        return R.layout.block_type_426;
    }

    @Override public void onBindViewData(final RowViewHolder holder, final BlockViewHolder blockHolder, final ICardHelper helper) {
        // The cast throws ClassCastException if the holder was not created through newViewHolder.
        onBindViewData(holder, (ViewHolder) blockHolder, helper);
    }

    @Override public void onBindViewData(RowViewHolder holder, BlockModel.ViewHolder blockHolder, ICardHelper helper) {
        onBindViewData(holder, (ViewHolder) blockHolder, helper);
    }

    public void onBindViewData(final RowViewHolder holder, final ViewHolder viewHolder, final ICardHelper helper) {
        super.onBindViewData(holder, viewHolder, helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView, true);
        }

        /**
         * Only one image view, id img, is exposed to the base binding.
         */
        @Override protected List<ImageView> onCreateImageViewList() {
            List<ImageView> imageViews = new ArrayList<>(1);
            imageViews.add((ImageView) findViewById(R.id.img));
            return imageViews;
        }

        /**
         * Meta views are listed in order meta1 to meta3, so list index matches the block's meta
         * order.
         */
        @Override protected List<MetaView> onCreateMetaViewList() {
            List<MetaView> metaViews = new ArrayList<>();
            metaViews.add((MetaView) findViewById(R.id.meta1));
            metaViews.add((MetaView) findViewById(R.id.meta2));
            metaViews.add((MetaView) findViewById(R.id.meta3));
            return metaViews;
        }
    }
}
