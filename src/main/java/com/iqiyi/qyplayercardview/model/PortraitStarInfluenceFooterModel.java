/*
 * Renders the footer row of a star-influence card. createView inflates the footer layout, and the
 * ViewHolder looks up a rule container and two text views in it. bindViewData reads the first item
 * of the Card that was handed to the constructor. It copies that item's first meta text into the
 * description view and puts click data on the rule container. The click data carries the item and
 * a rule-title string.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitStarInfluenceFooterModel extends AbstractPlayerCardModel<PortraitStarInfluenceFooterModel.ViewHolder> {
    private Card mCard;
    public static final int RULE = 1;
    public PortraitStarInfluenceFooterModel(CardStatistics cardStatistics, CardModelHolder cardModelHolder, CardMode cardMode,Card card) {
        super(cardStatistics, cardModelHolder, cardMode);
        this.mCard = card;
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        // Without items or a holder, the method binds nothing, not even the click. The recycled
        // view then keeps whatever text and click data it had before.
        if(mCard == null || mCard.bItems == null || mCard.bItems.isEmpty() || viewHolder==null) {
            return;
        }
        _B item = mCard.bItems.get(0);
        // The description only changes when the first meta entry exists and its text is non-empty.
        // In every other case the earlier text stays on screen.
        if(item!=null && item.meta != null && !item.meta.isEmpty() && item.meta.get(0) !=null){
            if (!StringUtils.isEmptyStr(item.meta.get(0).text) && viewHolder.descText != null) {
                viewHolder.descText.setText(item.meta.get(0).text);
            }
        }
        EventData data = new EventData(this, item);
        // The rule title is loaded through the application-wide context rather than the context
        // passed in, and is stored under extra key 1.
        data.putExtra(1, QyContext.sAppContext.getString(R.string.player_influence_rule_title));

        // The click goes on the rule container found by the holder, not on the whole inflated row.
        viewHolder.bindClickData(viewHolder.view, data, -1000000);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_star_influence_footer_model, viewGroup, false);
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        // The type id has to differ from those of the sibling star-influence models, which return
        // 293 and 296.
        return 294;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        public RelativeLayout view;
        public TextView arrowText;
        public TextView descText;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            // This field holds the rule RelativeLayout, which is a child of the inflated view and
            // not the root itself.
            this.view = (RelativeLayout) view.findViewById(R.id.rule);
            this.arrowText = (TextView) view.findViewById(R.id.card_top_banner_operation);
            this.descText = (TextView) view.findViewById(R.id.card_top_banner_title);
        }
    }
}
