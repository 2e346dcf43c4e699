/*
 * Shows a header row with the top banner's card name as title and its subname as subtitle. When
 * the banner's first item has a click event, that event's text replaces the subtitle. The subtitle
 * then becomes clickable, tagged with COMMON_TITLE_SUBTITLE_CLICK and carrying the text. The root
 * view is bound to the first entry of getEventDataList(1).
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 共通顶部title
 */
public class PortraitCommonTitleModel extends AbstractPlayerTitleModel<PortraitCommonTitleModel.ViewHolder> {

	@Override
	public int getModelType() {
		// Type id 222, distinct from the footer (225) and education models (248–250).
		return 222;
	}

    public PortraitCommonTitleModel(CardStatistics cardStatistics, CardTopBanner topBanner, CardModelHolder holder) {
        super(cardStatistics, topBanner,holder);
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder{
        public TextView title;
        public TextView sub_title;
        public View divider;
         ViewHolder(View v, ResourcesToolForPlugin resourceTool) {
            super(v, resourceTool);
            title = (TextView) v.findViewById(R.id.title1);
            sub_title = (TextView) v.findViewById(R.id.title2);
             divider = v.findViewById(R.id.divider);
             // Hidden once when the holder is built; nothing in this class shows it again.
             divider.setVisibility(View.GONE);
        }
    }


    /**
     * 创建viewholder
     */
    @Override
    public PortraitCommonTitleModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new PortraitCommonTitleModel.ViewHolder(convertView, resourceTool);
    }

    /**
     * 创建view
     */
    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        // Null root: the view gets no layout params from parent, whose only use is its Context.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_common_title_model,null);
    }

    @Override
    public void bindViewData(Context mContext, PortraitCommonTitleModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.bindViewData(mContext, holder, mResourceTool, dependence);
        // mTopBanner is read without a null check, so this model must be built with a banner.
        holder.title.setText(mTopBanner.card_name);
         holder.sub_title.setText(mTopBanner.subname);
        // Subname is written first and then overwritten, e.g. subname "A" with event text "B" ends
        // showing "B"; without a clickable first item the subname stays.
        if(mTopBanner.item_list != null && mTopBanner.item_list.size() > 0 && mTopBanner.item_list.get(0).click_event != null){
            EVENT event = mTopBanner.item_list.get(0).click_event;
            holder.sub_title.setText(event.txt);
            // Unlike the footer model, the event data carries the banner item itself as its
            // payload.
            EventData eventData = new EventData(this, mTopBanner.item_list.get(0));

            holder.bindOutterLocalEvent(eventData, LocalEventConstants.Event.COMMON_TITLE_SUBTITLE_CLICK, event.txt);
            holder.bindClickData(holder.sub_title,eventData, -1000000);
            List<org.velreren.basecore.card.event.EventData> list = getEventDataList(1);
            // The root view is bound only inside this branch, so a banner without a clickable
            // first item leaves root taps with any earlier binding.
            if(list.size() > 0){//点击事件
                org.velreren.basecore.card.event.EventData eventData2 =  list.get(0);
                holder.bindClickData(holder.mRootView, eventData2);
            }
        }
    }
}
