/*
 * Adapts the hot search-word list to a two-column grid of ranked cells, showing at most ten
 * entries. Each bind sizes the cell from its parent, colours the rank number by position, picks a
 * trend mark from searchTrend and sets a side margin that depends on the column. setData only
 * swaps the list reference, so the grid shows the new data only after the adapter is refreshed.
 */
package com.velreren.video.speaker.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.video.speaker.R;

import java.util.List;

import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.speaker.net.search.bean.SearchHotData;
import org.velreren.speaker.util.StringUtils;

public class SearchHotAdapter extends BaseAdapter {

    GridView mGridView;
    Context mContext;
    List<SearchHotData.HotInfo> mHotDataList;

    public SearchHotAdapter(Context context, GridView gridView) {
        this.mGridView = gridView;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        int listCount = StringUtils.isEmptyList(mHotDataList) ? 0 : mHotDataList.size();
        // Caps the count at ten: 15 entries give 10, 4 entries give 4, and a null or empty list
        // gives 0.
        return listCount > 10 ? 10 : listCount;
    }

    @Override
    public SearchHotData.HotInfo getItem(int position) {
        // There is no bounds check here; positions come from getCount(), which keeps them below
        // both ten and the list size.
        return mHotDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.search_hot_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each cell takes half the parent's width and a seventh of its height. For example, a 1080
        // by 1400 parent gives 540 by 200 pixel cells, so ten cells fill five of the seven rows.
        convertView.setLayoutParams(new ViewGroup.LayoutParams(parent.getWidth() / 2, parent.getHeight() / 7));
        // Ranks one to three get their own colours, and later ranks use the normal title colour.
        if (position == 0) {
            holder.id.setTextColor(mContext.getResources().getColor(R.color.color_hot_1));
        } else {
            holder.id.setTextColor(mContext.getResources().getColor(
                    position == 1 ? R.color.color_hot_2 : (
                            position == 2 ? R.color.color_hot_3 :
                                    R.color.home_title_txt_color)));
        }
        // Adds one to the position so that ranks start at 1.
        holder.id.setText("" + (position + 1));
        holder.id.setTypeface(CardFontFamily.getTypeFace(holder.id.getContext(), "impact"));
        holder.title.setText(getItem(position).query);
        int searchTrend = getItem(position).searchTrend;
        // A searchTrend of 1 shows the up arrow, 2 shows the down arrow, and any other value shows
        // the middle mark.
        if (searchTrend == 1) {
            holder.trend.setImageResource(R.drawable.search_hot_trend_up);
        } else if (searchTrend == 2) {
            holder.trend.setImageResource(R.drawable.search_hot_trend_down);
        } else {
            holder.trend.setImageResource(R.drawable.search_hot_trend_mid);
        }
        // With two columns, odd positions sit in the right column and get a 50-pixel left margin
        // on the rank. Even positions sit on the left and get a 50-pixel right margin on the trend
        // icon. The casts require both views to be children of a RelativeLayout in
        // search_hot_item.
        if (position%2 == 1) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.id.getLayoutParams();
            layoutParams.leftMargin = 50;
            holder.id.setLayoutParams(layoutParams);
        }else{
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.trend.getLayoutParams();
            layoutParams.rightMargin = 50;
            holder.trend.setLayoutParams(layoutParams);
        }

        return convertView;
    }

    public void setData(List<SearchHotData.HotInfo> data) {
        mHotDataList = data;
    }

    class ViewHolder {
        protected TextView id;
        protected TextView title;
        protected ImageView trend;

        public ViewHolder(View rootView) {
            id = (TextView) rootView.findViewById(R.id.id);
            title = (TextView) rootView.findViewById(R.id.title);
            trend = (ImageView) rootView.findViewById(R.id.trend_flag);
        }
    }
}
