/*
 * Posts a child-page message whenever this block is bound on the main thread. It reads the card's
 * info_status and auto_pop_edit_info values and, if either is non-empty, sends both in one
 * ChildMessageEvent through the message event bus. The view holder collects three images, two
 * buttons and two metas.
 */
package org.velreren.card.v3.block.blockmodel;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.ChildMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.video.card.R;

public class Block215Model extends BlockModel<Block215Model.ViewHolder> {
    public Block215Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
        // Binds on any other thread skip the post entirely, and each main-thread bind posts again.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            postReminder();
        }
    }

    private void postReminder() {
        CardLog.d("ChildV3Page", "postReminder");
        // Both values start empty so a failed read still leaves a usable string.
        String info_status = "";
        String eventName = "";
        // Any exception while reading, such as a null card or key-value map, is printed. The
        // values keep whatever was read before it, so the first can be set while the second stays
        // empty.
        try {
            info_status = mBlock.card.kvPair.get("info_status");
            eventName = mBlock.card.kvPair.get("auto_pop_edit_info");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // TextUtils.isEmpty treats null as empty, so an absent key counts as missing. The event is
        // sent when at least one value is present, and the other field may then be empty or null.
        if (!TextUtils.isEmpty(info_status) ||
                !TextUtils.isEmpty(eventName)) {
            ChildMessageEvent messageEvent = new ChildMessageEvent();
            messageEvent.info_status = info_status;
            messageEvent.auto_pop_edit_info = eventName;
            MessageEventBusManager.getInstance().post(messageEvent);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_215;
    }

    public class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initImages() {
            // Image order is background, header, then the VIP mask.
            imageViewList = new ArrayList<>(3);
            imageViewList.add((ImageView) findViewById(R.id.background));
            imageViewList.add((ImageView) findViewById(R.id.header));
            imageViewList.add((ImageView) findViewById(R.id.vip_mask));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(2);
            // Two button slots, more_btn then more_btn1, in that order.
            buttonViewList.add((ButtonView) findViewById(R.id.more_btn));
            buttonViewList.add((ButtonView) findViewById(R.id.more_btn1));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(2);
            metaViewList.add((MetaView) findViewById(R.id.meta_1));
            metaViewList.add((MetaView) findViewById(R.id.meta_2));
        }
    }
}
