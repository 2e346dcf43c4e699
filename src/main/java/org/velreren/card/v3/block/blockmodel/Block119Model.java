/*
 * Binds a block with a root background color, one image, seven metas and a SubscribeButton. The
 * color comes from the background_color entry in the block's other data. Only the first entry of
 * the block's button map is used. From that entry's list a default button is picked, which sets
 * the button's subscribed state and has its click event bound to the button.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velreren.baselib.utils.calc.ColorUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.SubscribeButton;
import org.velreren.video.card.R;

public class Block119Model extends BlockModel<Block119Model.ViewHolder> {
    public Block119Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parent, row, block, params);
    }

    @Override    public int getLayoutId(Block block) {
        return R.layout.block_type_119;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewData(RowViewHolder parent, final ViewHolder viewHolder, final ICardHelper iCardHelper) {
        super.onBindViewData(parent, viewHolder, iCardHelper);

        //设置背景色
        int backgroundColor = 0;
        if (!CollectionUtils.isNullOrEmpty(mBlock.other)) {
            String colorStr = mBlock.other.get("background_color");
            if (!TextUtils.isEmpty(colorStr)) {
                backgroundColor = ColorUtil.parseColor(colorStr, 0);
            }
        }
        // Set on every bind, so a recycled root never keeps the previous block's color.
        viewHolder.mRootView.setBackgroundColor(backgroundColor);

        LinkedHashMap<String, List<Button>> buttonItemMap = mBlock.buttonItemMap;
        Iterator<Map.Entry<String, List<Button>>> it = null;
        if (!CollectionUtils.isNullOrEmpty(buttonItemMap)) {
            // A LinkedHashMap keeps insertion order, so the single next() below yields the first
            // group that was added.
            it = buttonItemMap.entrySet().iterator();
        }
        if (it != null) {
            List<Button> buttons = it.next().getValue();
            //拿默认的button
            Button defaultButton = getDefaultButton(buttons);
            // The gray style is applied on every bind before the state is set, whether or not a
            // default button exists.
            viewHolder.btn.setGrayStyle();
            if (defaultButton != null) {
                // Only the event_key "subscribed" shows the subscribed state. Any other key,
                // including null, shows the unsubscribed state.
                if ("subscribed".equals(defaultButton.event_key)) {
                    viewHolder.btn.setSubscribeState(true);
                } else {
                    viewHolder.btn.setSubscribeState(false);
                }
                // The click event bound here is the default button's own, so tapping btn sends
                // that button's event rather than one chosen by state.
                viewHolder.bindEvent(viewHolder.btn, this, defaultButton, defaultButton.getClickEvent(), null, "click_event");
            }
        }
    }


    public static class ViewHolder extends BlockModel.ViewHolder {
        SubscribeButton btn;
        public ViewHolder(View rootView) {
            super(rootView);
            btn = (SubscribeButton)findViewById(R.id.btn);
            //为按钮设置文案
            btn.setSelectedText(btn.getContext().getString(R.string.card_subscribe_done));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView imageView1 = (ImageView) findViewById(R.id.img);
            imageViewList.add(imageView1);
        }

        @Override
        protected void initMetas() {
            // The seven metas are ordered meta1_layout to meta7_layout, at indexes 0 to 6.
            metaViewList = new ArrayList<>(7);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta5_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta6_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta7_layout));
        }

        @Override
        protected void initButtons() {// ignore bind card buttons which are of no use.
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }
}
