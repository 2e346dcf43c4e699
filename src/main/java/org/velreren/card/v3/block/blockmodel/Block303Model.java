/*
 * Inflates block_type_303 and registers six metas, meta1 through meta6, at indices 0 to 5. There
 * are no images and no buttons. No binding is overridden, so all data binding is done by the base
 * model.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * Buttons-No:0 Images-No:0 Metas-No:6
 */
public class Block303Model extends BlockModel<Block303Model.ViewHolder> {

    public Block303Model(AbsRowModel row, CardLayout.CardRow cardRow,
                      Block block, BlockParams params) {
        super(row, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_303;
    }

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        return new ViewHolder(v);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initButtons() {
        }

        @Override
        protected void initMetas() {
            // Metas are added in id order, so each metaN ends up at index N-1.
            metaViewList = new ArrayList<>(6);

            MetaView meta0 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta0);

            MetaView meta1 = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta1);

            MetaView meta2 = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(meta2);

            MetaView meta3 = (MetaView) findViewById(R.id.meta4);
            metaViewList.add(meta3);

            MetaView meta4 = (MetaView) findViewById(R.id.meta5);
            metaViewList.add(meta4);

            MetaView meta5 = (MetaView) findViewById(R.id.meta6);
            metaViewList.add(meta5);
        }
    }
}
