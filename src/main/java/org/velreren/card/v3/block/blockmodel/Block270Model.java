/*
 * Ties a block to the block_type_270 layout and provides a view holder that collects two meta
 * views and three button views by id, with no images. The bind and view-creation overrides only
 * call up to BlockModel, so all binding behaviour comes from the base class. Holder creation goes
 * through buildViewHolder, which gives subclasses one place to swap in another holder.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block270Model extends BlockModel<Block270Model.ViewHolder> {

    public Block270Model(AbsRowModel absRowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(absRowModel, cardRow, block, params);
    }

    /**
     * Factory hook called by onCreateViewHolder; because it is protected, a subclass can override
     * it to return its own holder for the same layout.
     */
    protected Block270Model.ViewHolder buildViewHolder(View view) {
        return new Block270Model.ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_270;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
    }

    @Override
    protected View onCreateView(ViewGroup viewGroup) {
        return super.onCreateView(viewGroup);
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return buildViewHolder(view);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            // Index 0 is meta1 and index 1 is meta2.
            metaViewList = new ArrayList(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }

        @Override
        protected void initButtons() {
            // Index 0 is button1, 1 is button2 and 2 is button3, following the id order, with
            // capacity 3 to match.
            buttonViewList = new ArrayList(3);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            buttonViewList.add((ButtonView) findViewById(R.id.button2));
            buttonViewList.add((ButtonView) findViewById(R.id.button3));
        }


    }
}
