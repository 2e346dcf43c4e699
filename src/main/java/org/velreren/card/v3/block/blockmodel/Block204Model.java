/*
 * Lays out a two-button block whose buttons work as a toggle between tag ids "37" and "38". The
 * selected id is kept in one static field shared by every instance. Each bind refreshes both
 * buttons against that id, so a change through setTagId affects the next bind of every block of
 * this type.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.video.card.R;

public class Block204Model extends BlockModel<Block204Model.ViewHolder> {

    public static String CHINESE_MANGA = "37";
    public static String JAPANESE_MANGA = "38";
    /**
     * The static field is shared across all models and holders and starts as CHINESE_MANGA.
     */
    private static String tagId = CHINESE_MANGA;

    public Block204Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_204;
    }

    @Override
    public void bindButton(AbsViewHolder holder, IconTextView buttonView, String btnType) {
        // Only delegates to the base implementation.
        super.bindButton(holder, buttonView, btnType);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(holder, viewHolder, iCardHelper);
        // Reapplied on each bind so the holder's buttons reflect the current shared tag id.
        viewHolder.updateButtonStatus(tagId);
    }

    public static String getTagId() {
        return tagId;
    }

    public static void setTagId(String tagId) {
        Block204Model.tagId = tagId;
    }

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        return new ViewHolder(v);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
        }

        /**
         * Stores id as the shared tag and maps i to tag i+37, so button1 pairs with "37" and
         * button2 with "38". The matching button is refreshed with 0 and the other with 1. For
         * example, id "38" gives button1 1 and button2 0. This needs two entries in
         * buttonViewList.
         */
        public void updateButtonStatus(String id) {
            setTagId(id);
            for (int i = 0; i < 2; i++) {
                String currentTag = String.valueOf(i + 37);
                ButtonView button = buttonViewList.get(i);
                getEventBinder();
                EventData data = EventBinder.getEventData(button, "click_event");
                if (TextUtils.equals(currentTag, id)) {
                    CardDataUtils.refreshButtonView(getAdapter(), this, data, button, 0);
                } else {
                    CardDataUtils.refreshButtonView(getAdapter(), this, data, button, 1);
                }
            }
        }

        @Override
        protected void initButtons() {
            // The add order makes button1 index 0 and button2 index 1, which updateButtonStatus
            // relies on.
            buttonViewList = new ArrayList<>(2);
            ButtonView button1 = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(button1);

            ButtonView button2 = (ButtonView) findViewById(R.id.button2);
            buttonViewList.add(button2);
        }
    }
}
