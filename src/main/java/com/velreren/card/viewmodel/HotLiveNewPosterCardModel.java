/*
 * Binds a live poster card in one of two layouts, chosen by the isSquare flag given at
 * construction. That flag also fixes the inflated layout and the model type (73 for square, 72 for
 * rectangle). bindViewData takes the first block to set the poster, its marks and the poster click
 * data. The overlay layer and the title are shown together only when the first meta has non-empty
 * text.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/*
 *  小卡-- 大图
 *  直播小卡
 */
public class HotLiveNewPosterCardModel extends AbstractCardItem<HotLiveNewPosterCardModel.ViewHolder> {

    private boolean isSquare;//大图是否为方形的

    public HotLiveNewPosterCardModel(CardStatistics statistics, List<_B> blist, CardModelHolder holder, boolean isSquare) {
        super(statistics, blist, holder);
        this.isSquare = isSquare;
        // Assigned only after isSquare is set, because getModelType reads it; before that
        // assignment the field is still false and would yield 72 for a square card.
        this.mModelType = getModelType();
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, mResourceTool, iDependenceHandler);
        // The same four padding values are used by the label-row card.
        setPadding(context, holder.mRootView, -23, -23, -23, -23);
        // Assumes the block list has at least one entry; get(0) on an empty list throws.
        _B model = mBList.get(0);
        if (model != null) {
            setPoster(model, holder.mLivePoster);//嘉宾、直播海报图
            // The root view is cast to RelativeLayout, so both poster layouts must have a
            // RelativeLayout root.
            setMarks(this, holder, model, (RelativeLayout) holder.mRootView, holder.mLivePoster, mResourceTool, iDependenceHandler);
            holder.bindClickData(holder.mLivePoster, getClickData(0));

            // The overlay layer and the title share one condition, so the overlay never shows
            // without a title or the reverse.
            if (CollectionUtils.valid(model.meta) && !TextUtils.isEmpty(model.meta.get(0).text)) {
                holder.mLivePosterLayer.setVisibility(View.VISIBLE);
                holder.mLiveTitle.setText(model.meta.get(0).text);//直播标题
                holder.mLiveTitle.setVisibility(View.VISIBLE);
            } else {
                holder.mLivePosterLayer.setVisibility(View.GONE);
                holder.mLiveTitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin mResourceTool) {
        // The layout choice must match getModelType, since both depend on the same flag.
        return inflateView(viewGroup, mResourceTool, isSquare ? "card_hot_live_poster_square" : "card_hot_live_poster_rectangle");
    }

    @Override
    public int getModelType() {
        return isSquare ? 73 : 72;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(view, mResourceTool);
    }

    class ViewHolder extends AbstractCardModel.ViewHolder {

        ImageView mLivePoster;
        ImageView mLivePosterLayer;
        TextView mLiveTitle;

        public ViewHolder(View convertView, ResourcesToolForPlugin mResourceTool) {
            super(convertView, mResourceTool);
            mLivePoster = (ImageView) findViewById("live_poster");
            mLivePosterLayer = (ImageView) findViewById("image_layer");
            mLiveTitle = (TextView) findViewById("live_title");
        }
    }
}
