/*
 * Backs a horizontal list card in portrait mode. The holder's RecyclerView gets a horizontal
 * LinearLayoutManager and a PortraitAlbumSeriesAdapter fed by the AlbumSeriesNewCardDataMgr, set
 * up either when the holder is created or on the first bind. Each bind refreshes the adapter size,
 * posts a delayed scroll that brings the data manager's current position near the screen centre,
 * and forwards a show pingback event. A play-change event re-resolves the current position from
 * the album id and refreshes the list. An episode-selected event sends a click pingback carrying
 * the playing video's ids, and a scroll listener turns each user drag that comes to rest into one
 * direction-tagged pingback.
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
import com.iqiyi.qyplayercardview.repository.AlbumSeriesNewCardDataMgr;
import com.iqiyi.qyplayercardview.statistic.CardViewPingbackTool;
import com.iqiyi.qyplayercardview.view.PortraitAlbumSeriesAdapter;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 竖屏剧集卡片
 */
public class PortraitAlbumSeriesNewModel extends AbstractPlayerCardModel<PortraitAlbumSeriesNewModel.ViewHolder> implements IInnerEventListener, IOutterEventListener {
    /**
     * Created in onCreateViewHolder or lazily in bindViewData; it stays null until one of them
     * runs, which is why the outer event handler checks it before use.
     */
    private PortraitAlbumSeriesAdapter mAdapter;
    /**
     * Supplies the list size and the current position, and its hash code keys the PlayerDataCenter
     * lookup; it is assigned once, in the constructor.
     */
    private AlbumSeriesNewCardDataMgr mDataMgr;
    private LinearLayoutManager mLayoutManager;
    /**
     * Static, so one flag is shared by every instance of this class. A drag sets it and
     * sendScrollPingback clears it, so at most one scroll pingback is sent until the next drag
     * sets it again.
     */
    private static boolean mNeedSendScrollPingback = false;
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        // Holds the last scroll direction tag and is rewritten on every onScrolled call. It stays
        // empty until the list has moved at least once, and the idle branch sends nothing while it
        // is empty.
        String rseat = "";
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only a touch drag arms the flag; settling after a fling or a programmatic scroll
            // does not, so only scrolls the user starts lead to a pingback.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mNeedSendScrollPingback = true;
                DebugLog.d("devuser", "综艺类选集滑动状态发生变化，并且状态为1");
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Fires when the list comes to rest after an armed drag, using the tag from the
                // last onScrolled call.
                if (mNeedSendScrollPingback && !StringUtils.isEmpty(rseat)) {
                    sendScrollPingback(rseat);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only the horizontal delta decides the tag: dx of 12 gives "xl_zh", while dx of -12
            // or 0 gives "xl_yh".
            rseat = dx > 0 ? "xl_zh" : "xl_yh";
        }
    };

    public PortraitAlbumSeriesNewModel(CardStatistics statistics, CardModelHolder cardModelHolder, AlbumSeriesNewCardDataMgr dataMgr, CardMode mode) {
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
        return 238;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin plugin) {
        ViewHolder holder = new ViewHolder(view, plugin);
        // Horizontal and not reversed, so position 0 sits at the left edge.
        mLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        //线性布局管理器
        holder.mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PortraitAlbumSeriesAdapter(this, mDataMgr, plugin, this);
        // The adapter is given the item count up front, taken from the data manager's full list.
        mAdapter.setDataSize(mDataMgr.getAllData().size());
        holder.mRecyclerView.setAdapter(mAdapter);
        // Removing before adding keeps this listener registered only once on this RecyclerView,
        // even if the same holder is set up again; a second registration would double every
        // callback and so every pingback.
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
        // Inflated with a null parent, so the layout's root params are not resolved against a
        // parent at this point.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_list_episode_new_model, null);
    }

    @Override
    public void bindViewData(Context context, final ViewHolder holder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, holder, resourcesToolForPlugin, dependenceHandler);
        // Repeats the setup done in onCreateViewHolder when no adapter exists yet, using the bind
        // context and the bind's resources tool.
        if (mAdapter == null) {
            mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            //线性布局管理器
            holder.mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new PortraitAlbumSeriesAdapter(this, mDataMgr, resourcesToolForPlugin, this);
            holder.mRecyclerView.setAdapter(mAdapter);
            holder.mRecyclerView.removeOnScrollListener(mOnScrollListener);
            holder.mRecyclerView.addOnScrollListener(mOnScrollListener);
        }
        // Runs on every bind, so a list that changed since creation is reflected before the
        // delayed scroll reads getItemCount.
        mAdapter.setDataSize(mDataMgr.getAllData().size());
        mAdapter.notifyDataSetChanged();
        // Posted 200 ms later so the refreshed list can lay out its children first. The first
        // child's width is needed, and if no child exists yet the scroll is skipped.
        holder.mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mDataMgr && null != holder.mRecyclerView && null != holder.mRecyclerView.getChildAt(0) && holder.mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    // This offset centres an item as wide as the first visible child. For example,
                    // on a 1080 px screen with a 300 px child, 540 - 150 = 390, so the current
                    // item's left edge is placed 390 px from the list start.
                    int space = ScreenTool.getWidth(QyContext.sAppContext) / 2 - holder.mRecyclerView.getChildAt(0).getWidth() / 2;
                    // Positions at or past the item count are not scrolled to, and any exception
                    // from the scroll is swallowed, leaving the list where it is.
                    if (mDataMgr.getCurrentPostion() < mAdapter.getItemCount()) {
                        try {
                            ((LinearLayoutManager) holder.mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(mDataMgr.getCurrentPostion(), space);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }, 200);
        // Sent on every bind, not only the first.
        sendShowPingback();
    }

    private void sendShowPingback() {
        forwardInnerEvent(LocalEventConstants.Event.RECOMMEND_SHOW_PINGBACK, null);
    }

    /**
     * The three ids are read from the PlayerDataCenter instance selected by the data manager's
     * hash code and are sent as their String.valueOf text.
     */
    private void sendLongyuanPingback(_B mCard){
        Bundle bundle = new Bundle();
        bundle.putString("c1", String.valueOf(PlayerDataCenter.getInstance(mDataMgr.getHashCode()).getCurrentPlayVideoCid()));
        bundle.putString("qpid", String.valueOf(PlayerDataCenter.getInstance(mDataMgr.getHashCode()).getCurrentPlayVideoTvId()));
        bundle.putString("aid", String.valueOf(PlayerDataCenter.getInstance(mDataMgr.getHashCode()).getCurrentPlayVideoAlbumId()));
        CardViewPingbackTool.sendLongyuanNewPingbackClick(mCard, bundle);
    }

    private void sendScrollPingback(String rseat) {
        // Checks the static flag again and clears it before sending, so a second idle state
        // without a new drag sends nothing.
        if (mNeedSendScrollPingback) {
            mNeedSendScrollPingback = false;
            DebugLog.d("devuser", "综艺类选集滑动状态发生变化，并且状态为0 ,发射----->");
            Bundle bundle = new Bundle();
            bundle.putString("rseat", rseat);
            // The pingback is attached to this model's holder card, with only the direction tag as
            // extra data.
            CardViewPingbackTool.sendLongyuanNewPingbackClick(getCardModeHolder().mCard, bundle);
        }
    }

    @Override
    public boolean onOutterEvent(LocalEventConstants.Event event, Object data) {
        switch (event) {
            case PLAYER_PLAY_CHANGE:
                if (data instanceof LocalEventConstants.PlayChangedEventData) {
                    if (null != mDataMgr) {
                        // Maps the newly playing album id to a list index, stores it as the
                        // current position and refreshes the adapter. The centring scroll is not
                        // repeated here; it happens only in bindViewData.
                        int focusPostion = mDataMgr.getPosition(((LocalEventConstants.PlayChangedEventData) data).albumId);
                        mDataMgr.setPosition(focusPostion);
                        if (null != mAdapter) {
                            mAdapter.setDataSize(mDataMgr.getAllData().size());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
        // Every event, handled here or not, is still passed to the superclass, and the
        // superclass's result is returned.
        return super.onOutterEvent(event, data);
    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object data) {
        switch (event) {
            case EPISODE_SELECTED:
                // Only _B payloads lead to a click pingback; any other payload is ignored here but
                // still reaches the superclass.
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
