/*
 * Renders block type 169 from the block_type_169 layout with one button, one image and two meta
 * views. The holder fills its lists in its init methods. The background hook is routed through
 * applyBackgroundAndHeight, which applies the base background first and then fixes the root view's
 * height at 96dp.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block169Model  extends BlockModel {

    public Block169Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    protected void setBackground(BlockViewHolder holder, int position, Block block) {
        // The cast requires a holder built by onCreateViewHolder here; any other BlockViewHolder
        // subtype throws ClassCastException.
        applyBackgroundAndHeight((ViewHolder) holder, position, block);
    }

    protected void applyBackgroundAndHeight(Block169Model.ViewHolder viewHolder, int position, Block block) {
        // The base background runs first, so the height change below is made on top of whatever
        // the base step set up.
        super.setBackground(viewHolder, position, block);
        // This relies on the root view already having layout params; a null here would throw. The
        // params object is changed in place and is not passed back through setLayoutParams.
        ViewGroup.LayoutParams params = viewHolder.mRootView.getLayoutParams();
        // The height is 96dp converted to pixels for the current screen density.
        params.height = UIUtils.dip2px(96f);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_169;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            // The capacity matches the single view added; the button view ends up at index 0.
            buttonViewList = new ArrayList<>(1);
            ButtonView buttonView = (ButtonView) findViewById(R.id.button);
            buttonViewList.add(buttonView);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView imageView = (ImageView) findViewById(R.id.image);
            imageViewList.add(imageView);
        }

        @Override
        protected void initMetas() {
            // The add order fixes the indexes: meta1 is at 0 and meta2 at 1.
            metaViewList = new ArrayList<>(2);
            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
            MetaView meta2 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta2);
        }
    }
}
