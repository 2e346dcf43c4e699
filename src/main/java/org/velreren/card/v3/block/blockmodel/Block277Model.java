/*
 * Binds a block using the block_type_277 layout, which holds one button and four metas, and before
 * the normal binding replaces every empty meta text with a single space.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

@SuppressWarnings("all")
public class Block277Model extends BlockModel<Block277Model.ViewHolder> {
    public Block277Model(AbsRowModel parentModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parentModel, row, block, blockParams);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>();
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            // Metas are looked up by the ids meta1 to meta4 in the layout returned by getLayoutId,
            // in that order.
            metaViewList = new ArrayList<>();
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
        }
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        return newViewHolder(view);
    }

    protected ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    private boolean isBlankMeta(Meta meta) {
        // True for null as well as empty text.
        return TextUtils.isEmpty(meta.text);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        // The space is written into the block's own data, so it stays for later binds and for any
        // other reader of these metas; this runs before super so the base binding already sees the
        // replaced text.
        for (Meta meta : mBlock.metaItemList) {
            if (isBlankMeta(meta)) {
                meta.text = " ";
            }
        }
        super.onBindViewData(rowViewHolder, holder, helper);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_277;
    }
}
