/*
 * Backs a horizontal list card in portrait mode, built on a PortraitSurroundAdapter over the
 * SurroundNewCardDataMgr. The holder's RecyclerView gets a horizontal LinearLayoutManager and this
 * adapter either at holder creation or on the first bind. Each bind resizes and refreshes the
 * adapter, posts a delayed scroll that brings the current position near the screen centre, and
 * forwards a show pingback event. A play-change event re-resolves the current position from both
 * the album id and the tv id. An episode-selected event sends a click pingback with no extra
 * bundle, and a scroll listener sends one direction-tagged pingback for each user drag that comes
 * to rest.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.IOutterEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.repository.SurroundNewCardDataMgr;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;
import com.iqiyi.qyplayercardview.view.PortraitSurroundAdapter;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitAroundNewModel extends AbstractPlayerCardModel<PortraitAroundNewModel.ViewHolder> implements IInnerEventListener, IOutterEventListener {
    /**
     * Null until onCreateViewHolder or the first bindViewData creates it; the play-change handler
     * skips the refresh while it is null.
     */
    private PortraitSurroundAdapter mAdapter;
    /**
     * Supplies the item count and the current position; it is set only in the constructor.
     */
    private SurroundNewCardDataMgr mDataMgr;
    private LinearLayoutManager mLayoutManager;
    /**
     * Static, so one flag is shared by every instance of this class. It is set at the start of a
     * drag and cleared when a scroll pingback is sent, which limits sending to once per drag.
     */
    private static boolean mNeedSendScrollPingback = false;
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        // Direction tag from the most recent onScrolled call; it is empty before the first scroll,
        // and nothing is sent while it is empty.
        String rseat = "";

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the dragging state arms the flag, so fling settling and programmatic scrolls
            // never cause a pingback on their own.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mNeedSendScrollPingback = true;
                DebugLog.d("devuser", "综艺类选集滑动状态发生变化，并且状态为1");
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // When the list goes idle after an armed drag, the last recorded direction is
                // reported.
                if (mNeedSendScrollPingback && !StringUtils.isEmpty(rseat)) {
                    sendScrollPingback(rseat);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Any positive horizontal delta gives "zbsp_zh"; a negative or zero delta gives
            // "zbsp_yh". For example, dx = 5 gives the first tag and dx = -5 the second.
            rseat = dx > 0 ? "zbsp_zh" : "zbsp_yh";
        }
    };

    public PortraitAroundNewModel(CardStatistics statistics, CardModelHolder cardModelHolder, SurroundNewCardDataMgr dataMgr, CardMode mode) {
        super(statistics, cardModelHolder, mode);
        mDataMgr = dataMgr;
    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    protected void initEventData() {

    }

    @Override
    public int getModelType() {
        return 229;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin plugin) {
        ViewHolder holder = new ViewHolder(view, plugin);
        mLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        //线性布局管理器
        holder.mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PortraitSurroundAdapter(this, mDataMgr, plugin, this);
        // The adapter's size comes from the data manager's full list at creation time.
        mAdapter.setDataSize(mDataMgr.getAllData().size());
        holder.mRecyclerView.setAdapter(mAdapter);
        // Detaching first keeps this listener from being attached twice to this RecyclerView,
        // which would duplicate the scroll pingbacks.
        holder.mRecyclerView.removeOnScrollListener(mOnScrollListener);
        holder.mRecyclerView.addOnScrollListener(mOnScrollListener);
        return holder;
    }

    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {
        private RecyclerView mRecyclerView;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(rootView, resourcesToolForPlugin);
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.focus_recycler_view);
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_list_episode_new_model, null);
    }

    @Override
    public void bindViewData(Context context, final ViewHolder holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, holder, resourcesToolForPlugin, dependenceHandler);
        // Performs the same setup as onCreateViewHolder when no adapter exists yet, with the bind
        // context and the bind's resources tool.
        if (mAdapter == null) {
            mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            //线性布局管理器
            holder.mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new PortraitSurroundAdapter(this, mDataMgr, resourcesToolForPlugin, this);
            holder.mRecyclerView.setAdapter(mAdapter);
            holder.mRecyclerView.removeOnScrollListener(mOnScrollListener);
            holder.mRecyclerView.addOnScrollListener(mOnScrollListener);
        }
        // The size is refreshed on every bind, before the delayed scroll compares the position
        // against getItemCount.
        mAdapter.setDataSize(mDataMgr.getAllData().size());
        mAdapter.notifyDataSetChanged();
        // The 200 ms delay gives the refreshed list time to lay out. Without a first child there
        // is no width to measure, so the scroll is skipped.
        holder.mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mDataMgr && null != holder.mRecyclerView && null != holder.mRecyclerView.getChildAt(0) && holder.mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    // Half the screen width minus half the first child's width. For example, 720
                    // px and 200 px give 360 - 100 = 260, placing the current item's left edge 260
                    // px from the list start.
                    int space = ScreenTool.getWidth(QyContext.sAppContext) / 2 - holder.mRecyclerView.getChildAt(0).getWidth() / 2;
                    // An out-of-range position is not scrolled to, and exceptions from the scroll
                    // are ignored.
                    if (mDataMgr.getCurrentPostion() < mAdapter.getItemCount()) {
                        try {
                            ((LinearLayoutManager) holder.mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(mDataMgr.getCurrentPostion(), space);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }, 200);
        // Forwarded on every bind.
        sendShowPingback();
    }

    private void sendShowPingback() {
        forwardInnerEvent(LocalEventConstants.Event.RECOMMEND_SHOW_PINGBACK, null);
    }

    private void sendLongyuanPingback(_B mCard) {
        // No extra bundle is attached to the click pingback.
        CardViewPingbackTool.sendLongyuanNewPingbackClick(mCard, null);
    }

    private void sendScrollPingback(String rseat) {
        // Clearing the flag before sending means that repeated idle states after one drag produce
        // a single pingback.
        if (mNeedSendScrollPingback) {
            mNeedSendScrollPingback = false;
            DebugLog.d("devuser", "综艺类选集滑动状态发生变化，并且状态为0 ,发射----->");
            Bundle bundle = new Bundle();
            bundle.putString("rseat", rseat);
            CardViewPingbackTool.sendLongyuanNewPingbackClick(getCardModeHolder().mCard, bundle);
        }
    }

    @Override
    public boolean onOutterEvent(LocalEventConstants.Event event, Object data) {
        switch (event) {
            case PLAYER_PLAY_CHANGE:
                if (data instanceof LocalEventConstants.PlayChangedEventData) {
                    if (null != mDataMgr) {
                        // The index is resolved from both the album id and the tv id of the new
                        // playback. It is stored as the current position and the adapter is
                        // refreshed, but no centring scroll happens here.
                        int focusPostion = mDataMgr.getPosition(((LocalEventConstants.PlayChangedEventData) data).albumId, ((LocalEventConstants.PlayChangedEventData) data).tvId);
                        mDataMgr.setPosition(focusPostion);
                        if (null != mAdapter) {
                            mAdapter.setDataSize(mDataMgr.getAllData().size());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
        // The event always continues to the superclass, whose result is returned.
        return super.onOutterEvent(event, data);
    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object data) {
        switch (event) {
            case EPISODE_SELECTED:
                // Payloads that are not _B are not reported here but still reach the superclass.
                if (data instanceof _B) {
                    sendLongyuanPingback((_B) data);
                }
                break;
        }
        return super.onInnerEvent(event, data);
    }

    @Override
    public void setMarks(_B cardItemModel, Context context, RelativeLayout relativeLayout, View view, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.setMarks(cardItemModel, context, relativeLayout, view, resourcesToolForPlugin, iDependenceHandler);
    }
}
