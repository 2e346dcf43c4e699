/*
 * Binds a block from layout block_type_40 with two images, four meta views and a background image,
 * and makes both its row and its own root transparent. After binding it waits for the first layout
 * pass with a non-zero height, then stretches the background image to the block's measured width
 * and height. On Android versions before KitKat it also moves the first image up by the status bar
 * height.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.ScreenTool;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block40Model extends BlockModel<Block40Model.ViewHolder> {

    public Block40Model(AbsRowModel card, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(card, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_40;
    }

    @Override
    public void onBindViewData(final RowViewHolder rowViewHolder, final ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
        rowViewHolder.mRootView.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.mRootView.setBackgroundColor(Color.TRANSPARENT);
        final View viewGroup = viewHolder.itemView;
        // The listener stays through passes that report height 0 and removes itself on the first
        // pass with a positive height, so the resize runs once per bind.
        viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (viewGroup.getHeight() > 0) {
                    viewGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // The existing params are changed and set back, so imgBg takes the block's
                    // measured size; a block measured at 1080 by 600 px gives imgBg 1080 by 600.
                    ViewGroup.LayoutParams layoutParams = viewHolder.imgBg.getLayoutParams();
                    layoutParams.height = viewGroup.getHeight();
                    layoutParams.width = viewGroup.getWidth();
                    viewHolder.imgBg.setLayoutParams(layoutParams);
                }
            }
        });

        // From KitKat on the method ends here, so the margin change below applies only to older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return;
        }

        if (CollectionUtils.isNullOrEmpty(viewHolder.imageViewList)) {
            return;
        }

        ImageView imageView = viewHolder.imageViewList.get(0);
        RelativeLayout.LayoutParams parm = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The cast assumes the first image sits in a RelativeLayout; a 60 px top margin with a 24
        // px status bar becomes 36 px.
        parm.topMargin -= ScreenTool.getStatusBarHeight(imageView.getContext());
    }

    @Override
    public ViewHolder onCreateViewHolder(final View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Kept outside imageViewList; only the global layout listener in onBindViewData resizes
         * it.
         */
        private ImageView imgBg;

        public ViewHolder(View itemView) {
            super(itemView);
            imgBg = (ImageView) findViewById(R.id.img_bg);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(2);
            ImageView iv1 = (ImageView) findViewById(R.id.img1);
            ImageView iv2 = (ImageView) findViewById(R.id.img2);
            imageViewList.add(iv1);
            imageViewList.add(iv2);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(4);
            MetaView mv1 = (MetaView) findViewById(R.id.meta1);
            MetaView mv2 = (MetaView) findViewById(R.id.meta2);
            MetaView mv3 = (MetaView) findViewById(R.id.meta3);
            MetaView mv4 = (MetaView) findViewById(R.id.meta4);
            metaViewList.add(mv1);
            metaViewList.add(mv2);
            metaViewList.add(mv3);
            metaViewList.add(mv4);
        }

        @Override
        protected void initButtons() {

        }
    }
}
