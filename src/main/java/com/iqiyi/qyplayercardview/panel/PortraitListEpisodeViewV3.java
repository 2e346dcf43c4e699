/*
 * Shows episodes in a portrait list panel: a view pager of list pages with a tab indicator, both
 * reading one episode data manager. The adapter and indicator are bound once in initView.
 * updatePanel then resets to the first page, refreshes both, and shows the tabs only for more than
 * one group. Loading-view retry clicks and events from the adapter go out to the owner's listener
 * through dispathEventOut, and outer events go down to the adapter. After each update, a delayed
 * check of the first episode's "_blk" value can move the pager to its last page and scroll that
 * page to the bottom.
 */
package com.iqiyi.qyplayercardview.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.commonview.LoadingView;
import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.IOutterEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.iqiyi.qyplayercardview.view.EpisodeTabNewIndicator;
import com.iqiyi.qyplayercardview.view.EpisodeViewPager;
import com.iqiyi.qyplayercardview.view.ListEpisodeViewPageAdapterV3;

import java.util.List;
import java.util.Map;

import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.velreren.basecard.v3.data.component.Block;

public class PortraitListEpisodeViewV3 implements LoadingView.IClickCallBack, IInnerEventListener, IOutterEventListener {
	private ListEpisodeViewPageAdapterV3 mViewPageAdapter;
	private Context mContext;
	private View mView;
	private FrameLayout frameLayout;
	private LoadingView mLoadingView;
	private IInnerEventListener mInnerEventListener;
	private EpisodeViewPager mViewPager;
    private EpisodeTabNewIndicator mIndicator;
    private int hashCode = 0;
    private EpisodeCardV3DataMgr mCardDataMgr;



    public PortraitListEpisodeViewV3(Context context, EpisodeCardV3DataMgr dataMgr, IInnerEventListener listener, int hashCode) {
        mContext = context;
        this.hashCode = hashCode;
        mCardDataMgr = dataMgr;

        mInnerEventListener = listener;

        initView();
	}

	/**
	 * Single exit for events to the owner. It drops them quietly when no listener was given.
	 */
	private void dispathEventOut(LocalEventConstants.Event eventType, Object arg1) {
		if (mInnerEventListener != null) {
			mInnerEventListener.onInnerEvent(eventType, arg1);
		}
	}
	
	private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.player_listepisode_view, null);
        mLoadingView = new LoadingView(mContext, mView.findViewById(R.id.loading_view));
        mLoadingView.registerListener(this);


        // 选集数据初始化
        mViewPager = (EpisodeViewPager) mView.findViewById(R.id.episode_viewpager);
        // The adapter gets this object as its event listener and the same hash code used for
        // statistics.
        mViewPageAdapter = new ListEpisodeViewPageAdapterV3(mContext, mCardDataMgr,this, hashCode);
        mViewPager.setAdapter(mViewPageAdapter);
        mIndicator = (EpisodeTabNewIndicator) mView.findViewById(R.id.episode_indicator);
        frameLayout = (FrameLayout) mView.findViewById(R.id.episode_frame);

        mIndicator.setCustomOnScrollListener(new EpisodeTabNewIndicator.CustomScrollListener() {

            @Override
            public void onDragged() {
                StatisticsAnchorTool.onStatisticEpisodePanelScrollDragTag(hashCode);
            }

        });
        // The indicator is bound after the adapter is set so it can read the page titles from it.
        mIndicator.setViewPager(mViewPager);



        // 选集UI刷新
        mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
	}

	/**
	 * Returns null when there is no loading view.
	 */
	public LoadingView.LOAD_STATE getLoadState() {
		if (mLoadingView != null) {
			return mLoadingView.getCurState();
		}
		return null;
	}
	
	public View getView() {
		return mView;
	}

	public void showLoadState(LoadingView.LOAD_STATE loadstate) {
		if (mLoadingView != null) {
			mLoadingView.showLoadState(loadstate);
		}
	}

	@Override
	public void onClick(LoadingView.LOAD_STATE loadstate) {
		// Any retry click becomes a COMMON_LOADING_RETRY event with no argument, whatever state
		// was clicked.
		dispathEventOut(LocalEventConstants.Event.COMMON_LOADING_RETRY, null);
	}

	@Override
	public boolean onInnerEvent(LocalEventConstants.Event eventType, Object arg1) {
		dispathEventOut(eventType, arg1);
		return false;
	}

	@Override
	public boolean onOutterEvent(LocalEventConstants.Event eventType, Object arg1) {
		// Reported as consumed whenever an adapter exists, regardless of what the adapter did with
		// the event.
		if (mViewPageAdapter != null) {
			mViewPageAdapter.onOutterEvent(eventType, arg1);
			return true;
		}
		return false;
	}

	/**
	 * Only the context and root view are cleared. The adapter, pager, indicator and listener stay
	 * set, so later updatePanel calls still run.
	 */
	public void release() {
		mContext = null;
		mView = null;
	}

    public void updatePanel() {
        if (mViewPageAdapter != null) {
            if (mViewPager != null) {
                // The pager is reset to the first page before notifying, so a refresh never leaves
                // it on a page index from the old data.
                mViewPager.setCurrentItem(0);
            }
            mViewPageAdapter.notifyDataSetChanged();
            mIndicator.notifyDataSetChanged();
            int visibility = View.GONE;
            if (mCardDataMgr != null
                    && mCardDataMgr.getGroupBlocks() != null
                    && (mCardDataMgr.getGroupBlocks().size())> 1) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            mIndicator.setVisibility(visibility);
            frameLayout.setVisibility(visibility);

            // Runs 200 ms after this call returns. Each guard below returns quietly when the
            // pager, data, first episode or its statistics map is missing.
            frameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mViewPager == null || mCardDataMgr == null) {
                        return;
                    }
                    List<Block> block = mCardDataMgr.getAllEpisodes();
                    if (block == null || block.size() == 0) {
                        return;
                    }
                    Block b = block.get(0);
                    if (b == null) {
                        return;
                    }

                    Map<String, String> cardStatistics = b.other;
                    if (cardStatistics == null) {
                        return;
                    }

                    String blk = cardStatistics.get("_blk");
                    // Jump to the last page and scroll to its bottom when the first episode is flagged
                    if (TextUtils.equals("1", blk)) {
                        if (mViewPageAdapter == null) {
                            return;
                        }
                        int count = mViewPageAdapter.getCount();
                        // Example: 5 pages give index 4. One page, or none, gives index 0.
                        int index = count > 1 ? count - 1 : 0;
                        mViewPager.setCurrentItem(index, false);
                        // Moves to the page without animation, then scrolls that page's list to
                        // its end.
                        mViewPageAdapter.scrollToBottom(index);
                    }
                }
            }, 200);
        }
    }
}
