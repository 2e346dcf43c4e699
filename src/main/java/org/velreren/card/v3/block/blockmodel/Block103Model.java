/*
 * Describes a block whose view is inflated from the block_type_103 layout resource rather than
 * built in code. Its holder collects four text metas and one poster image from that layout.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block103Model extends BlockModel<Block103Model.ViewHolder> {

    public Block103Model(AbsRowModel parent, CardLayout.CardRow row, Block item, BlockParams blockParams) {
        super(parent, row, item, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_103;
    }

    @Override
    public Block103Model.ViewHolder onCreateViewHolder(View view){
        return new Block103Model.ViewHolder(view);
    }

    public static class ViewHolder extends BlockModel.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initMetas() {
            // The order is live status, count, name, title. Index 2 is the name, and its text view
            // has font padding turned off.
            metaViewList =  new ArrayList<>(4);
            metaViewList.add((MetaView)findViewById(R.id.live_status_btn));
            metaViewList.add((MetaView)findViewById(R.id.live_num));
            metaViewList.add((MetaView)findViewById(R.id.live_name));
            metaViewList.add((MetaView)findViewById(R.id.live_title));
            metaViewList.get(2).getTextView().setIncludeFontPadding(false);
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initImages() {
            // The poster is the only image collected from the layout.
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView)findViewById(R.id.poster));
        }

    }
}
