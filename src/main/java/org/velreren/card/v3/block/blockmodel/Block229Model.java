/*
 * Fold/unfold switch block that builds a RelativeLayout holding a single ButtonView in code
 * instead of inflating a layout, and toggles whether a card's sub rows are shown. bindFoldButtons
 * picks the default button from card.show_control.show_num, and handleButtonAnimator rotates that
 * button's first icon by 180 degrees. When the animation starts, the button's event is cleared and
 * the sub rows are removed from or inserted into the adapter. When it ends, the fold status is
 * saved to shared preferences, the next button's event is bound, show_num is rewritten and a
 * card-show event is sent. Both animation callbacks work on the row model's shared
 * CardModelHolder.
 */
package org.velreren.card.v3.block.blockmodel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.analytics.card.v3.CardShowEventData;
import org.velreren.android.analytics.transmitter.IAnalyticsEventTransmitter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.builder.row.FoldSwitchRowModelBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.card.R;

public class Block229Model extends BlockModel {

    public Block229Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        // The container takes the block width params from getParams, so it sits in the row like
        // inflated blocks do, and the button wraps its content inside it.
        RelativeLayout container = new RelativeLayout(context);
        ButtonView buttonView = new ButtonView(context);
        // The id R.id.button1 is what ViewHolder.initButtons uses to find this button again.
        buttonView.setId(R.id.button1);
        container.addView(buttonView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams lp = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
        container.setLayoutParams(lp);
        return container;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Removes (fold) or re-inserts (unfold) the card's sub rows in both the holder's model list
     * and the adapter, then notifies the RecyclerView. The sub rows sit right after this row:
     * headerStartOffset is the row position plus one, so a row at position 4 works from position
     * 5. On unfold the sub rows are appended at headerSize, which is the holder list's size before
     * adding. Nothing happens if the holder is null, if CollectionUtils.valid rejects the sub
     * list, or if the adapter is not a RecyclerViewCardAdapter.
     */
    private void refreshFoldCard(ICardAdapter adapter, boolean fold) {
        CardModelHolder holder = getRowModel().getCardHolder();
        if (holder == null) {
            return;
        }
        List<AbsRowModel> allModelList = holder.getModelList();
        List<AbsRowModel> subList = holder.getSubModelList();
        final int headerSize = allModelList.size();
        final int headerStartOffset = getRowModel().getPosition() + 1;
        if (CollectionUtils.valid(subList) && adapter instanceof RecyclerViewCardAdapter) {
            int size = holder.getSubModelList().size();
            if (fold) {
                adapter.getModelList().removeAll(subList);
                allModelList.removeAll(subList);
                ((RecyclerViewCardAdapter) adapter).notifyItemRangeRemoved(headerStartOffset, size);
            } else {
                allModelList.addAll(headerSize, subList);
                adapter.addModels(headerStartOffset, subList, false);
                ((RecyclerViewCardAdapter) adapter).notifyItemRangeInserted(headerStartOffset, size);
            }
            RecyclerViewCardAdapter recyclerViewCardAdapter = (RecyclerViewCardAdapter) adapter;
            // Every item from the change point to the end is marked changed; for example, 20 items
            // with offset 5 refreshes 15 positions, so the rows after the change rebind.
            recyclerViewCardAdapter.notifyItemRangeChanged(headerStartOffset, recyclerViewCardAdapter.getItemCount() - headerStartOffset);
        }
    }

    /**
     * Writes the visible block count back into the card data: FIRST_LINE_BLOCK_NUM when fold is
     * true, otherwise the full blockList size. bindFoldButtons later reads this value to decide
     * which state to show.
     */
    private void resetFoldStatus(boolean fold, Block block) {
        if (block != null && block.card != null && block.card.show_control != null) {
            block.card.show_control.show_num = fold ? FoldSwitchRowModelBuilder.FIRST_LINE_BLOCK_NUM : block.card.blockList.size();
        }
    }

    /**
     * Sets batch index 0 for fold and 1 for unfold on the holder before building
     * CardShowEventData, then sends it as event 200 through the adapter's transmitter if one
     * exists.
     */
    private void sendCardShowPingback(boolean fold, ICardAdapter adapter) {
        CardModelHolder holder = getRowModel().getCardHolder();
        if (holder == null || adapter == null) {
            return;
        }
        holder.setBatchIndex(fold ? 0 : 1);
        IAnalyticsEventTransmitter transmitter = adapter.getTransmitter();
        if (transmitter != null) {
            CardShowEventData data = new CardShowEventData(holder);
            transmitter.triggerEvent(200, data);
        }
    }

    @Override
    protected void bindButtonList(BlockViewHolder holder, Block block, int position, ICardHelper utils){
        // The cast relies on the holder having been created by this model's onCreateViewHolder.
        bindFoldButtons((ViewHolder) holder, block, position, utils);
    }

    protected void bindFoldButtons(ViewHolder holder, Block block, int position, ICardHelper utils) {

        Card card = block.card;
        if (card != null && card.show_control != null) {
            // The folded state is read as show_num equal to FIRST_LINE_BLOCK_NUM, which is the
            // value resetFoldStatus writes when fold is true.
            boolean fold = card.show_control.show_num == FoldSwitchRowModelBuilder.FIRST_LINE_BLOCK_NUM;
            List<Button> buttons = block.buttonItemList;
            if (CollectionUtils.isNullOrEmpty(buttons)) {
                return;
            }
            String tagFold = fold ? "fold" : "unfold";
            // Each button becomes default only if its event_key matches the current state tag, so
            // the button for the current state is chosen before the base class binds the list.
            for (Button button : buttons) {
                button.makeDefault(tagFold.equals(button.event_key));
            }
            super.bindButtonList(holder, block, position, utils);
            // The data-change flag is cleared after binding; the animation end sets it back to
            // true once the fold state has changed.
            setModelDataChange(false);
        }

    }

    @Override
    public void bindButton(AbsViewHolder viewHolder, Button button, IconTextView buttonView, ICardHelper callBack, boolean needSaveCache) {
        // The icon keeps whatever rotation handleButtonAnimator left on the view, so it is reset
        // to 0 before each bind.
        ImageView firstIcon = buttonView.getFirstIcon();
        if (firstIcon != null) {
            firstIcon.setRotation(0);
        }
        super.bindButton(viewHolder, button, buttonView, callBack, needSaveCache);

    }

    /**
     * Rotates the first icon by 180 degrees over 300 ms: minus 180 when expand is true and plus
     * 180 otherwise, for example 0 to -180. The expand flag is passed on as the fold argument to
     * refreshFoldCard, resetFoldStatus and sendCardShowPingback. The method does nothing unless
     * the view is a ButtonView with a first icon.
     */
    public void handleButtonAnimator(final View buttonView, final ICardAdapter cardAdapter, final EventData data, final AbsViewHolder viewHolder, final boolean expand) {
        if (buttonView instanceof ButtonView) {
            final ImageView firstIcon = ((ButtonView) buttonView).getFirstIcon();
            if (firstIcon != null) {
                final float rotation = firstIcon.getRotation();
                final float target = expand ? rotation - 180 : rotation + 180;
                ObjectAnimator animator = ObjectAnimator.ofFloat(firstIcon, "rotation", rotation, target);
                animator.setDuration(300);
                animator.addListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        DebugLog.v("Block229", "end" + expand + "start" + rotation + ":" + target);
                        SharedPreferencesFactory.set(CardContext.getContext(), FoldSwitchRowModelBuilder.SERVICE_CARD_FOLD_STATUS, expand ? FoldSwitchRowModelBuilder.SERVICE_FOLD_STATUS : FoldSwitchRowModelBuilder.SERVICE_UNFOLD_STATUS, true);
                        firstIcon.setRotation(target);
                        // Clearing the tag marks the animation as finished; onAnimationStart set
                        // it to expand.
                        buttonView.setTag(R.id.animation_tag, null);
                        Block b = CardDataUtils.getBlock(data);
                        Element element = CardDataUtils.getElement(data);
                        // Rebinds the view to the button that follows the tapped element (offset 1
                        // via findNextButton), restoring the click event that was cleared when the
                        // animation started.
                        bindElementEvent(viewHolder, buttonView, CardDataUtils.findNextButton(b, (Button) (element instanceof Button ? element : null),data.getEvent() , 1));
                        resetFoldStatus(expand, b);
                        //同时触发下card的展现上报。
                        sendCardShowPingback(expand, cardAdapter);
                        setModelDataChange(true);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        DebugLog.v("Block229", "start" + expand + "start" + rotation + ":" + target);
                        // The click event is removed for the length of the animation, and
                        // onAnimationEnd binds the next one.
                        bindElementEvent(viewHolder, buttonView, null);
                        buttonView.setTag(R.id.animation_tag, expand);
                        // Rows are added or removed when the animation starts, so the list changes
                        // while the icon rotates.
                        refreshFoldCard(cardAdapter, expand);
                    }

                });
                animator.start();
            }
        }
    }

    /**
     * This is a non-static inner class, unlike the other blocks' holders, so each holder keeps a
     * reference to its enclosing Block229Model.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        public ViewHolder(View convertView) {
            super(convertView);
        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>();
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
        }
    }
}
