/*
 * Base for ad view models that sit in a card list as CardModel but take no part in position,
 * neighbour, video or data-change tracking: those overrides return 0, null or false, or do
 * nothing. bindViewData sets the adapter on the holder before calling onBindViewData, and
 * createViewHolder tags the view with its holder. Subclasses supply the view and holder through
 * the resource-tool overloads, which return null here, and must implement isSameAd. The owning
 * CustomADModelHolder is set through setCardHolder and serves both for getCardId and as the model
 * holder.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class CustomADModel<VH extends CustomADModel.ViewHolder, H extends ICardHelper, P extends ICardAdapter> implements CardModel<VH, H, P> {
    /**
     * 所属的CustomADModelHolder
     */
    protected CustomADModelHolder cardHolder;

    @Override
    public int getModelType() {
        return 0;
    }

    /**
     * Final, so a subclass cannot skip attaching the adapter before its own binding runs.
     */
    @Override
    public final void bindViewData(P p, VH vh, H helper) {
        vh.setAdapter(p);
        onBindViewData(vh, helper);
    }

    @Override
    public View createView(ViewGroup parent) {
        return onCreateView(parent);
    }

    @Override
    public VH createViewHolder(P adapter, View convertView) {
        VH viewHolder = onCreateViewHolder(convertView);
        // The holder is stored as the view's tag so it can be read back from the view later.
        convertView.setTag(viewHolder);
        return viewHolder;
    }

    public CustomADModelHolder getCardHolder() {
        return cardHolder;
    }

    /**
     * Returns null when no holder is attached or the holder has no card.
     */
    protected String getCardId() {
        if (cardHolder != null && cardHolder.getCard() != null) {
            return cardHolder.getCard().id;
        }
        return null;
    }

    @Override
    public ViewModelHolder getModelHolder() {
        return cardHolder;
    }

    @Override
    public CardModel getNextViewModel() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public CardModel getPreViewModel() {
        return null;
    }

    @Override
    public CardVideoData getVideoData() {
        return null;
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public boolean isModelDataChanged() {
        return false;
    }

    @Override
    public void onBindViewData(VH viewHolder, H helper) {

    }

    /**
     * The one-argument overloads pass in the shared CardContext resource tool. Because the base
     * two-argument versions return null, a subclass must override them to produce a view or
     * holder.
     */
    public View onCreateView(ViewGroup parent) {
        return onCreateView(parent, CardContext.getResourcesTool());
    }

    @Override
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return null;
    }

    public VH onCreateViewHolder(View convertView) {
        return onCreateViewHolder(convertView, CardContext.getResourcesTool());
    }

    @Override
    public VH onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return null;
    }

    @Override
    public void requestLayout() {

    }

    public void setCardHolder(CustomADModelHolder cardHolder) {
        this.cardHolder = cardHolder;
    }

    @Override
    public void setModelDataChanged(boolean modelDataChanged) {

    }

    @Override
    public void setNextViewModel(IViewModel nextViewModel) {

    }

    @Override
    public void setPosition(int position) {

    }

    @Override
    public void setPreViewModel(IViewModel preViewModel) {

    }

    @Override
    public void setPreViewModel(CardModel preViewModel) {

    }

    @Override
    public void setNextViewModel(CardModel nextViewModel) {

    }

    @Override
    public void setVisible(int visible) {

    }

    /**
     * Compares ad identity; CustomADModelHolder uses it pairwise, index by index, to decide
     * whether two holders carry the same ads.
     */
    public abstract boolean isSameAd(CustomADModel model);

    public abstract static class ViewHolder extends AbsViewHolder {

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
        }

        /** Whether the row can host a card video; an ad row says so itself. */
        public boolean supportVideo() {
            return false;
        }
    }
}
