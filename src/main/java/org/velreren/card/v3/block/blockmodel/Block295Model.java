/*
 * Draws a one-line card block with a text on the left and a button on the right, both centred
 * vertically, and shows the button only for a two-button block. Binding hands the first default
 * button of that pair to the single ButtonView and hides the view otherwise. The ViewHolder
 * subscribes to skin messages on the card event bus. On a hide message it hides the button and
 * passes the hide on to block 297. On a change message it refreshes the button from the click
 * event data bound to it.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.eventBus.Block297MessageEvent;
import org.velreren.video.card.R;

public class Block295Model extends BlockModel {

    public Block295Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parent, row, block, params);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockViewHolder blockViewHolder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (Block295Model.ViewHolder) blockViewHolder, helper);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, BlockModel.ViewHolder holder, ICardHelper helper) {
        onBindViewData(rowViewHolder, (ViewHolder) holder, helper);
    }

    protected ViewHolder newViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View itemView) {
        return (BlockViewHolder) newViewHolder(itemView);
    }

    /**
     * Base binding runs first, so metas and any base button handling are set before the button
     * choice below.
     */
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        List<Button> datas = mBlock.buttonItemList;
        // Only the two-button case (as checked by equalSize) puts a button into the view, and
        // every other list, empty ones included, hides it.
        if (CollectionUtils.equalSize(datas, 2)) {
            for (Button button : datas) {
                // Null entries are skipped, and the loop stops at the first default one, so a
                // second default button is ignored; if neither is default nothing is bound here.
                if (button != null && button.isDefault()) {
                    bindButton(holder, button, holder.mButtonView, helper, false);
                    break;
                }
            }
        } else {
            // GONE, not INVISIBLE, so the button leaves no gap on the right.
            holder.mButtonView.setVisibility(View.GONE);
        }
    }

    @Override
    public View translateXML(ViewGroup parent) {
        Context context = parent.getContext();
        RelativeLayout container = new RelativeLayout(context);
        MetaView metaView = new MetaView(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        metaView.setId(R.id.meta1);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        metaView.setLayoutParams(params);
        container.addView(metaView);

        ButtonView buttonView = new ButtonView(context);

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonView.setId(R.id.button1);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        buttonView.setLayoutParams(params);
        container.addView(buttonView);

        // The container's own params come from getParams, using this block's width at mPosition
        // and mLeftBlockViewId.
        container.setLayoutParams(getParams(parent,
                getBlockWidth(parent.getContext(), mPosition),
                mLeftBlockViewId));
        return container;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Kept as a field so binding and the skin handler reach the button directly instead of
         * through buttonViewList.
         */
        ButtonView mButtonView;

        public ViewHolder(View view) {
            super(view);
        }

        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            mButtonView = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(mButtonView);
        }

        protected void initImages() {
        }

        protected void initMetas() {
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        /**
         * Runs on the main thread because it changes views.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleMySkinHideEditBtnMessageEvent(SkinMessageEvent messageEvent){
            if(messageEvent == null){
                return;
            }
            if("SKIN_HIDE_EDIT_BUTTON".equals(messageEvent.getAction())){
                if(mButtonView != null){
                    // INVISIBLE keeps the button's space, so the meta beside it does not shift.
                    mButtonView.setVisibility(View.INVISIBLE);
                }
                // Passes the hide on as a Block297 event so block 297 holders can hide their edit
                // button too.
                CardEventBusManager.getInstance().post(new Block297MessageEvent().setAction("BLOCK297_HIDE_EDIT_BUTTON"));
            }else if("SKIN_CHANGE_EDIT_BUTTON".equals(messageEvent.getAction())){
                // Works only after binding has set a click_event on the button, and a button
                // without one is left as is.
                EventData mEventData = EventBinder.getEventData(mButtonView, "click_event");
                if (mEventData != null) {
                    CardDataUtils.refreshButtonView(getAdapter(),this,mEventData,mButtonView,1);

                }
            }
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }
    }
}
