/*
 * Shows the "not like" children (category 10000) of a PriveMex in an AdapterView list and
 * highlights the selected one. A tap reports the item through the presenter's notLikeItemClick,
 * toggles that item's isSelected flag, clears the flag on every item not equal to it and redraws
 * the list. The flags live on the FeedBackDataItem objects held by the PriveMex, so the selection
 * stays for as long as that data does.
 */
package com.iqiyi.qyplayercardview.negativefeedback;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.data.model.NegativeFeedbackCategoryData;

import java.util.ArrayList;

public class NotLikeListAdapter extends BaseAdapter {

    private Context mContext;
    private AdNegativeFeedbackContract.IAdNegativeFeedbackPresenter mPresenter;
    private PriveMex mCupidData;

    public NotLikeListAdapter(Context context, AdNegativeFeedbackContract.IAdNegativeFeedbackPresenter presenter){
        mContext = context;
        mPresenter = presenter;
    }

    @Override
    public int getCount() {
        ArrayList<NegativeFeedbackCategoryData.FeedBackDataItem> itemList = getFeedbackReportItem();
        return itemList != null? itemList.size() : 0;
    }

    /**
     * Always null; getView reads the child list directly instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Rows are inflated once and then reused through convertView; with a null parent the
            // layout's root layout params are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.player_portrait_ad_negative_feedback_not_like_item,null);
        }
        TextView notLike = (TextView) convertView.findViewById(R.id.not_like_item);
        final NegativeFeedbackCategoryData.FeedBackDataItem feedbackItem = getFeedbackItemData(position);
        if(feedbackItem != null && notLike != null){
            notLike.setText(feedbackItem.name);
            notLike.setSelected(feedbackItem.isSelected);
            // Text and colour are set on every call because reused rows carry the previous row's
            // state: green #0bbe06 when selected, black otherwise.
            notLike.setTextColor(Color.parseColor(feedbackItem.isSelected? "#0bbe06" : "#000000"));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPresenter != null) {
                    // The presenter hears of the tap before the toggle, so the id is reported
                    // whether the tap selects or deselects.
                    mPresenter.notLikeItemClick(feedbackItem.id);
                }
                feedbackItem.isSelected = !feedbackItem.isSelected;
                ArrayList<NegativeFeedbackCategoryData.FeedBackDataItem> itemList = getFeedbackReportItem();
                for(int i = 0 ; itemList != null && i < itemList.size() ; i++){
                    NegativeFeedbackCategoryData.FeedBackDataItem item = itemList.get(i);
                    if(item != null){
                        if(!item.equals(feedbackItem)){
                            item.isSelected = false;
                        }
                    }
                }
                // Redraws every row so that cleared items lose their highlight.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private NegativeFeedbackCategoryData.FeedBackDataItem getFeedbackItemData(int position){
        ArrayList<NegativeFeedbackCategoryData.FeedBackDataItem> itemList = getFeedbackReportItem();
        if(itemList != null){
            return itemList.get(position);
        }
        return null;
    }

    /**
     * Returns the children of the first category with id 10000 that has a non-null child list, or
     * null when there is no PriveMex or no match; getCount turns null into 0.
     */
    private ArrayList<NegativeFeedbackCategoryData.FeedBackDataItem> getFeedbackReportItem(){
        if(mCupidData == null){
            return null;
        }
        ArrayList<NegativeFeedbackCategoryData> feedbackDatas = mCupidData.getFeedbackDatas();
        for(int i = 0 ; feedbackDatas != null && i < feedbackDatas.size(); i++){
            NegativeFeedbackCategoryData data = feedbackDatas.get(i);
            // 10000: "not like" category
            if(data != null && data.id == 10000 && data.children != null){
                return data.children;
            }
        }
        return null;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the list.
     */
    public void setCupidData(PriveMex cupidData) {
        mCupidData = cupidData;
    }
}
