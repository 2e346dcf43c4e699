/*
 * Builds a portrait episode panel that pages episode groups through a view pager with a tab
 * indicator, both fed by a shared episode data manager. The constructor creates the pager adapter
 * with this object as its listener and inflates the layout, but pages are only bound and refreshed
 * when updatePanel is called. Inner events coming back from the adapter are passed on to the
 * listener given at construction, while outer events are ignored. The tab strip and its frame are
 * shown only when the data manager holds more than one group.
 */
package com.iqiyi.qyplayercardview.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.commonview.LoadingView;
import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.IOutterEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.iqiyi.qyplayercardview.view.EpisodeTabNewIndicator;
import com.iqiyi.qyplayercardview.view.EpisodeViewPageAdapterV3;
import com.iqiyi.qyplayercardview.view.EpisodeViewPager;

import org.teldetix.video.statistic.StatisticsAnchorTool;

public class PortraitGridEpisodeViewV3 implements LoadingView.IClickCallBack, IInnerEventListener, IOutterEventListener {

    private Context mContext;
    private View mView;
    private LoadingView mLoadingView;
    private IInnerEventListener mInnerEventListener;
    private EpisodeViewPageAdapterV3 mPagerAdapter;
    private EpisodeViewPager mViewPager;
    private EpisodeTabNewIndicator mPageIndicator;
    private ViewGroup mIndicatorCnt;
    /**
     * Tag passed to the drag statistic so each report can be tied to the owner that created this
     * panel.
     */
    private int mHashCode = 0;
    private EpisodeCardV3DataMgr mCardDataMgr;

    public PortraitGridEpisodeViewV3(Context context, EpisodeCardV3DataMgr dataMgr, IInnerEventListener listener, int hashCode) {
        mContext = context;
        mCardDataMgr = dataMgr;
        mHashCode = hashCode;
        mInnerEventListener = listener;
        // The adapter is created here, but it is attached to the pager only in updatePanel, so the
        // pager stays empty until that first call.
        mPagerAdapter = new EpisodeViewPageAdapterV3(mCardDataMgr, this);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the caller places the returned view itself through
        // getView.
        mView = LayoutInflater.from(mContext).inflate(R.layout.player_listepisode_view, null);
        mLoadingView = new LoadingView(mContext, mView.findViewById(R.id.loading_view));
        mLoadingView.registerListener(this);
        mViewPager = (EpisodeViewPager) mView.findViewById(R.id.episode_viewpager);
        mPageIndicator = (EpisodeTabNewIndicator) mView.findViewById(R.id.episode_indicator);
        mPageIndicator.setTextColorResource(R.color.player_video_episode_panel_tab_color);
        mIndicatorCnt = (ViewGroup) mView.findViewById(R.id.episode_frame);

        mPageIndicator.setCustomOnScrollListener(new EpisodeTabNewIndicator.CustomScrollListener() {

            @Override
            public void onDragged() {
                // Every drag on the tab strip reports one statistic tagged with the hash code
                // given to the constructor.
                StatisticsAnchorTool.onStatisticPortraitEpisodeScrollDragTag(mHashCode);
            }

        });

        // Marked complete at once, so no loading or error state is shown by this panel.
        mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
    }

    public View getView() {
        return mView;
    }

    /**
     * Retry clicks on the loading view are ignored here.
     */
    @Override
    public void onClick(LoadingView.LOAD_STATE loadstate) {
    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event eventType, Object arg1) {
        if (mInnerEventListener != null) {
            mInnerEventListener.onInnerEvent(eventType, arg1);
        }
        // Returns false even after forwarding, so callers never see the event as consumed.
        return false;
    }

    @Override
    public boolean onOutterEvent(LocalEventConstants.Event eventType, Object arg1) {
        return false;
    }

    /**
     * Once the adapter is cleared, updatePanel does nothing, while the view fields stay set.
     */
    public void release() {
        mContext = null;
        mInnerEventListener = null;
        mPagerAdapter = null;
    }

    public void updatePanel() {
        if (mPagerAdapter != null) {
            if (mViewPager != null) {
                // The adapter is set again on every update, which rebuilds the pager's pages from
                // the current data.
                mViewPager.setAdapter(mPagerAdapter);
            }
            mPageIndicator.setViewPager(mViewPager);
            mPagerAdapter.notifyDataSetChanged();
            mPageIndicator.notifyDataSetChanged();
            if (mViewPager != null) {
                mViewPager.setCurrentItem(0);
            }

            // Example: three groups give size 3 > 1, so the tabs show. One group or a null list
            // leaves them GONE.
            int visibility = View.GONE;
            if (mCardDataMgr != null
                    && mCardDataMgr.getGroupBlocks() != null
                    && (mCardDataMgr.getGroupBlocks().size())> 1) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            mPageIndicator.setVisibility(visibility);
            mIndicatorCnt.setVisibility(visibility);
        }
    }
}
