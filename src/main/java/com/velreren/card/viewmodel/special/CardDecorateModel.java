package com.velreren.card.viewmodel.special;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * An empty band of a fixed height between the rows of a card.
 */
public class CardDecorateModel extends AbstractCardModel<CardDecorateModel.ViewHolder> {

    private final int mHeight;

    /**
     * @param height the height in pixels
     */
    public CardDecorateModel(int height, CardModelHolder holder) {
        super(null, holder);
        mHeight = height;
    }

    /** The colour of the band (0: none). */
    protected int getColor() {
        return 0;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        View view = new View(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
        return view;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesTool,
                             org.velreren.basecore.card.channel.IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesTool, dependence);
        ViewGroup.LayoutParams lp = holder.mRootView.getLayoutParams();
        if (lp != null && lp.height != mHeight) {
            lp.height = mHeight;
            holder.mRootView.setLayoutParams(lp);
        }
        holder.mRootView.setBackgroundColor(getColor());
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(view, resourcesTool);
    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public int getModelType() {
        return 406;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
        }
    }
}
