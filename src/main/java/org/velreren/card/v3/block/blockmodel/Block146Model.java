/*
 * Binds a wrap-width block of up to seven metas, four images and one button taken from the button
 * map under key "1". During bind, the first meta either wraps its content or stretches to fill the
 * row, depending on whether metas 2 or 3 carry an icon. The ViewHolder subscribes to
 * Block11MessageEvent on the card event bus. A publish-status event rewrites a meta's text and
 * colour and the block's click status, while a user-shut-up event updates the matching nested
 * block inside the button's click data, reached through the model set by setModel.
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
import org.velreren.basecard.v3.data.element.Meta;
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

public class Block146Model extends BlockModel<Block146Model.ViewHolder> {

    /**
     * Key into buttonItemMap for the block's single button, used both in binding and in the
     * shut-up handler.
     */
    public final static String BUTTON_KEY = "1";

    public Block146Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(parentModel, cardRow, block, blockParams);

    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_146;
    }

    @Override
    public int getBlockWidth(Context context, int screenWidth) {
        // Width ignores the screen width, so the block sizes to its content.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder,viewHolder, iCardHelper);
        // The layout must give the first meta view LinearLayout params for this cast to succeed.
        LinearLayout.LayoutParams params =(LinearLayout.LayoutParams) viewHolder.metaViewList.get(0).getLayoutParams();
        // With two metas or fewer the params are left as they are.
        if(getBlock()!=null&&getBlock().metaItemList!=null&&getBlock().metaItemList.size()>2){
            int width = LinearLayout.LayoutParams.WRAP_CONTENT;
            float weight = 0f;
            Meta meta2 = getBlock().metaItemList.get(1);
            Meta meta3 = getBlock().metaItemList.get(2);
            // An icon on meta 2 or 3 makes the first meta take width 0 and weight 1, so it fills
            // the space those metas leave. Without icons it wraps its content with weight 0.
            if(!StringUtils.isEmptyStr(meta2.getIconUrl())||!StringUtils.isEmptyStr(meta3.getIconUrl())){
                width = 0;
                weight = 1f;
            }

            params.width = width;
            params.weight = weight;
        }

        bindButton(viewHolder,getBlock().buttonItemMap,viewHolder.buttonView,BUTTON_KEY);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        ButtonView buttonView;
        public LinearLayout mLayout;
        /**
         * Read in the shut-up branch and assigned only through setModel.
         */
        private Block146Model model;

        public ViewHolder(View itemView) {
            super(itemView);
            // The button is looked up here because initButtons leaves buttonViewList unfilled.
            buttonView = (ButtonView) findViewById(R.id.button1);
            mLayout = (LinearLayout) findViewById(R.id.ll_layout1);
        }

        @Override
        protected void initButtons() {

        }
        public static final String SHUT_UP_MSG = "org.velreren.video.more_option_shut_up_msg";
        /**
         * 处理:作者的文案、 送视二条成功
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock11MessageEvent(Block11MessageEvent messageEvent) {
            if (messageEvent == null) {
                return;
            }
            try {
                // The event applies only when its feed item id equals the card's alias_name.
                if ("PUBLISH_STATUS_ACTION".equals(messageEvent.getAction())) {
                    if(blockModel == null){
                        return ;
                    }
                    Block block = blockModel.getBlock();
                    String alias_name = block.card.alias_name;
                    if (messageEvent.getFeedItemId().equals(alias_name)) {
                        TextView metaTextView = null;
                        // With two metas or fewer the first meta view shows the status text;
                        // otherwise the third does (meta3_layout).
                        if (block.metaItemList.size() <= 2) {
                            MetaView metaView = metaViewList.get(0);
                            metaTextView = metaView.getTextView();
                        } else {
                            MetaView metaView = metaViewList.get(2);
                            metaTextView = metaView.getTextView();
                        }

                        String text = messageEvent.getText();
                        if (!TextUtils.isEmpty(text)) {
                            metaTextView.setText(text);
                        }
                        // The colour is applied even when the text is empty and left unchanged.
                        metaTextView.setTextColor(ColorUtil.parseColor(messageEvent.getTextColor()));

                        if (!TextUtils.isEmpty(messageEvent.getPublishStatus())) {// 修改block状态
                            block.getClickEvent().data.status = messageEvent.getPublishStatus();
                        }
                    }
                }else if("USER_SHUT_UP_ACTION".equals(messageEvent.getAction())){
                    // A missing uid ends handling before any data is touched.
                    if (StringUtils.isEmpty(messageEvent.getUid())) {
                        return;
                    }
                    //更新Button、Block的事件状态、文案
                    Map<String, List<Button>> buttonItemMap = model.getBlock().buttonItemMap;
                    if(buttonItemMap == null){
                        return ;
                    }
                    List<Button> buttonList = buttonItemMap.get(BUTTON_KEY);
                    if (!CollectionUtils.valid(buttonList))
                        return;
                    Button button = buttonList.get(0);

                    String isUserShutUp = messageEvent.getIsUserShutup();
                    String metaText = messageEvent.getText();

                    // Walks the button's click-event block list and updates only the first block
                    // with action_type 509 whose uid matches. It sets that block's shut-up flag
                    // and first meta text, then returns.
                    for (Block toBlock : button.getClickEvent().data.blockList) {
                        if (toBlock.getClickEvent().action_type == 509) {
                            if (toBlock.getClickEvent().data.uid.equals(messageEvent.getUid())) {
                                toBlock.getClickEvent().data.is_user_shutup = isUserShutUp;
                                toBlock.metaItemList.get(0).text = metaText;
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception thrown while walking the data is logged under the class name
                // instead of escaping the subscriber.
                CardLog.e(Block146Model.class.getSimpleName(), e);
            }
        }
        @Override
        public boolean isRegisterCardEventBus(){
            // Registration is required for handleBlock11MessageEvent to receive events.
            return true;
        }

        @Override
        protected void initMetas() {
            // Positions 0 to 6 map to meta1_layout through meta7_layout; the handler's indexes 0
            // and 2 refer to meta1_layout and meta3_layout.
            metaViewList = new ArrayList<>(8);
            metaViewList.add((MetaView)findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView)findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView)findViewById(R.id.meta3_layout));

            metaViewList.add((MetaView)findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView)findViewById(R.id.meta5_layout));
            metaViewList.add((MetaView)findViewById(R.id.meta6_layout));

            metaViewList.add((MetaView)findViewById(R.id.meta7_layout));
        }

        @Override
        protected void initImages() {

            imageViewList = new ArrayList<>(5);
            imageViewList.add((ImageView)findViewById(R.id.img1));
            imageViewList.add((ImageView)findViewById(R.id.img2));
            imageViewList.add((ImageView)findViewById(R.id.img3));
            imageViewList.add((ImageView)findViewById(R.id.img4));
        }

        public void setModel(Block146Model model) {
            this.model = model;
        }
    }
}
