/*
 * Binds a block of type 165 whose single meta view shows a label chosen by the order value that
 * CartoonUPOrderPopDialog holds statically. After the base class binds the meta, bindMeta reads
 * the block's click-event data and uses the parsed order as an index into its blockList. If that
 * entry has a first meta text, the text is written over meta1. The holder also offers direct text
 * updates and a 200 ms icon rotation for showing and hiding the pop-up, and it is flagged for the
 * card event bus.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.pop.CartoonUPOrderPopDialog;
import org.velreren.video.card.R;

public class Block165Model extends BlockModel<Block165Model.ViewHolder> {

    public static final String CARTOON_UP_NEW_ORDER = "0";
    public static final String CARTOON_UP_HOT_ORDER = "1";

    public Block165Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_165;
    }

    @Override
    public Block165Model.ViewHolder onCreateViewHolder(View itemView) {
        return new Block165Model.ViewHolder(itemView);
    }

    /**
     * The base meta binding runs first, so the label for the current order replaces whatever text
     * the base wrote, but only when that label is non-empty.
     */
    @Override
    protected void bindMeta(AbsViewHolder holder, Meta meta, MetaView metaView, int position, int width,
                            ICardHelper cardHelper) {
        super.bindMeta(holder, meta, metaView, position, width, cardHelper);
        Block165Model.ViewHolder viewHolder = (Block165Model.ViewHolder) holder;
        viewHolder.showMetaText(getUpdataMetaView());
    }

    /**
     * Returns the first meta text of the blockList entry picked by the current order. Returns ""
     * when the order is empty while click data exists, when there is no click data, when blockList
     * is empty or has no entry for the order, or when that entry has no meta or no text.
     */
    private String getUpdataMetaView() {
        // This early return fires only when click data exists. Without click data the code still
        // reaches the parse, and the null checks that follow produce "".
        if (TextUtils.isEmpty(CartoonUPOrderPopDialog.getOrder()) && (mBlock != null && mBlock.getClickEvent() != null
                && mBlock.getClickEvent().data != null)) {
            return "";
        }
        // Example: order "1" with a blockList of two entries whose second entry has first meta
        // text "Hot" returns "Hot". An order index outside blockList fails the position check and
        // gives "".
        int order = StringUtils.parseInt(CartoonUPOrderPopDialog.getOrder());
        if (mBlock != null && mBlock.getClickEvent() != null && mBlock.getClickEvent().data != null
                && CollectionUtils.isValidPosition(mBlock.getClickEvent().data.blockList, order)) {
            if (mBlock.getClickEvent().data.blockList.get(order) == null
                    || CollectionUtils.isNullOrEmpty(mBlock.getClickEvent().data.blockList.get(order).metaItemList)
                    || TextUtils.isEmpty(mBlock.getClickEvent().data.blockList.get(order).metaItemList.get(0).text)) {
                return "";
            }
            return mBlock.getClickEvent().data.blockList.get(order).metaItemList.get(0).text;
        }
        return "";
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * This is the same view as index 0 of metaViewList, so the base binding and the two
         * setters below all write to one widget.
         */
        private MetaView mMetaView1;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Empty text is ignored, which keeps the text set by the base binding.
         */
        void showMetaText(String text) {
            if (!TextUtils.isEmpty(text)) {
                mMetaView1.setText(text);
            }
        }

        /**
         * Unlike showMetaText, this sets the text even when it is empty.
         */
        public void updataOrderStatus(String text) {
            mMetaView1.setText(text);
        }

        /**
         * No images are collected for this block.
         */
        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            mMetaView1 = (MetaView) findViewById(R.id.meta1);
            metaViewList = new ArrayList<>(1);
            metaViewList.add(mMetaView1);
        }

        /**
         * Turns the meta icon to 180 degrees over 200 ms. hidePopAnimation turns it on to 360
         * degrees, which looks the same as the starting angle.
         */
        public void showPopAnimation() {
            mMetaView1.getIconView().animate().rotationBy(0.5f).rotation(180f).setDuration(200).start();
        }

        public void hidePopAnimation() {
            mMetaView1.getIconView().animate().rotationBy(0.5f).rotation(360f).setDuration(200).start();
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        protected void initButtons() {
        }
    }
}
