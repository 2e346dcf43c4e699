/*
 * Shows an age block with two buttons, a default one and a selected one, both carrying the chosen
 * age as text. bindButton hides every button not marked default after the base binding, and
 * onBindViewData then looks up the age saved in shared preferences and writes its label to both
 * buttons. The holder listens on the card event bus for a sticky Block156MessageEvent and, on a
 * "click" action, clicks the second button.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.card.v3.eventBus.Block156MessageEvent;
import org.velreren.video.card.R;

public class Block156Model extends BlockModel<Block156Model.ViewHolder> {

    public Block156Model(AbsRowModel block, CardLayout.CardRow row, Block data, BlockParams blockParams) {
        super(block, row, data, blockParams);
    }

    @Override
    public void bindButton(AbsViewHolder holder, Button button, IconTextView view, ICardHelper helper, boolean isDefaultView) {
        super.bindButton(holder, button, view, helper, isDefaultView);
        // Only default buttons stay visible; any other is hidden after the base has bound it.
        if (!button.isDefault()) {
            ViewUtils.goneView(view.getView());
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_156;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new Block156Model.ViewHolder(itemView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block156Model.ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // Runs after the base binding, so the age text is written last and is what stays on both
        // buttons.
        bindAgeText((BlockViewHolder) holder);
    }

    private void bindAgeText(BlockViewHolder holder) {
        String selectedAgeId = SharedPreferencesFactory.get(CardContext.getContext(), "key_selected_age_id", "");
        if (mBlock != null) {
            try {
                //clickevent block list
                List<Block> blocklist = mBlock.buttonItemList.get(1).actions.get("click_event").data.blockList;
                if (!CollectionUtils.isNullOrEmpty(blocklist)) {
                    int count = blocklist.size();
                    for (int i = 0; i < count; i++) {
                        Block block = blocklist.get(i);
                        DebugLog.d("Block156Model", "BlockId [", i, "].id = ", block.block_id);
                        // Only a block of type 13 whose id equals the saved age id counts; the
                        // first such block with a non-empty first button text wins and the method
                        // returns.
                        if (block.block_type == 13 && TextUtils.equals(block.block_id, selectedAgeId)) {
                            if (!CollectionUtils.isNullOrEmpty(block.buttonItemList) && !TextUtils.isEmpty(block.buttonItemList.get(0).text)) {
                                ((ViewHolder) holder).updateAge(block.buttonItemList.get(0).text);
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CardLog.e("Block156Model", e);
            }
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        private ButtonView mBtn0;
        private ButtonView mBtn1;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Being sticky, the subscriber also receives the last such event posted before it
         * registered; ThreadMode.MAIN delivers it on the Android main thread, where clicking a
         * view is allowed.
         */
        @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
        public void handlePageEvent(Block156MessageEvent event) {
            if (event == null) return;
            if (event.getAction().equals("click")) {
                // Clicks the selected-age button only when this holder is bound to a
                // Block156Model.
                if (blockModel instanceof Block156Model) mBtn1.performClick();
            }
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(2);
            mBtn0 = (ButtonView) this.findViewById(R.id.btn_default);
            mBtn1 = (ButtonView) this.findViewById(R.id.btn_selected);
            buttonViewList.add(mBtn0);
            buttonViewList.add(mBtn1);
        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initImages() {

        }

        /**
         * Leaves exactly one of the two buttons shown: if the default one is visible it is hidden
         * and the selected one shown, otherwise the selected one is hidden and the default one
         * shown.
         */
        public void toggle() {
            ButtonView v = null;
            if (mBtn0.getView().getVisibility() == View.VISIBLE) {
                goneView(mBtn0.getView());
                v = mBtn1;
            } else {
                goneView(mBtn1.getView());
                v = mBtn0;
            }
            visibileView(v.getView());
        }

        public void updateAge(String age) {
            mBtn0.setText(age);
            mBtn1.setText(age);
        }
    }
}
