/*
 * Lists the children of the report category (id 11000) of a PriveMex as RecyclerView rows, each
 * with a select icon and a name. A tap toggles the item's isSelected flag, clears every other item
 * and redraws the list. It then passes the id and the new state to the presenter's
 * reportItemClick, which drives the free-text box and the submit button. The flags live on the
 * FeedBackDataItem objects of the PriveMex, so the selection survives rebinding.
 */
package com.iqiyi.qyplayercardview.negativefeedback;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.data.model.NegativeFeedbackCategoryData;

import java.util.ArrayList;

public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.ViewHolder> {

    private Context mContext;
    private AdNegativeFeedbackContract.IAdNegativeFeedbackPresenter mPresenter;
    private PriveMex mCupidData;

    public ReportListAdapter(Context context, AdNegativeFeedbackContract.IAdNegativeFeedbackPresenter presenter){
        mContext = context;
        mPresenter = presenter;
    }

    @Override
    public ReportListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's own root layout params are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.player_portrait_ad_negative_feedback_report_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Looked up once per bind and captured by the click listener, so a click works on the list
        // as it was when the row was bound.
        final ArrayList<NegativeFeedbackCategoryData.FeedBackDataItem> feedbackItems = getFeedbackReportItem();
        if(feedbackItems != null) {
            NegativeFeedbackCategoryData.FeedBackDataItem feedbackItem = feedbackItems.get(position);
            if(feedbackItem != null){
                if(holder.iconImg != null) {
                    // Icon state and name are set again on every bind because holders are
                    // recycled.
                    holder.iconImg.setSelected(feedbackItem.isSelected);
                }
                if(holder.reportNameText != null) {
                    holder.reportNameText.setText(feedbackItem.name);
                }
                if(holder.itemLy != null) {
                    final NegativeFeedbackCategoryData.FeedBackDataItem finalFeedbackItem = feedbackItem;
                    holder.itemLy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggling the tapped item and then clearing every item not equal to
                            // it gives a single choice that can be undone: tap A and A is
                            // selected, tap B and B is selected with A cleared, tap B again and
                            // nothing is selected.
                            finalFeedbackItem.isSelected = !finalFeedbackItem.isSelected;
                            //伪单选
                            for(int i = 0 ; i < feedbackItems.size(); i++){
                                NegativeFeedbackCategoryData.FeedBackDataItem item = feedbackItems.get(i);
                                if(item != null){
                                    if(!item.equals(finalFeedbackItem)){
                                        item.isSelected = false;
                                    }
                                }
                            }
                            notifyDataSetChanged();
                            // The presenter is called after the flags change, so it gets the new
                            // state; e.g. a second tap on item 11999 passes false, which hides the
                            // text box.
                            if(mPresenter != null){
                                mPresenter.reportItemClick(finalFeedbackItem.id, finalFeedbackItem.isSelected);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        ArrayList<NegativeFeedbackCategoryData.FeedBackDataItem> itemList = getFeedbackReportItem();
        return itemList != null? itemList.size() : 0;
    }

    /**
     * Returns the children of the first category with id 11000 that has a non-null child list, or
     * null when there is no PriveMex or no match; getItemCount turns null into 0.
     */
    private ArrayList<NegativeFeedbackCategoryData.FeedBackDataItem> getFeedbackReportItem(){
        if(mCupidData == null){
            return null;
        }
        ArrayList<NegativeFeedbackCategoryData> feedbackDatas = mCupidData.getFeedbackDatas();
        for(int i = 0 ; feedbackDatas != null && i < feedbackDatas.size(); i++){
            NegativeFeedbackCategoryData data = feedbackDatas.get(i);
            // 11000: report category
            if(data != null && data.id == 11000 && data.children != null){
                return data.children;
            }
        }
        return null;
    }

    /**
     * Caches the row's root, icon and name views. The icon or name is null if the layout lacks
     * that id, and onBindViewHolder skips any null view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public View itemLy;
        public ImageView iconImg;
        public TextView reportNameText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLy = itemView;
            iconImg = (ImageView) itemLy.findViewById(R.id.select_icon);
            reportNameText = (TextView) itemLy.findViewById(R.id.report_name);
        }
    }

    /**
     * Does not notify the adapter; the caller must refresh the list for new data to show.
     */
    public void setCupidData(PriveMex cupidData) {
        mCupidData = cupidData;
    }
}
