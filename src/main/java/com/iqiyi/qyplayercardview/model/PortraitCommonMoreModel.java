/*
 * Builds a footer row whose title shows the text of the first bottom-banner item's click event,
 * and reports clicks on that title. bindViewData sets the title, tags the title's click with the
 * local COMMON_FOOTER_CLICK event carrying the card, and binds the root view to the first entry of
 * getEventDataList(1). When COMMON_FOOTER_CLICK reaches onInnerEvent, statisticClick builds a
 * click report. The report takes rpage, player position and card id from the card model holder,
 * and show order from the _B item behind that same first event entry. The report also carries the
 * hashCode captured at construction.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;

import java.util.List;

import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitCommonMoreModel extends AbstractPlayerFooterModel<PortraitCommonMoreModel.ViewHolder>{


    public PortraitCommonMoreModel(CardStatistics cardStatistics, CardBottomBanner bottomBanner, CardModelHolder cardModelHolder) {
        super(cardStatistics, bottomBanner, cardModelHolder);
        // Runs after the field initializer below has set 0, so this value is the one later reports
        // send; it is read once, when the model is built, not when the click happens.
        hashCode = QYAPPStatus.getInstance().getHashCode();
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder{
        public TextView title;
        ViewHolder(View v, ResourcesToolForPlugin resourceTool) {
            super(v, resourceTool);
            title = (TextView) v.findViewById(R.id.title);

        }
    }

    @Override
    public int getModelType() {
        // Fixed type id; the sibling models use 222, 248, 249 and 250, so each layout has its own
        // id.
        return 225;
    }

    /**
     * 创建viewholder
     */
    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    /**
     * 创建view
     */
    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {

        // Passing a null root means the inflated view gets no layout params from parent; parent
        // only supplies the Context.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_common_more_model,null);
    }

    /**
     * 绑定viewholder
     */
    @Override
    public void bindViewData(Context mContext, PortraitCommonMoreModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.bindViewData(mContext, holder, mResourceTool, dependence);
        // Both early returns leave the title text and click bindings as they were on this holder.
        if(mBottomBanner == null){
            return;
        }
        if(mBottomBanner.item_list == null || mBottomBanner.item_list.size() < 1){
            return;
        }
        // Only the first item is used, and its click_event must be non-null because its txt is
        // read directly.
        EVENT event = mBottomBanner.item_list.get(0).click_event;
        holder.title.setText(event.txt);
        //绑定点击事件
        EventData eventData = new EventData(this, null);
        LocalEventConstants.CommonMoreClickData clickData = new LocalEventConstants.CommonMoreClickData();
        clickData.card = mCardModelHolder.mCard;
        // Tags the title's event data with COMMON_FOOTER_CLICK; onInnerEvent answers that event by
        // sending the click statistics.
        holder.bindOutterLocalEvent(eventData, LocalEventConstants.Event.COMMON_FOOTER_CLICK, clickData);
        holder.bindClickData(holder.title,  eventData, 0, null);

        List<org.velreren.basecore.card.event.EventData> list = getEventDataList(1);
        // The root view is bound only when the list has an entry; with an empty list root taps
        // keep any earlier binding.
        if(list.size() > 0){//点击事件
            org.velreren.basecore.card.event.EventData eventData2 =  list.get(0);
            holder.bindClickData(holder.mRootView, eventData2);
        }

    }

    @Override
    protected void initEventData() {
        super.initEventData();
    }

    @Override
    protected void initEventExtra() {
        super.initEventExtra();
    }
    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object data) {
        // Only COMMON_FOOTER_CLICK gets extra handling; every event, that one included, still goes
        // to the superclass, whose result is returned.
        switch (event) {
            case COMMON_FOOTER_CLICK:
                statisticClick();
                break;
        }
        return super.onInnerEvent(event, data);
    }

    /**
     * Sends nothing when mStatistics is null; any part it cannot find is passed on as null.
     */
    private void statisticClick(){
        if(mStatistics != null){
            String rpage = null;
            String block = null;
            String rseat = null;

            if(getCardModeHolder() != null){
                if(getCardModeHolder().mCard != null && getCardModeHolder().mCard.page != null && getCardModeHolder().mCard.page.statistics != null){
                    rpage = getCardModeHolder().mCard.page.statistics.rpage;
                }
                // The position is turned into text by concatenation, e.g. position 3 gives block
                // "3".
                block = getCardModeHolder().mPlayerPosition + "";
                if(getCardModeHolder().mCard != null){
                    rseat = getCardModeHolder().mCard.id;
                }
            }
            String show_order = null;
            _B bItem = null;
            // Reads the same first event entry that bindViewData bound to the root view; if its
            // data is not a _B, bItem stays null and both reports get null for it.
            List<org.velreren.basecore.card.event.EventData> list = getEventDataList(1);
            if(list.size() > 0){//点击事件
                org.velreren.basecore.card.event.EventData eventData2 =  list.get(0);
                if(eventData2.data instanceof _B){
                    bItem =  ((_B)eventData2.data);

                    if(bItem.click_event != null){
                        show_order = bItem.click_event.show_order + "";
                    }
                }
            }
            // Two reports go out per click: the anchor statistics with the collected strings, then
            // a pingback built from the _B item.
            StatisticsAnchorTool.onStatisticCardSeeMoreClick(block,rpage,rseat,show_order,hashCode);
            CardViewPingbackTool.sendLongyuanNewPingbackClick(bItem,null);
        }
    }

    /**
     * Java runs this initializer after super(...) returns and before the rest of the constructor
     * body, so the constructor's assignment replaces the 0.
     */
    private int hashCode = 0;


}
