/*
 * Shows one of three states in a single card: loading, network error or data error, each with an
 * optional click listener and a set size. Status, listener, width and height are kept in fields so
 * callers can set them before any view exists. bindViewData records the holder and reapplies the
 * stored values. Later setStatus or setLayout calls update that bound holder directly.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 remote_id: 178
 描述: 加载中... card，网络加载出错card，数据出错card
 */

public class QueryStatusCardModel extends BaseCardItem<QueryStatusCardModel.ViewHolder> {

    /**
     * The last bound holder. It is null until the first bindViewData, and until then the setters
     * only store their values.
     */
    private ViewHolder holder;

    /**
     * Starts as LOADING, so a card bound before any setStatus call shows the loading view.
     */
    private Status status = Status.LOADING;

    private View.OnClickListener listener;

    /**
     * Both sizes start at 0, so binding before any setLayout call gives the root view 0 by 0
     * layout params.
     */
    private int width;

    private int height;

    public QueryStatusCardModel(CardStatistics mCardStatistics, List mBList, CardModelHolder mCardModelHolderMgr) {
        super(mCardStatistics, mBList, mCardModelHolderMgr);
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "card_search_query_status";
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(itemView, resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesToolForPlugin, dependence);
        this.holder = holder;
        // Reapplies the stored state, because the holder passed in may be a recycled view that
        // shows another state.
        setStatus(status, listener);
        setLayout(width, height);
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder {
        public View loading;
        public View net_error;
        public View data_error;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(itemView, resourcesToolForPlugin);
            loading = (View) findViewById("layout_loading");
            net_error = (View) findViewById("layout_net_error");
            data_error = (View) findViewById("layout_data_error");
        }
    }

    @Override
    public int getModelType() {
        return 178;
    }

    public enum Status {
        LOADING,
        NET_ERROR,
        DATA_ERROR
    }

    public void setLayout( int width, int height) {
        this.width = width;
        this.height = height;
        if (holder != null) {
            // Reuses the existing layout params when they exist. When none exist it creates
            // AbsListView.LayoutParams, so setLayout(720, 300) gives the root a 720 by 300 pixel
            // size either way.
            ViewGroup.LayoutParams lp = holder.mRootView.getLayoutParams();
            if (lp == null) {
                lp = new AbsListView.LayoutParams(width, height);
            } else {
                lp.width = width;
                lp.height = height;
            }
            holder.mRootView.setLayoutParams(lp);
        }
    }

    public void setStatus(Status status, View.OnClickListener listener) {
        this.status = status;
        this.listener = listener;
        if (holder != null) {
            // All three views are hidden first, so only the view for the current status is visible
            // afterwards. The listener is set only on that visible view. status must be non-null,
            // since a switch on a null enum throws NullPointerException.
            holder.data_error.setVisibility(View.GONE);
            holder.net_error.setVisibility(View.GONE);
            holder.loading.setVisibility(View.GONE);
            switch (status) {
                case LOADING:
                    holder.loading.setVisibility(View.VISIBLE);
                    holder.loading.setOnClickListener(listener);
                    break;
                case NET_ERROR:
                    holder.net_error.setVisibility(View.VISIBLE);
                    holder.net_error.setOnClickListener(listener);
                    break;
                case DATA_ERROR:
                    holder.data_error.setVisibility(View.VISIBLE);
                    holder.data_error.setOnClickListener(listener);
                    break;
            }
        }
    }
}
