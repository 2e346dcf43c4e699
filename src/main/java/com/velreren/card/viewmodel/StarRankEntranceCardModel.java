/*
 * Binds one entrance item: the first list entry supplies the poster, three meta texts and the
 * click target for the whole card. After the generic meta binding, meta2 may be restyled as
 * described below.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarRankEntranceCardModel extends AbstractCardItem<StarRankEntranceCardModel.ViewHolder> {

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public ImageView poster;
        public TextView meta1;
        public OuterFrameTextView meta2;
        public TextView meta3;

        public ViewHolder(View view, ResourcesToolForPlugin rtp) {
            super(view, rtp);
            // With a null view or resource tool the lookups are skipped and all four fields stay
            // null, once the superclass constructor has run.
            if (view == null || rtp == null) {
                return;
            }
            poster = (ImageView) view.findViewById(rtp.getResourceIdForID("poster"));
            meta1 = (TextView) view.findViewById(rtp.getResourceIdForID("meta1"));
            meta2 = (OuterFrameTextView) view.findViewById(rtp.getResourceIdForID("meta2"));
            meta3 = (TextView) view.findViewById(rtp.getResourceIdForID("meta3"));
        }
    }

    /**
     * Takes a raw List, so element types are not checked here; bindViewData reads entries as _B.
     */
    public StarRankEntranceCardModel(CardStatistics cardStatistics, List bList, CardModelHolder cardHolder) {
        super(cardStatistics, bList, cardHolder);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    @Override
    public View createView(ViewGroup parentView, ResourcesToolForPlugin resourceTool) {
        return inflateView(parentView, resourceTool, "card_star_rank_entrance");
    }

    @Override
    public void bindViewData(Context mContext, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(mContext, holder, resourceTool, dependence);
        // Only the first list entry is bound; further entries are ignored.
        if (CollectionUtils.valid(mBList)) {
            _B bodyModel = mBList.get(0);
            setPoster(bodyModel, holder.poster);
            setMeta(bodyModel, resourceTool, holder.meta1, holder.meta2, holder.meta3);

            // The whole card root carries the click data of entry 0.
            holder.bindClickData(holder.mRootView, getClickData(0));

            // Applies only when there are at least two meta entries. A non-null text in the second one is redrawn as a
            // rounded, padded tag with a fixed orange-red fill, over what setMeta set.
            if (bodyModel.meta != null && bodyModel.meta.size() > 1 && bodyModel.meta.get(1).text != null) {
                holder.meta2.setOuterFrameType(OuterFrameTextView.FrameType.ROUND_PADDING);
                holder.meta2.setOuterFrameBgColor(Color.parseColor("#ff6c50"));
                holder.meta2.setText(bodyModel.meta.get(1).text);
            }
        }
    }

    @Override
    public int getModelType() {
        return 212;
    }
}
