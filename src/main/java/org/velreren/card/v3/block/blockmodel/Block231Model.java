/*
 * Block view model that inflates block_type_231 and registers four meta views (meta0 to meta3) and
 * one image with the base BlockModel. All data binding is inherited, and no button views are
 * registered.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block231Model extends BlockModel<Block231Model.ViewHolder> {
    public Block231Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_231;
    }

    @Override
    public Block231Model.ViewHolder onCreateViewHolder(View view) {
        return new Block231Model.ViewHolder(view);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        // This is pure delegation, because block 231 adds nothing beyond the base binding.
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        protected void initMetas() {
            // The meta ids start at meta0 here, so each list index equals its id suffix.
            metaViewList = new ArrayList<>(4);
            metaViewList.add((MetaView) findViewById(R.id.meta0));
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            // The single image is found by the id R.id.image rather than img1.
            ImageView img1 = (ImageView) findViewById(R.id.image);
            imageViewList.add(img1);
        }

        @Override
        protected void initButtons() {

        }
    }
}
