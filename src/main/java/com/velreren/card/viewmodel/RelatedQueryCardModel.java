/*
 * Renders a card of related-query tags in a flow layout and rewrites the card's pingback string to
 * list the tags actually shown. bindViewData takes the first meta text of every item and asks
 * getVisibleCount how many of them fit in three lines at screen width. It hands that prefix to a
 * LocalSearchAdapter on the holder's TagFlowLayout. The same visible count drives both the adapter
 * and the semicolon-joined list written into pb_str, so both cover the same tags.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import com.velreren.video.speaker.view.flowlayout.FlowLayout;
import com.velreren.video.speaker.view.flowlayout.TagAdapter;
import com.velreren.video.speaker.view.flowlayout.TagFlowLayout;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 相关查询Card.
 */
public class RelatedQueryCardModel extends AbstractCardItem<RelatedQueryCardModel.ViewHolder>{

    public RelatedQueryCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardModelHolder){
        super(cardStatistics,bList, cardModelHolder);

    }
    @Override
    public void bindViewData(Context context, RelatedQueryCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler mDependence) {
        super.bindViewData(context, holder, mResourceTool, mDependence);
        setPadding(context,holder.mRootView,12,0,12,12);
        List<String> list = new ArrayList<>();
        // Each item needs at least one meta entry; its first text becomes the tag label, kept in
        // item order.
        for(_B cardItemModel : mBList){
            list.add(cardItemModel.meta.get(0).text);
        }

        // Only the prefix that fits in three lines is kept; subList is a view of list, so the
        // adapter and the pingback read the same strings.
        int toIndex = getVisibleCount(list,3);
        List<String> tagLists = list.subList(0,toIndex);

        LocalSearchAdapter localSearchAdapter = new LocalSearchAdapter(context,holder,tagLists);
        holder.tagFlowLayout.setAdapter(localSearchAdapter);
        holder.tagFlowLayout.setMaxLines(3,null);

        //修改pingbackstr
        if (mCardModelHolder != null && mCardModelHolder.mCard != null
                &&  mCardModelHolder.mCard.statistics != null
                &&  mCardModelHolder.mCard.statistics.pb_str != null) {
            // Joins the visible tags with ';' and no trailing separator, so tags a, b, c give
            // "a;b;c", and zero visible tags give an empty string.
            StringBuilder sBbuilder = new StringBuilder();
            for(int i = 0; i < toIndex; i++){
                sBbuilder.append(tagLists.get(i));
                if( i< (toIndex -1)){
                    sBbuilder.append(";");
                }
            }
            String ptString = mCardModelHolder.mCard.statistics.pb_str;
            LinkedHashMap<String, String> updateEntryMap = new LinkedHashMap<>();
            // Only the first key found in pb_str is updated, checked in this order; if none of the
            // three appears, an empty map is passed.
            if (ptString.contains("s_relqlist")) {
                updateEntryMap.put("s_relqlist", sBbuilder.toString());
            }else if (ptString.contains("s_tag_list")){
                updateEntryMap.put("s_tag_list", sBbuilder.toString());
            }else if (ptString.contains("itemlist")){
                updateEntryMap.put("itemlist", sBbuilder.toString());
            }

            // The result replaces pb_str on the card's statistics, so later pingbacks for this
            // card carry the shown tag list.
            mCardModelHolder.mCard.statistics.pb_str = StringUtils.appendOrReplaceUrlParameter(ptString, updateEntryMap);
        }

    }

    /**
     * Simulates line wrapping to count how many leading tags fit in maxLine lines. Each tag costs
     * its text width plus 13 dp padding on both sides, tags after the first add a 10 dp gap, and
     * each line starts from 24 dp of side padding. An overflowing tag opens a new line while lines
     * remain; on the last line the overflowing index is returned, otherwise every tag fits.
     */
    private int getVisibleCount(List<String> list, int maxLine){
        int len = list.size();

        Paint p = new Paint();
        p.setTextSize(UIUtils.dip2px(13));
        float width = ScreenUtils.getScreenWidth();
        float start  = UIUtils.dip2px(12) * 2;
        int horizontalPadding = UIUtils.dip2px(13);
        int horizontalMargin = UIUtils.dip2px(10);

        float sum = start;
        int line = 1;
        for(int i= 0;i < len;i++){
            sum += p.measureText(list.get(i)) + horizontalPadding* 2;
            if(i > 0){
                sum += horizontalMargin;
            }
            if(sum > width){
                if(line >= maxLine){
                    return i;
                }else{
                    // A wrapped line restarts with the overflowing tag alone, without the gap.
                    sum = start + p.measureText(list.get(i)) + horizontalPadding* 2;
                    line ++;
                }
            }
        }
        return len;
    }

    @Override
    public int getModelType() {
        return 332;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent,resourceToolForPlugin,"card_related_query");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View contentView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new RelatedQueryCardModel.ViewHolder(contentView,resourceToolForPlugin);
    }

    public class ViewHolder extends AbstractCardModel.ViewHolder{
        TagFlowLayout tagFlowLayout;

        public ViewHolder(View paramView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(paramView, resourceToolForPlugin);
            tagFlowLayout =  (TagFlowLayout) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("flow_layout"));
        }
    }

    /**
     * Builds one styled TextView per label and binds the card's click data for the same index.
     */
    private class LocalSearchAdapter extends TagAdapter<String> {

        private Context  mContext;
        private RelatedQueryCardModel.ViewHolder viewHolder;

        LocalSearchAdapter(Context context, RelatedQueryCardModel.ViewHolder viewHolder, List<String> list) {
            super(list);
            mContext = context;
            this.viewHolder = viewHolder;
        }

        @Override
        public View getView(FlowLayout paramFlowLayout, int paramInt, String paramT) {

            TextView localTextView = new TextView(mContext);
            localTextView.setTextColor(0xff333333);
            localTextView.setBackgroundResource(R.drawable.round_rect_related_query);
            localTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            localTextView.setGravity(Gravity.CENTER_VERTICAL);
            localTextView.setPadding(UIUtils.dip2px(13),UIUtils.dip2px(5),UIUtils.dip2px(13),UIUtils.dip2px(5));
            localTextView.setText(paramT);
            Bundle bundle = new Bundle();
            bundle.putString("CLICK_PTYPE", "16-3");
            // Positions in the pingback fields are one-based.
            int position = paramInt + 1;
            bundle.putInt("CLICK_POSITION", position);

            EventData data = getClickData(paramInt);
            EVENT newEvent = getClickEventFromEventData(data);

            // With an event present, its source is overwritten, and s_ptype depends on
            // source_type: for the first tag with ptype 7, "1" gives "0-7-5-1" and any other value
            // "0-7-8-1". Without an event the bundle has no s_ptype.
            if (newEvent != null &&  newEvent.data!= null) {
                if ("1".equals(newEvent.data.source_type)) {
                    newEvent.data.source ="related";

                    bundle.putString("s_ptype", "0-" + ptype + "-5-" + position);
                }else{
                    newEvent.data.source ="query_tag";

                    bundle.putString("s_ptype", "0-" + ptype + "-8-" + position);
                }
            }
            viewHolder.bindClickData(localTextView, data, bundle);

            return localTextView;
        }
    }

    /**
     * Prefers the EventData's own event, falls back to the click_event of a _B payload, and
     * returns null for null data or any other payload.
     */
    public EVENT getClickEventFromEventData(EventData data){
        if(data != null){
            if(data.event != null){
                return data.event ;
            }else if(data.data instanceof  _B){
                return ((_B)data.data).click_event ;
            }
        }
        return null;
    }
}
