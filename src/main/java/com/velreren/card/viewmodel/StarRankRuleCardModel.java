/*
 * Binds a rule row: the first entry's txt becomes the title and its click event's txt the
 * right-hand text, and the row root takes the click data of entry 0.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

public class StarRankRuleCardModel extends AbstractCardItem<StarRankRuleCardModel.ViewHolder> {

    /**
     * Title and right-hand text views, found by resource name in the root view.
     */
    class ViewHolder extends  AbstractCardModel.ViewHolder {

        TextView mRuleTitle;
        TextView mRuleRightMeta;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            mRuleTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("rule_title"));
            mRuleRightMeta = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("rule_right_meta"));
        }
    }
    public StarRankRuleCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardHolder) {
        super(cardStatistics, bList, cardHolder);
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    @Override
    public View createView(ViewGroup parentView, ResourcesToolForPlugin resourceTool) {
        return inflateView(parentView, resourceTool, "card_star_rank_rule");
    }

    @Override
    public void bindViewData(Context mContext, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(mContext, holder, resourceTool, dependence);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        _B ruleModel = mBList.get(0);
        if (ruleModel != null) {
            // Each text is written only when non-empty, so an empty value leaves what the view
            // already shows, either the layout default or a previous binding's text.
            if (!TextUtils.isEmpty(ruleModel.txt)) {
                holder.mRuleTitle.setText(ruleModel.txt);
            }
            if (ruleModel.click_event != null && !TextUtils.isEmpty(ruleModel.click_event.txt)) {
                holder.mRuleRightMeta.setText(ruleModel.click_event.txt);
            }
        }
        // Bound even when the first entry is null, so the row stays clickable.
        holder.bindClickData(holder.mRootView, getClickData(0));
    }

    @Override
    public int getModelType() {
        return 215;
    }
}
