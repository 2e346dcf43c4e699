/*
 * Extends the popup activity card with a check box row driven by the first item's "refuse" extra
 * event. When that event exists, the row shows the event text, a tap anywhere on it toggles the
 * check box, and each change of the check box records the state in a static field and sends a
 * click pingback with the event's data. The button container is then placed below the meta row.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.card.pingback.CardPingBackHelper;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class OlympicPopupActivityCardModel extends PopupActivityCardModel<OlympicPopupActivityCardModel.ViewHolder> {

    /**
     * Static, so all instances share it. It is 1 after the box is checked, -1 after it is
     * unchecked, and keeps the int default of 0 until the first change.
     */
    public static int checkedStatus;

    public OlympicPopupActivityCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder mHolder) {
        super(cardStatistics, bList, mHolder);
    }

    @Override
    public void bindViewData(final Context context, final ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // A null or empty item list stops here, after the base binding, so the button container
        // rule below is not applied.
        if (StringUtils.isEmpty(getBList())) {
            return;
        }
        final _B bObject = getBList().get(0);
        // The meta row is hidden by default and shown only when the item has a non-null "refuse"
        // event.
        holder.layoutMeta.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(bObject.extra_events)) {
            EVENT event = bObject.extra_events.get("refuse");
            if (event != null) {
                // Wraps this model, the item and the refuse event. The same instance is used both
                // for the row's click data and for the pingback sent on each check change.
                final EventData eventData = new EventData(this, bObject);
                eventData.event = event;
                holder.bindClickData(holder.layoutMeta, eventData);
                holder.layoutMeta.setVisibility(View.VISIBLE);
                holder.meta1.setVisibility(View.VISIBLE);
                holder.meta1.setText(event.txt);
                // A tap on the row toggles the check box, which in turn triggers the check-change
                // listener below.
                holder.layoutMeta.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.radioButton.toggle();
                    }
                });
                holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The listener runs on every change in either direction, so toggling twice
                        // sends two pingbacks and leaves checkedStatus at its starting value.
                        checkedStatus = b ? 1 : -1;
                        CardPingBackHelper.getInstance().sendClickCardPingBack(context, eventData, 1, null);
                    }
                });
            }
        }
        // The button container is placed below the meta row on every bind that gets past the empty
        // check, even when the row is hidden. The cast requires its parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.button_container.getLayoutParams();
        lp.addRule(RelativeLayout.BELOW, holder.layoutMeta.getId());
        holder.button_container.setLayoutParams(lp);
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "card_olympic_popup_activity";
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    /**
     * Adds the check box with id "card_check_btn" and the meta row with id "ll_meta" to the base
     * popup holder.
     */
    public static class ViewHolder extends PopupActivityCardModel.ViewHolder {
        public CheckBox radioButton;
        LinearLayout layoutMeta;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            radioButton = (CheckBox) findViewById("card_check_btn");
            layoutMeta = (LinearLayout) findViewById("ll_meta");
        }
    }

}
