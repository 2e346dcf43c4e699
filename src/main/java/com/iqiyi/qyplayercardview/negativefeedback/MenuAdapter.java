/*
 * Lists the children of the "not like" category (id 10000) of a PriveMex as RecyclerView rows,
 * each with one text label. setCupidData supplies the data, and every count and bind looks the
 * list up again, so a new PriveMex shows the next time the list is refreshed. A tap reports the
 * item's id through the presenter's notLikeItemClick and then hides the panel with
 * showOrHide(false).
 */
package com.iqiyi.qyplayercardview.negativefeedback;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.iqiyi.video.qyplayersdk.cupid.data.model.NegativeFeedbackCategoryData;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    private PriveMex mCupidData;
    private AdNegativeFeedbackContract.IAdNegativeFeedbackPresenter mPresenter;
    private Context mContext;

    public MenuAdapter(Context context ,AdNegativeFeedbackContract.IAdNegativeFeedbackPresenter presenter){
        mContext = context;
        mPresenter = presenter;
    }

    @Override
    public MenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.player_portrait_ad_negative_feedback_not_like_item
                , parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuAdapter.ViewHolder holder, int position) {
        // Position indexes the same child list that getItemCount measured; with no data the label
        // keeps whatever text the layout or a recycled holder had.
        final NegativeFeedbackCategoryData.FeedBackDataItem feedbackItem = getFeedbackItemData(position);
        if(feedbackItem != null) {
            holder.itemText.setText(feedbackItem.name);
        }
        // The listener is replaced on every bind, so a recycled row always reports the item now at
        // its position; nothing happens without a presenter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.notLikeItemClick(feedbackItem.id);
                    mPresenter.showOrHide(false);
                }
            }
        });
    }

    private NegativeFeedbackCategoryData.FeedBackDataItem getFeedbackItemData(int position){
        ArrayList<NegativeFeedbackCategoryData.FeedBackDataItem> itemList = getFeedbackReportItem();
        if(itemList != null){
            return itemList.get(position);
        }
        return null;
    }

    /**
     * Returns the children of the first category with id 10000 that has a non-null child list. It
     * returns null when there is no PriveMex or no such category, and getItemCount maps that null
     * to 0 rows.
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

    @Override
    public int getItemCount() {
        ArrayList<NegativeFeedbackCategoryData.FeedBackDataItem> itemList = getFeedbackReportItem();
        return itemList != null? itemList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView itemText;

        public ViewHolder(View view){
            super(view);
            itemText = (TextView) view.findViewById(R.id.negative_feedback_menu_item_text);
        }
    }

    /**
     * Does not notify the adapter; the caller must refresh the list for new data to appear.
     */
    public void setCupidData(PriveMex cupidData) {
        mCupidData = cupidData;
    }
}
