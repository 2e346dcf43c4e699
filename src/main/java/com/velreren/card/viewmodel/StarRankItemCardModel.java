/*
 * Binds one ranked star row from the first list entry: three meta texts, a poster image and an
 * optional trend icon, with the row root taking the click data of entry 0. The layout is named
 * through getViewLayoutString rather than a createView override.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarRankItemCardModel extends BaseCardItem<StarRankItemCardModel.Viewholder> {

    public StarRankItemCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardHolder) {
        super(cardStatistics, bList, cardHolder);
    }

    @Override
    public int getModelType() {
        return 217;
    }

    @Override
    @NonNull
    public String getViewLayoutString() {
        return "card_star_rank_top_item";
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new Viewholder(view, resourceTool);
    }

    @Override
    public void bindViewData(Context context, Viewholder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // An empty list leaves the holder exactly as it was.
        if (StringUtils.isEmpty(getBList()))
            return;
        _B bodyModel = getBList().get(0);
        setMeta(bodyModel, resourceTool, holder.meta1, holder.meta2, holder.meta3);
        setPoster(bodyModel, holder.image);
        // INVISIBLE rather than GONE keeps the icon's space, so neighbouring views do not shift
        // between rows with and without a trend.
        if (bodyModel.other == null || StringUtils.isEmpty(bodyModel.other.get("trend_img"))) {
            holder.im_right_arrow.setVisibility(View.INVISIBLE);
        } else {
            holder.im_right_arrow.setVisibility(View.VISIBLE);
            // The URL reaches the loader only through the tag, and it is reloaded on every bind
            // with no same-URL check.
            holder.im_right_arrow.setTag(bodyModel.other.get("trend_img"));
            ImageLoader.loadImage(holder.im_right_arrow);
        }
        holder.bindClickData(holder.mRootView, getClickData(0));
    }

    static class Viewholder extends AbstractCardModel.ViewHolder {
        TextView meta1;
        TextView meta2;
        TextView meta3;
        ImageView image;
        ImageView im_right_arrow;

        public Viewholder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            meta1 = (TextView) findViewById("meta1");
            meta2 = (TextView) findViewById("meta2");
            meta3 = (TextView) findViewById("meta3");
            image = (ImageView) findViewById("image");
            im_right_arrow = (ImageView) findViewById("im_right_arrow");
        }
    }
}
