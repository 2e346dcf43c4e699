/*
 * Shows a block of type 167 with three images, seven metas and one button, taken either from the
 * block_type_167 layout or from the view tree that translateXML builds in code with the same ids.
 * On each bind the model hands itself and the card helper to its holder. The holder then reacts to
 * three event-bus messages on the main thread. Each handler checks that the event targets this
 * block and edits the block's button or click-event data in place (selected flags, texts, status).
 * For most actions it then calls onBindViewData again so the views show the change, which means a
 * holder must be bound once before its handlers can rebind.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.Block11MessageEvent;
import org.velreren.card.v3.eventBus.Block13MessageEvent;
import org.velreren.card.v3.eventBus.Block167MessageEvent;
import org.velreren.video.card.R;

public class Block167Model extends BlockModel<Block167Model.ViewHolder> {

    /**
     * This action string is matched in handleBlock13MessageEvent to apply a star change.
     */
    public static final String STAR_CHANGE = "org.velreren.video.star_data_change";
    /**
     * This is the key in buttonItemMap for the button list bound to the single button view. The
     * event handlers read the same entry with the literal "1".
     */
    public static final String BUTTON_KEY = "1";

    public Block167Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_167;
    }

    /**
     * super binds the images and metas first. The helper and the model are then stored on the
     * holder so its event handlers can rebind later with the same objects. When buttonItemMap is
     * empty, the button binding is skipped.
     */
    @Override
    public void onBindViewData(RowViewHolder parentHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(parentHolder, holder, cardHelper);
        holder.setHelper(cardHelper);
        holder.setModel(this);
        if (CollectionUtils.isNullOrEmpty(mBlock.buttonItemMap)) {
            return;
        }
        // The buttons stored under key "1" go to the only view in buttonViewList, the one with id
        // R.id.button.
        bindButton(holder, getBlock().buttonItemMap, holder.buttonViewList.get(0), BUTTON_KEY);
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * Buttons under key btn whose click-event sub_type equals subType become default ("1"), and
     * all others "0". Their text becomes star unless star is "0". Example: buttons with sub_type 1
     * and 2, subType 2 and star "12": the second becomes default with text "12" and the first is
     * cleared. With star "0" the second is still selected but keeps its text. An empty star or a
     * missing list changes nothing.
     */
    public void setStar(String btn, int subType, String star) {
        if (TextUtils.isEmpty(star)) {
            return;
        }
        List<org.velreren.basecard.v3.data.element.Button> buttons = getBlock().buttonItemMap.get(btn);
        if (CollectionUtils.isNullOrEmpty(buttons)) {
            return;
        }
        for (org.velreren.basecard.v3.data.element.Button button : buttons) {
            button.is_default = "0";
            if (button.getClickEvent().sub_type == subType) {
                button.is_default = "1";
                if (!TextUtils.isEmpty(star) && !star.equals("0")) {
                    button.text = star;
                }
            }
        }
    }

    /**
     * This follows the same pattern as setStar but works over buttonItemList and matches by
     * event_key, so every button whose key equals btnAction ends up "1". An empty btnAction
     * changes nothing, so the old selection stays.
     */
    private void selectBtn(String btnAction) {
        if (!TextUtils.isEmpty(btnAction)) {
            List<org.velreren.basecard.v3.data.element.Button> buttons = getBlock().buttonItemList;
            if (!CollectionUtils.isNullOrEmpty(buttons)) {
                for (org.velreren.basecard.v3.data.element.Button b : buttons) {
                    b.is_default = "0";

                    if (b.event_key.equals(btnAction)) {
                        b.is_default = "1";
                    }
                }
            }
        }
    }

    /**
     * Builds the layout in code. div1 is the root RelativeLayout and holds img1. div2, aligned to
     * the right, holds img3, img2 and the button in that order. div3 spans the width between img1
     * and div2 and holds meta1 to meta4. div5 sits below div3 and holds meta5 to meta7.
     */
    @Override
    public View translateXML(ViewGroup parent) {
        Context context = parent.getContext();
        Resources resources = context.getResources();

// 根布局，宽高通过getParams获取
        RelativeLayout div1 = new RelativeLayout(context);
        // The root's size comes from getParams, using the block width for mPosition and the id of
        // the block to its left.
        div1.setLayoutParams(getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId));

//img1属性
        QiyiDraweeView img1 = new QiyiDraweeView(context);
        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        img1.setId(R.id.img1);
        img1.setLayoutParams(rlp2);
        div1.addView(img1);

//二级div,img3、img2和button的parent
        LinearLayout div2 = new LinearLayout(context);
        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This id must be set because div3 is placed LEFT_OF R.id.ll_layout3. A RelativeLayout
        // rule whose anchor id is not found among the siblings has no effect.
        div2.setId(R.id.ll_layout3);
        rlp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        div2.setOrientation(LinearLayout.HORIZONTAL);
        div2.setLayoutParams(rlp3);
        div1.addView(div2);

//img3属性
        QiyiDraweeView img3 = new QiyiDraweeView(context);
        LinearLayout.LayoutParams llp5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        img3.setId(R.id.img3);
        img3.setLayoutParams(llp5);
        div2.addView(img3);
//img2属性
        QiyiDraweeView img2 = new QiyiDraweeView(context);
        LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        img2.setId(R.id.img2);
        img2.setLayoutParams(llp4);
        div2.addView(img2);
//button属性
        ButtonView button = new ButtonView(context);
        LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        button.setId(R.id.button);
        button.setLayoutParams(llp6);
        div2.addView(button);
//第一个相对布局，位于img1与二级div之间
        RelativeLayout div3 = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlp7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        div3.setId(R.id.rl_layout1);
        // LEFT_OF the right-hand group and RIGHT_OF img1 together confine div3 to the gap between
        // them, even though its width is MATCH_PARENT.
        rlp7.addRule(RelativeLayout.LEFT_OF, R.id.ll_layout3);
        rlp7.addRule(RelativeLayout.RIGHT_OF, R.id.img1);
        div3.setLayoutParams(rlp7);
        div1.addView(div3);

//第一个线性布局，包含meta1到meta4
        LinearLayout div4 = new LinearLayout(context);
        RelativeLayout.LayoutParams rlp8 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        div4.setOrientation(LinearLayout.HORIZONTAL);
        div4.setLayoutParams(rlp8);
        div3.addView(div4);

//meta1属性
        MetaView meta1 = new MetaView(context);
        // applyDimension of 0 dip gives 0 px, so meta1's width comes only from its weight of 1. It
        // shares what div4 has left after meta2 to meta4 are measured.
        LinearLayout.LayoutParams llp9 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);
        meta1.setId(R.id.meta1);
        llp9.weight = 1f;
        meta1.setLayoutParams(llp9);
        div4.addView(meta1);
//meta2属性
        MetaView meta2 = new MetaView(context);
        LinearLayout.LayoutParams llp10 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        meta2.setId(R.id.meta2);
        meta2.setLayoutParams(llp10);
        div4.addView(meta2);
//meta3属性
        MetaView meta3 = new MetaView(context);
        LinearLayout.LayoutParams llp11 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        meta3.setId(R.id.meta3);
        meta3.setLayoutParams(llp11);
        div4.addView(meta3);
//meta4属性
        MetaView meta4 = new MetaView(context);
        LinearLayout.LayoutParams llp12 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        meta4.setId(R.id.meta4);
        meta4.setLayoutParams(llp12);
        div4.addView(meta4);
//第二个线性布局，位于第一个相对布局下方，包含meta5到meta7
        LinearLayout div5 = new LinearLayout(context);
        RelativeLayout.LayoutParams rlp13 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        div5.setOrientation(LinearLayout.HORIZONTAL);
        // BELOW rl_layout1 puts meta5 to meta7 on a second line, and RIGHT_OF img1 lines that row
        // up with div3's left edge.
        rlp13.addRule(RelativeLayout.BELOW, R.id.rl_layout1);
        rlp13.addRule(RelativeLayout.RIGHT_OF, R.id.img1);
        div5.setLayoutParams(rlp13);
        div1.addView(div5);
//meta5属性
        MetaView meta5 = new MetaView(context);
        // Uses the same zero-width, weight 1 pattern as meta1, for the second row.
        LinearLayout.LayoutParams llp14 = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, resources.getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);
        meta5.setId(R.id.meta5);
        llp14.weight = 1f;
        meta5.setLayoutParams(llp14);
        div5.addView(meta5);
//meta6属性
        MetaView meta6 = new MetaView(context);
        LinearLayout.LayoutParams llp15 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        meta6.setId(R.id.meta6);
        meta6.setLayoutParams(llp15);
        div5.addView(meta6);
//meta7属性
        MetaView meta7 = new MetaView(context);
        LinearLayout.LayoutParams llp16 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        meta7.setId(R.id.meta7);
        meta7.setLayoutParams(llp16);
        div5.addView(meta7);

        return div1;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public static final String SHUT_UP_MSG = "org.velreren.video.more_option_shut_up_msg";

        private static final String TAG = "Block167Model.ViewHolder";

        /**
         * helper and model stay null until the first onBindViewData. handleBlock13MessageEvent and
         * handleBlock167MessageEvent return early while model is null.
         */
        private ICardHelper helper;
        private Block167Model model;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // Index 0 is img1, 1 is img2 and 2 is img3, which differs from the order img3, img2 in
            // which translateXML adds them to div2.
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
            imageViewList.add((ImageView) findViewById(R.id.img3));
        }

        @Override protected void initMetas() {
            // The seven metas are added in id order, and handleBlock11MessageEvent picks index 2
            // or 0 from this list.
            metaViewList = new ArrayList<>(7);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
            metaViewList.add((MetaView) findViewById(R.id.meta6));
            metaViewList.add((MetaView) findViewById(R.id.meta7));
        }

        @Override protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewById(R.id.button));
        }

        @Override public boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Handles three actions. Any exception thrown while reading or editing the block data is
         * caught and logged under TAG, and changes made before the failing step are kept.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock11MessageEvent(Block11MessageEvent event) {
            if (event == null) {
                return;
            }
            try {
                if ("PUBLISH_STATUS_ACTION".equals(event.getAction())) {
                    if (blockModel != null) {
                        Block mBlock = blockModel.getBlock();
                        // For publish updates, the target is the block whose card alias_name
                        // equals the event's feed item id.
                        String mFeedId = mBlock.card.alias_name;
                        if (event.getFeedItemId().equals(mFeedId)) {
                            int deffLength = 0;
                            // Chooses which meta shows the status: meta3 (index 2) when there are
                            // three or more metas, otherwise meta1 (index 0). Example: a
                            // metaItemList of size 3 gives index 2, and size 2 gives index 0.
                            if (mBlock.metaItemList.size() > 2) {
                                deffLength = 2;
                            } else {
                                deffLength = 0;
                            }
                            MetaView visibleMeta = metaViewList.get(deffLength);
                            TextView textView = visibleMeta.getTextView();
                            String txt = event.getText();
                            if (!TextUtils.isEmpty(txt)) {
                                textView.setText(txt);
                            }
                            // The color is applied even when the text is left unchanged. The new
                            // text goes only to the view, while the publish status is stored in
                            // the click-event data.
                            textView.setTextColor(ColorUtil.parseColor(event.getTextColor()));
                            if (!TextUtils.isEmpty(event.getPublishStatus())) {
                                mBlock.getClickEvent().data.status = event.getPublishStatus();
                            }
                        }
                    }
                } else if ("USER_SHUT_UP_ACTION".equals(event.getAction())) {
                    // Searches the blockList behind the first button under key "1" for the first
                    // block with action_type 509 and the event's uid. It stores the shut-up flag
                    // there and sets that block's first meta text to the event text. Later matches
                    // are left alone, and no rebind follows.
                    if (!TextUtils.isEmpty(event.getUid())) {
                        Map<String, List<Button>> buttonItemMap = model.getBlock().buttonItemMap;
                        if (buttonItemMap != null) {
                            List<org.velreren.basecard.v3.data.element.Button> buttonList = buttonItemMap.get("1");
                            boolean isValid = CollectionUtils.valid(buttonList);
                            if (isValid) {
                                org.velreren.basecard.v3.data.element.Button button = buttonList.get(0);
                                String isUserShutUp = event.getIsUserShutup();
                                String tips = event.getText();
                                for (Block block : button.getClickEvent().data.blockList) {
                                    if (block.getClickEvent().action_type == 509) {
                                        if (block.getClickEvent().data.uid.equals(event.getUid())) {
                                            block.getClickEvent().data.is_user_shutup = isUserShutUp;
                                            block.metaItemList.get(0).text = tips;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if ("USER_JOIN_ACTION".equals(event.getAction())) {
                    // The event text is the event_key to select. After selectBtn the holder is
                    // rebound so the button shows the new selection.
                    String blockId = event.getBlockId();
                    if (!TextUtils.isEmpty(blockId) && blockId.equals(model.getBlock().block_id)) {
                        String btnAction = event.getText();
                        model.selectBtn(btnAction);
                        model.onBindViewData(getParentHolder(), this, helper);
                    }
                }
            } catch (Exception error) {
                CardLog.e(TAG, error);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock13MessageEvent(Block13MessageEvent event) {
            if (event == null || model == null) {
                return;
            }
            // Only STAR_CHANGE events for this block_id with a matching content id are applied.
            // The event's button id is the buttonItemMap key passed to setStar.
            if (STAR_CHANGE.equals(event.getAction())) {
                String bid = event.getBlockId();
                if (!StringUtils.isEmpty(bid) && bid.equals(model.getBlock().block_id)) {
                    if (!isValidContentId(event)) {
                        return;
                    }
                    String btn = event.getButtonId();
                    model.setStar(btn, event.getSubType(), event.getStar());
                    model.onBindViewData(getParentHolder(), this, helper);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock167MessageEvent(Block167MessageEvent event) {
            if (event == null || model == null) {
                return;
            }
            String block_id = model.getBlock().block_id;
            if (block_id == null) {
                return;
            }
            if (!block_id.equals(event.getBlockId())) {
                return;
            }
            // Only FEED_ELITE_OR_TOP_ACTION is handled. The option buttons live in the first block
            // of the click-event data of the first button under key "1".
            if ("FEED_ELITE_OR_TOP_ACTION".equals(event.getAction())) {

                Map<String, List<org.velreren.basecard.v3.data.element.Button>> buttonItemMap = model.getBlock().buttonItemMap;
                if (buttonItemMap == null) {
                    return;
                }
                List<org.velreren.basecard.v3.data.element.Button> buttonList = buttonItemMap.get("1");
                boolean isValid = CollectionUtils.valid(buttonList);
                if (!isValid) {
                    return;
                }
                org.velreren.basecard.v3.data.element.Button button = buttonList.get(0);
                List<Block> blockItemList = button.getClickEvent().data.blockList;
                if (!CollectionUtils.valid(blockItemList)) {
                    return;
                }
                List<org.velreren.basecard.v3.data.element.Button> buttons = blockItemList.get(0).buttonItemList;
                int subType = event.getSubType();
                if (!CollectionUtils.isNullOrEmpty(buttons)) {
                    for (org.velreren.basecard.v3.data.element.Button b : buttons) {
                        // Among buttons with the event's sub-button id, the one whose sub_type
                        // equals the event subType is cleared and the others are selected.
                        // Example: two such buttons with sub_types 1 and 2 and event subType 1:
                        // sub_type 1 gets "0" and sub_type 2 gets "1".
                        if (b.id.equals(event.getSubButtonId())) {
                            b.is_default = "0";
                            if (b.getClickEvent().sub_type != subType) {
                                b.is_default = "1";
                            }
                        }
                    }
                    // the opposite option of the toggled one is reset to its first state
                    String key = "";
                    // circle_notice and feed_top are each other's counterpart. Any other event key
                    // leaves key empty, and the reset below is skipped.
                    if ("circle_notice".equals(event.getEventKey())) {
                        key = "feed_top";
                    } else if ("feed_top".equals(event.getEventKey())) {
                        key = "circle_notice";
                    }

                    if (StringUtils.isNotEmpty(key)) {
                        for (org.velreren.basecard.v3.data.element.Button b : buttons) {
                            // The match uses contains, not equals, so any event_key that includes
                            // the counterpart key is reset, and only those with sub_type 1 end up
                            // selected.
                            if (b.event_key.contains(key)) {
                                b.is_default = "0";
                                if (b.getClickEvent().sub_type == 1) {
                                    b.is_default = "1";
                                }
                            }
                        }
                    }
                }
                // The rebind runs even when the option button list is empty.
                model.onBindViewData(getParentHolder(), this, helper);
            }
        }

        /**
         * The check passes only for a non-empty content id equal to the content_id in the
         * click-event data of the first entry of buttonItemList, not buttonItemMap.
         */
        private boolean isValidContentId(Block13MessageEvent event) {
            if (event == null || StringUtils.isEmpty(event.getContentId())) {
                return false;
            }
            return event.getContentId().equals(model.getBlock().
                    buttonItemList.get(0).getClickEvent().data.content_id);
        }

        /**
         * Called from onBindViewData on every bind, so the handlers use the helper from the latest
         * bind.
         */
        public void setHelper(ICardHelper helper) {
            this.helper = helper;
        }

        public void setModel(Block167Model model) {
            this.model = model;
        }

    }
}
