/*
 * Shows a horizontal row of two buttons and keeps them in step with a pager on another row. When a
 * NOTIFY_VIEWPAGER_2_OTHER message arrives on the card event bus, index 0 refreshes button0 with 1
 * and button1 with 0, and index 1 swaps those values. The buttons are built in onCreateView and
 * collected in initButtons in the same order, which the handler relies on.
 */
package org.velreren.card.v3.block.blockmodel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.CardViewHelpler;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.eventBus.PageTabsRowModelMessageEvent;
import org.velreren.video.card.R;

public class Block56Model extends BlockModel<Block56Model.ViewHolder> {
    public Block56Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The ids button0 and button1 set here are the ones initButtons looks up, in that order,
        // to fill buttonViewList.
        LinearLayout linearLayout = CardViewHelpler.getLinearLayoutRow((Activity) parent.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        ButtonView buttonView0 = CardViewHelpler.getButtonView((Activity) parent.getContext());
        buttonView0.setId(R.id.button0);
        linearLayout.addView(buttonView0);
        ButtonView buttonView1 = CardViewHelpler.getButtonView((Activity) parent.getContext());
        buttonView1.setId(R.id.button1);
        linearLayout.addView(buttonView1);
        return linearLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_56;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, holder, cardHelper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Subscribe(
                threadMode = ThreadMode.MAIN
        )
        public void handleHScrollRowModelMessageEvent(PageTabsRowModelMessageEvent event) {
            if (event == null) {
                return;
            }
            // Only indexes 0 and 1 are handled; any other index leaves both buttons unchanged.
            // Nothing happens until the holder is bound to a block model.
            if (blockModel != null && "NOTIFY_VIEWPAGER_2_OTHER".equals(event.getAction())) {
                int page = event.getIndex();
                if(page == 0){
                    // Index 0 of buttonViewList is button0 and index 1 is button1, as filled by
                    // initButtons.
                    ButtonView button0 = this.buttonViewList.get(0);
                    ButtonView button1 = this.buttonViewList.get(1);
                    EventData buttonEventData = getEventBinder().getEventData(button0,"click_event");
                    EventData buttonEventData1 = getEventBinder().getEventData(button1,"click_event");
                    // A button with no click-event data is skipped, so the other button can still
                    // be refreshed on its own.
                    if(null != buttonEventData)
                        CardDataUtils.refreshButtonView(getAdapter(), this,buttonEventData, button0, 1);
                    if(null != buttonEventData1)
                        CardDataUtils.refreshButtonView(getAdapter(), this,buttonEventData1, button1, 0);
                }else if (page == 1){
                    ButtonView button0 = this.buttonViewList.get(0);
                    ButtonView button1 = this.buttonViewList.get(1);
                    EventData buttonEventData = getEventBinder().getEventData(button0, "click_event");
                    EventData buttonEventData1 = getEventBinder().getEventData(button1, "click_event");
                    if(null != buttonEventData)
                        CardDataUtils.refreshButtonView(getAdapter(), this,buttonEventData, button0, 0);
                    if(null != buttonEventData1)
                        CardDataUtils.refreshButtonView(getAdapter(), this,buttonEventData1, button1, 1);
                }
            }
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        protected void initButtons() {
            // Exactly two entries are added, matching the two fixed indexes the event handler
            // reads.
            this.buttonViewList = new ArrayList<>(2);
            this.buttonViewList.add((ButtonView) findViewById(R.id.button0));
            this.buttonViewList.add((ButtonView) findViewById(R.id.button1));
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

    }

}
