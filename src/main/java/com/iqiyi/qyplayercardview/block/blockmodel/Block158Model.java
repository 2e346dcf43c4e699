/*
 * Block model for a horizontal layout with an image beside a title and text, using block_type_158.
 * The holder registers one image and two meta views by string id, and no buttons. onBindViewData
 * adds nothing beyond the base binding, so filling the content is left entirely to the base class.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 一级运营位——模块模板5—图片+标题+内容【水平布局】
 * （（图文）标题+导语）
 * ClassName: Block158Model
 *
 */
public class Block158Model extends BlockModel<Block158Model.ViewHolder> {

    public Block158Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(model, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_158;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView,
                                         ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    /**
     * Kept as the place for per-bind work specific to this block. Such work belongs after the
     * super call so that it runs once the base binding has finished.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder,
                               ViewHolder holder,
                               ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
    }

    /**
     * Non-static inner class, so every holder keeps a reference to the model instance that created
     * it.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
        }

        @Override
        protected void initImages() {
            // Image slot 0 is the view with the id string img.
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewByIdString("img"));
        }

        @Override
        protected void initMetas() {
            // Meta slots follow the id order: meta1_layout is at index 0 and meta2_layout is at
            // index 1.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewByIdString("meta1_layout"));
            metaViewList.add((MetaView) findViewByIdString("meta2_layout"));
        }

        /**
         * The override has an empty body, so the base initButtons logic does not run and no
         * buttons are registered.
         */
        @Override
        protected void initButtons() {
        }
    }
}
