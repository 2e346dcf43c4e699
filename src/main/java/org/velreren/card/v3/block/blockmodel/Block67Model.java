/*
 * Binds a block with an image, four metas and two buttons, and lets a bus event change which
 * button is highlighted at runtime. On each bind the model gives itself and the helper to its
 * holder, then fills button1 and button2 from buttonItemMap under keys "1" and "2". The holder is
 * registered on the card event bus. When a USER_JOIN_ACTION event names this block's id, the model
 * re-marks the default button from the event text and binds itself again so the views show the new
 * state.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.eventBus.Block11MessageEvent;
import org.velreren.video.card.R;

public class Block67Model extends BlockModel<Block67Model.ViewHolder> {
    /**
     * These are map keys used by onBindViewData: button1 takes the buttonItemMap entry for "1" and
     * button2 the entry for "2".
     */
    public static final String CIRCLE_RIGHT_BTN_GO_INTO_CIRCLE_AND_PLAY_KEY = "1";
    public static final String CIRCLE_RIGHT_BTN_GO_INTO_CIRCLE_KEY = "2";

    public Block67Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_67;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // The event handler keeps these so it can rebind later with the same helper and model. It
        // depends on these two calls having run at least once.
        holder.setHelper(helper);
        holder.setModel(this);
        // With a null or empty map, both buttons are left as the super call bound them.
        if (CollectionUtils.isNullOrEmpty(mBlock.buttonItemMap)) {
            return;
        }
        bindButton(holder, mBlock.buttonItemMap, holder.button1, CIRCLE_RIGHT_BTN_GO_INTO_CIRCLE_AND_PLAY_KEY);
        bindButton(holder, mBlock.buttonItemMap, holder.button2, CIRCLE_RIGHT_BTN_GO_INTO_CIRCLE_KEY);
    }

    @Override
    public Block67Model.ViewHolder onCreateViewHolder(View view) {
        return new Block67Model.ViewHolder(view);
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        public ButtonView button1;
        public ButtonView button2;

        private static final String TAG = "Block67Model.ViewHolder";
        private Block67Model model;
        private ICardHelper helper;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * This runs on the main thread because it rebinds views. Any exception, including one from
         * a model not yet set by onBindViewData, is caught and logged here and does not propagate.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock11MessageEvent(Block11MessageEvent event) {
            try {
                if (event == null) {
                    return;
                }
                if ("USER_JOIN_ACTION".equals(event.getAction())) {
                    String blockId = event.getBlockId();
                    // Only the holder whose model owns the named block reacts, and an empty id
                    // matches no block.
                    if (!StringUtils.isEmpty(blockId) && blockId.equals(model.getBlock().block_id )) {
                        model.selectBtn(event.getText());
                        // Rebinding makes the buttons redraw with the is_default flags that
                        // selectBtn just changed.
                        model.onBindViewData(getParentHolder(), this , helper);
                    }
                }
            }
            catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        public void setHelper(ICardHelper helper) {
            this.helper = helper;
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(2);
            button1 = (ButtonView) findViewById(R.id.button1);
            button2 = (ButtonView) findViewById(R.id.button2);
            buttonViewList.add(button1);
            buttonViewList.add(button2);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            imageViewList.add((ImageView) findViewById(R.id.img));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(4);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
        }

        public void setModel(Block67Model model) {
            this.model = model;
        }
    }

    /**
     * Every button whose event_key equals the given text becomes default, and every other button
     * is cleared, including buttons with no key. For example, keys "1" and "2" with event "2"
     * leave only the second button with is_default "1". Two buttons sharing a matching key would
     * both be marked. An empty event or empty list leaves all flags untouched.
     */
    private void selectBtn(String event) {
        if (StringUtils.isEmpty(event)) {
            return;
        }

        List<Button> buttonItemList = getBlock().buttonItemList;

        if (CollectionUtils.isNullOrEmpty(buttonItemList)) {
            return;
        }

        for (Button button : buttonItemList) {
            button.is_default = "0";
            if (TextUtils.isEmpty(button.event_key)) {
                continue;
            }
            if (button.event_key.equals(event)) {
                button.is_default = "1";
            }
        }
    }

}
