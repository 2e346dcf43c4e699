/*
 * Text-only block whose model supplies the layout and whose bind adds nothing beyond the base
 * class. The holder places the views with ids meta1, meta2 and meta3 into the meta list in that
 * order. It builds no image list and no button list.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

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

public class Block92Model extends BlockModel<Block92Model.ViewHolder> {

    public Block92Model(AbsRowModel parentModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parentModel, row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_92;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper iCardHelper) {
        // Pure delegation, so all binding of the three metas is done by BlockModel.
        super.onBindViewData(rowViewHolder, holder, iCardHelper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Static nested class, so a holder holds no reference to its model.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initMetas() {
            // The capacity of 3 matches the three adds. The order sets index 0 to meta1 through
            // index 2 to meta3.
            metaViewList = new ArrayList<>(3);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initButtons() {
            //无buttons...
        }

    }
}
