/*
 * Block model for a cover-image block using block_type_154 that shows one wide banner image. After
 * the base binding, onBindViewData sizes that image from the screen width. It recomputes the width
 * and height on every bind and writes them back as RelativeLayout params with fixed dp margins.
 * The holder registers only the image and leaves metas and buttons empty.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;

import org.teldetix.video.tools.PlayTools;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 合刊图 标题+导语+1张卡片,播单封面图专用
 * Block154Model
 *
 */
public class Block154Model extends BlockModel<Block154Model.ViewHolder> {

    public Block154Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(model, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_154;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView,
                                         ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder,
                               ViewHolder holder,
                               ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, holder, iCardHelper);

        // There is nothing to size when the image list is missing or empty. There is also no way
        // to read the screen width without a root view.
        if (holder.imageViewList == null || holder.imageViewList.isEmpty()) {
            return;
        }

        if (holder.mRootView == null) {
            return;
        }
        int screenWidth = ScreenUtils.getWidth(holder.mRootView.getContext());

        // Example: with a 1080 px screen and dpTopx(24) returning 72, imageViewWidth is 1008.
        // Integer division then gives a height of 1008 * 140 / 1050 = 134, which keeps the
        // 1050:140 ratio.
        int imageViewWidth = screenWidth - PlayTools.dpTopx(24);
        int imageViewHeight = imageViewWidth * 140 / 1050;

        // The cast requires the image's parent to be a RelativeLayout; any other parent type
        // throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder
                .imageViewList.get(0).getLayoutParams();
        layoutParams.height = imageViewHeight;
        // The width written to the params comes from the screen width minus 20 dp, while the
        // height above was derived from the screen width minus 24 dp.
        layoutParams.width = screenWidth - PlayTools.dpTopx(20);

        // Margins are 12 dp on the left and right, 7 dp on top and none at the bottom.
        // setLayoutParams is called so the changed params take effect.
        layoutParams.setMargins(PlayTools.dpTopx(12), PlayTools.dpTopx(7), PlayTools.dpTopx(12), 0);
        holder.imageViewList.get(0).setLayoutParams(layoutParams);
    }


    public class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            imageViewList.add((ImageView) findViewByIdString("img1"));
        }

        @Override
        protected void initMetas() {
        }

        @Override
        protected void initButtons() {
        }
    }

}
