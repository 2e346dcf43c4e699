/*
 * Binds a block made of one image, two metas and a single button filled from buttonItemMap under
 * STAR_RANK_BTN_RANK_KEY. It has no runtime state and no event handling.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

//明星榜单
public class Block68Model extends BlockModel<Block68Model.ViewHolder> {
    /**
     * This is the buttonItemMap key for the only button this block shows.
     */
    public static final String STAR_RANK_BTN_RANK_KEY = "1";

    public Block68Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_68;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // Without button data, the button is left as the super bind set it.
        if (CollectionUtils.isNullOrEmpty(mBlock.buttonItemMap)) {
            return;
        }
        bindButton(holder, mBlock.buttonItemMap, holder.button, STAR_RANK_BTN_RANK_KEY);
    }

    @Override
    public Block68Model.ViewHolder onCreateViewHolder(View view) {
        return new Block68Model.ViewHolder(view);
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        public ButtonView button;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * buttonViewList is not set up here, so the button is reached only through this field and
         * is bound by key in onBindViewData.
         */
        @Override
        protected void initButtons() {
            button = (ButtonView) findViewById(R.id.button);
        }

        @Override
        protected void initImages() {
            // There is a single image slot, taken from the layout's img view.
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img));
        }

        @Override
        protected void initMetas() {
            // The capacity matches the two meta views added below, in the order meta1, meta2.
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
        }
    }

}
