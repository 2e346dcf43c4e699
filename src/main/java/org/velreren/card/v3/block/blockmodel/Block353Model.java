/*
 * Shows a block inflated from a layout resource with one image and four metas inside an inner
 * RelativeLayout. On each bind it sizes the block by how many blocks share its card. A block alone
 * on its card fills the screen width, while one of several gets a fixed 310dp width. An image that
 * is missing or has no URL is hidden instead of loaded.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block353Model extends BlockModel<Block353Model.ViewHolder> {

    public Block353Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        // The view ids that ViewHolder looks up all come from this layout resource.
        return R.layout.block_type_353;
    }

    @Override
    public Block353Model.ViewHolder onCreateViewHolder(View itemView) {
        return new Block353Model.ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
         /**
          * Found once in the constructor. onBindViewData resizes this view and sets its
          * background.
          */
         RelativeLayout blockLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            blockLayout = (RelativeLayout) findViewById(R.id.block_353_layout);
        }

        @Override
        protected void initImages() {
            // The capacities, 1 image and 4 metas, match the number of views each method adds.
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img1));
        }
        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(4);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
        }
    }

    @Override
    protected void bindImage(Image image, ImageView imageView, int width, int height, ICardHelper cardHelper) {
        // A null view is skipped outright, so the base bind never sees it.
        if (imageView==null) return;
        if (image==null || TextUtils.isEmpty(image.url)) {
            // A null image or an empty URL sets the view to GONE instead of loading it. The base
            // bindImage is then not called for this view.
            imageView.setVisibility(View.GONE);
        } else {
            super.bindImage(image, imageView, width, height, cardHelper);
        }
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        // 根据单双卡改变布局宽高
        Block block = getBlock();
        // When the block is alone on its card, it spans the screen, and the inner layout is 20dp
        // narrower. For example, on a 1080px-wide screen at 3x density, the inner width is 1080 -
        // 60 = 1020px.
        if(block.card.blockList.size() == 1) {
            viewHolder.mRootView.getLayoutParams().width = ScreenUtils.getScreenWidth();
            viewHolder.mRootView.getLayoutParams().height = UIUtils.dip2px(160);
            viewHolder.blockLayout.getLayoutParams().width = ScreenUtils.getScreenWidth() - UIUtils.dip2px(20);

        } else {
            // When the card has several blocks, the block has a fixed 310dp width and the inner
            // layout is 290dp. The 160dp height is the same in both branches.
            viewHolder.mRootView.getLayoutParams().width = UIUtils.dip2px(310);
            viewHolder.mRootView.getLayoutParams().height = UIUtils.dip2px(160);
            viewHolder.blockLayout.getLayoutParams().width = UIUtils.dip2px(310 - 20);
        }
        // 设置背景
        viewHolder.blockLayout.setBackgroundResource(R.drawable.block_324_bg);
    }
}
