/*
 * Binds a block that has three image views (background, image, mark) and two meta views through
 * the base BlockModel binding, and collects no button views.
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

public class Block418Model extends BlockModel<Block418Model.ViewHolder> {

    public Block418Model(AbsRowModel parent, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(parent, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_418;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            // Sized for three views. An entry may be null if the layout lacks one of the ids.
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewById(R.id.background));
            imageViewList.add((ImageView) findViewById(R.id.image));
            imageViewList.add((ImageView) findViewById(R.id.mark));
        }

        @Override
        protected void initButtons() {
        }

        @Override
        protected void initMetas() {
            // Meta views are listed in the order meta_0, meta_1.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta_0));
            metaViewList.add((MetaView) findViewById(R.id.meta_1));
        }
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        // Adds nothing beyond the base binding.
        super.onBindViewData(rowViewHolder, holder, helper);
    }
}
