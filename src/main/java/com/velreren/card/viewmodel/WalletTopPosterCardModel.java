package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * The poster at the top of the wallet page: the image of its one item, which opens the item.
 */
public class WalletTopPosterCardModel extends AbstractCardItem<WalletTopPosterCardModel.ViewHolder> {

    /** The poster's height over its width. */
    private static final float RATIO = 0.4f;

    public WalletTopPosterCardModel(CardStatistics statistics, List<_B> items, CardModelHolder holder) {
        super(statistics, items, holder);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        ImageView poster = new ImageView(parent.getContext());
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int width = parent.getResources().getDisplayMetrics().widthPixels;
        poster.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * RATIO)));
        return poster;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesTool, dependence);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        setPoster(mBList.get(0), holder.mPoster);
        holder.bindClickData(holder.mPoster, getClickData(0));
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(view, resourcesTool);
    }

    @Override
    public int getModelType() {
        return 408;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        final ImageView mPoster;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
            mPoster = (ImageView) view;
        }
    }
}
