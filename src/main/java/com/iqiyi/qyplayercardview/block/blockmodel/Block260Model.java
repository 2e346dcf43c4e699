/*
 * Binds a block of four meta views and one image from block_type_260, with no buttons, and leaves
 * all data binding to the base BlockModel. onCreateViewHolder goes through buildViewHolder, so a
 * subclass can supply a different holder by overriding that one method. The holder is an inner
 * class, so each instance keeps a reference to the Block260Model that created it.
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

public class Block260Model extends BlockModel<Block260Model.ViewHolder> {

    public Block260Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel,cardRow,block,params);

    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return buildViewHolder(view);
    }

    protected ViewHolder buildViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_260;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder,holder,helper);
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View contentView) {
            super(contentView);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>();
            // Ids meta1 to meta4 map to indices 0 to 3 in metaViewList.
            metaViewList.add((MetaView) findViewByIdString("meta1"));
            metaViewList.add((MetaView) findViewByIdString("meta2"));
            metaViewList.add((MetaView) findViewByIdString("meta3"));
            metaViewList.add((MetaView) findViewByIdString("meta4"));
        }

        /**
         * This method is empty, so buttonViewList is not assigned here.
         */
        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            // The only image is the view with id string img, at index 0.
            imageViewList.add((ImageView) findViewByIdString("img"));
        }
    }
}
