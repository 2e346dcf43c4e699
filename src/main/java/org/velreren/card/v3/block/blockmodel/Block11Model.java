/*
 * Binds a card block that sizes to its content, with a first meta view that either stretches or
 * hugs its text, and one button group read from the block's button map. onBindViewData stores the
 * helper and the model on the view holder. The holder's main-thread event handler uses those
 * stored references and handles three actions. A publish-status action rewrites a meta text, its
 * colour and the click status. A shut-up action edits nested data under the first button. A join
 * action reselects the default button through selectBtn and then re-binds the holder. Any
 * exception in the handler is logged, not rethrown.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.ColorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

public class Block11Model extends BlockModel<Block11Model.ViewHolder> {
    /**
     * 按钮组在 buttonItemMap 中的 key
     */
    public static final String BUTTON_KEY = "1";
    private static final String TAG = "Block11Model";

    public Block11Model(AbsRowModel row, CardLayout.CardRow card_row, Block block, BlockParams params) {
        super(row, card_row, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_11;
    }

    @Override
    public int getBlockWidth(Context context, int position) {
        // The block asks for wrap-content width instead of a width computed from its position, so
        // the row gives it only the space its children need.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        viewHolder.setHelper(iCardHelper);
        viewHolder.setModel(this);
        // The cast assumes the first meta view's parent in block_type_11 is a LinearLayout,
        // because weight only has meaning there.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.metaViewList.get(0).getLayoutParams();
        // The width is only touched when there are at least two meta items. With zero or one item,
        // the params keep the values they already had, and a reused holder may carry them over
        // from an earlier bind.
        if (getBlock() != null && getBlock().metaItemList != null && getBlock().metaItemList.size() > 1) {
            String mark = getBlock().metaItemList.get(1).getIconUrl();
            // If the second meta item has a non-empty icon URL, the first meta gets weight 1 and
            // width 0 and takes the leftover row width. An empty URL gives weight 0 and wrap
            // content.
            if (!StringUtils.isEmptyStr(mark)) {
                params.weight = 1;
                params.width = 0;
            } else {
                params.weight = 0;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        // Binds the group stored under BUTTON_KEY into the holder's own buttonView field, because
        // initButtons registers no button views.
        bindButton(viewHolder, getBlock().buttonItemMap, viewHolder.buttonView, BUTTON_KEY);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        public static final String SHUT_UP_MSG = "org.velreren.video.more_option_shut_up_msg";
        ButtonView buttonView;
        public LinearLayout mLayout;
        /**
         * The model and helper are set on every bind and stay null until the first one. The
         * shut-up and join branches of the event handler read them.
         */
        private Block11Model model;
        private ICardHelper helper;

        public ViewHolder(View itemView) {
            super(itemView);
            buttonView = (ButtonView) findViewById(R.id.button1);
            mLayout = (LinearLayout) findViewById(R.id.ll_layout1);
        }

        @Override
        protected void initMetas() {
            // The capacity is only a hint and six views are added. onBindViewData resizes index 0,
            // and publish events write to index 2 or index 0.
            metaViewList = new ArrayList<>(7);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta5_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta6_layout));
        }

        @Override
        protected void initImages() {
            // Four image views are registered, indexed 0 to 3 in the order of img1 to img4.
            imageViewList = new ArrayList<>(5);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
            imageViewList.add((ImageView) findViewById(R.id.img4));
        }

        /**
         * This is left empty, so buttonViewList is not filled here. The single button is reached
         * through the buttonView field instead.
         */
        @Override
        protected void initButtons() {
        }

        public void setHelper(ICardHelper helper) {
            this.helper = helper;
        }

        public void setModel(Block11Model model) {
            this.model = model;
        }

        /**
         * Because of MAIN thread mode, the handler may set text and colours on views directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock11MessageEvent(Block11MessageEvent event) {
            if (event != null) {
                try {
                    if ("PUBLISH_STATUS_ACTION".equals(event.getAction())) {
                        // Publish branch: the handler only acts when this block's card alias_name
                        // equals the event's feed item id.
                        if (this.blockModel == null)
                            return;
                        Block block = this.blockModel.getBlock();
                        String alias_name = block.card.alias_name;
                        if (event.getFeedItemId().equals(alias_name)) {
                            TextView tx = null;
                            // The target is chosen by the meta count. With 3 meta items the status
                            // goes to metaViewList index 2, and with 2 items it goes to index 0.
                            if (block.metaItemList.size() > 2) {
                                tx = metaViewList.get(2).getTextView();
                            } else {
                                tx = metaViewList.get(0).getTextView();
                            }
                            String txt = event.getText();
                            // An empty event text keeps the current text, but the colour is still
                            // applied.
                            if (!TextUtils.isEmpty(txt)) {
                                tx.setText(txt);
                            }
                            tx.setTextColor(ColorUtil.parseColor(event.getTextColor()));
                            if (!TextUtils.isEmpty(event.getPublishStatus())) {
                                // The status is written into the click-event data, so later clicks
                                // on the block carry the new publish status.
                                block.getClickEvent().data.status = event.getPublishStatus();
                            }
                        }
                    } else if ("USER_SHUT_UP_ACTION".equals(event.getAction())) {
                        // Shut-up branch: under key "1" (the same key as BUTTON_KEY), it scans the
                        // first button's nested block list. The first block with action_type 509
                        // and a matching uid gets the new flag and text, and the loop then breaks.
                        // No re-bind follows, so only the data objects change.
                        if (!StringUtils.isEmpty(event.getUid())) {
                            Map<String, List<Button>> buttonMap = model.getBlock().buttonItemMap;
                            if (buttonMap != null) {
                                List<Button> buttons = buttonMap.get("1");
                                if (CollectionUtils.valid(buttons)) {
                                    Button button = buttons.get(0);
                                    String isShutUp = event.getIsUserShutup();
                                    String metaText = event.getText();
                                    for (Block b : button.getClickEvent().data.blockList) {
                                        if (b.getClickEvent().action_type == 509 && b.getClickEvent().data.uid.equals(event.getUid())) {
                                            b.getClickEvent().data.is_user_shutup = isShutUp;
                                            b.metaItemList.get(0).text = metaText;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else if ("USER_JOIN_ACTION".equals(event.getAction())) {
                        // Join branch: the handler only acts when the event's block id equals this
                        // model's block_id. The event text is used as the event_key to mark as
                        // default, and the holder is then re-bound with its parent holder and the
                        // stored helper.
                        String blockId = event.getBlockId();
                        if (!StringUtils.isEmpty(blockId) && blockId.equals(model.getBlock().block_id)) {
                            String shown_type = event.getText();
                            model.selectBtn(shown_type);
                            model.onBindViewData(this.getParentHolder(), this, helper);
                        }
                    }
                } catch (Exception e) {
                    // Failures anywhere in the three branches, such as a missing list, are logged
                    // here and not passed back to the event bus.
                    CardLog.e(TAG, e);
                }

            }
        }

        /**
         * Returning true opts this holder into the card event bus, which is how
         * handleBlock11MessageEvent receives events.
         */
        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }
    }

    /**
     * Every button in buttonItemList is reset to "0", then each button whose event_key equals the
     * key is set to "1". For example, keys [a, b] with "b" give a = "0" and b = "1". No match
     * leaves no default, and duplicate keys all become default. An empty key or empty list changes
     * nothing. This reads buttonItemList, not the buttonItemMap used by bindButton.
     */
    private void selectBtn(String event_key) {
        if (StringUtils.isEmpty(event_key))
            return;
        List<Button> buttons = getBlock().buttonItemList;
        if (CollectionUtils.isNullOrEmpty(buttons)) {
            return;
        }
        for (Button button : buttons) {
            button.is_default = "0";
            if (!TextUtils.isEmpty(button.event_key) && button.event_key.equals(event_key)) {
                button.is_default = "1";
            }
        }
    }
}
