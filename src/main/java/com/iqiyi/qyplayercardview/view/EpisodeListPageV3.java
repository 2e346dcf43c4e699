/*
 * Builds one page of an episode list: it inflates a ListView with a loading overlay, fills the
 * list through an OutterEpisodeListAdapter, and turns item clicks into EPISODE_SELECTED events for
 * the inner listener. setItems shows blocks that are already cached. requestEpisode asks the
 * shared EpisodeCardV3DataMgr for the full set and forwards the result as
 * FULL_EPISODE_BACK_FROM_POPUPANEL. The ids from the last request or retry are kept so that a tap
 * on the loading view repeats it. Outer play-change events redraw the rows and return the list to
 * its first row after a short delay.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.commonview.LoadingView;
import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.portraitv3.view.EpisodeBannerView;
import com.iqiyi.qyplayercardview.event.IOutterEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.EpisodeListAdapter;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.teldetix.video.data.IPortraitRequestCallback;
import org.teldetix.video.request.CardViewV3Request;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.velreren.basecard.v3.data.component.Block;

/**
 * 具体的列表页面
 */
public class EpisodeListPageV3 implements LoadingView.IClickCallBack, IInnerEventListener, IOutterEventListener {
    private Context mContext;

    private ListView mListView;

    private String mAlbumId;
    private String mTvId;

    /**
     * Value supplied by the owner and handed on unchanged to the banner view and to the scroll
     * statistics calls.
     */
    private int hashCode = 0;

    private OutterEpisodeListAdapter mAdapter;

    private LoadingView mLoadingView;
    private EpisodeBannerView mEpisodeBannerView;

    private View mView;

    private EpisodeCardV3DataMgr mEpisodeDataMgr;

    private IInnerEventListener mInnerEventListener;

    /**
     * findView must run before initView, because initView attaches the adapter, scroll listener
     * and retry callback to views that findView creates; the listener may be null, and each
     * forward checks it first.
     */
    public EpisodeListPageV3(Context context, EpisodeCardV3DataMgr episodeDataMgr,
                             IInnerEventListener innerEventListener, int hashCode) {
        mContext = context;
        this.hashCode = hashCode;
        mEpisodeDataMgr = episodeDataMgr;
        mInnerEventListener = innerEventListener;
        findView();
        initView();

    }

    private void findView() {
        // Inflated with no parent, so the owner adds getView() to a container and removeFromParent
        // takes it out again.
        mView = View.inflate(mContext, R.layout.player_horizontal_touch_adjust_listview_v3, null);
        mListView = (ListView) mView.findViewById(R.id.listview);
        View loadingView = mView.findViewById(R.id.loading_view);
        mLoadingView = new LoadingView(mContext, loadingView);
        mEpisodeBannerView = new EpisodeBannerView(mContext, false, hashCode);
    }

    private void initView() {
        mAdapter = new OutterEpisodeListAdapter();
        // A click on a block becomes an EPISODE_SELECTED event carrying that block; with no
        // listener set, the click is dropped.
        mAdapter.setBlockItemClickListener(new EpisodeListAdapter.OnBlockItemClickListener() {
            @Override
            public void onBlockItemClick(Block block) {
                if (mInnerEventListener != null) {
                    mInnerEventListener.onInnerEvent(LocalEventConstants.Event.EPISODE_SELECTED, block);
                }
            }
        });
        mListView.setOnScrollListener(new ListOnScorllLisstener());
        mListView.setAdapter(mAdapter);
        // The overlay starts as COMPLETE, and registering this page makes its onClick the handler
        // for taps on the overlay.
        mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
        mLoadingView.registerListener(this);
    }

    public View getView() {
        return mView;
    }

    @Override
    public void onClick(LoadingView.LOAD_STATE state) {
        requestEpisode(mAlbumId, mTvId);
    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object param) {
        if (mInnerEventListener != null) {
            mInnerEventListener.onInnerEvent(event, param);
        }
        return false;
    }

    /**
     * Records the first visible row at each scroll state change and, when the list comes to rest,
     * compares it with the row recorded at the previous change to tell an upward slide from a
     * downward one.
     */
    private class ListOnScorllLisstener implements AbsListView.OnScrollListener {
        private int mStartIndex = 0;// 开始焦点位置
        private int mEndIndex = 0;// 结束焦点位置

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Example: a drag begins with row 0 first, so start becomes 0; when the list settles
            // with row 12 first, end 12 > start 0 and a slip-up statistic is sent. Equal rows fall
            // into the slip-down branch.
            mEndIndex = view.getFirstVisiblePosition();
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // The statistics need the card id, so nothing is sent while the manager or its
                // card is missing; the early return also leaves mStartIndex unchanged.
                if (mEpisodeDataMgr == null || mEpisodeDataMgr.getCard() == null) {
                    return;
                }

                // 上下滑事件统计
                if (mEndIndex > mStartIndex) {
                    StatisticsAnchorTool.onStatisticsSlipUpOldProgramPanel(mEpisodeDataMgr.getCard().id, false, hashCode);
                } else {
                    StatisticsAnchorTool.onStatisticsSlipDownOldProgramPanel(mEpisodeDataMgr.getCard().id, false, hashCode);
                }
            }
            // Runs on non-idle states too, so after a drag and then a fling, the idle row is
            // compared with the row seen when the fling began.
            mStartIndex = mEndIndex;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }

    @Override
    public boolean onOutterEvent(LocalEventConstants.Event event, Object data) {
        switch (event) {
            case PLAYER_PLAY_CHANGE:
                // After release() the adapter is null, so a late play-change event does nothing.
                if (mAdapter == null) {
                    break;
                }
                mAdapter.notifyDataSetChanged();
                adjustPosition();
                break;
            case EPISODE_ADJUST_POSITION:
                adjustPosition();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Posts a jump to row 0 for 200 ms later; the runnable checks mListView again because
     * release() may clear it before the delay ends.
     */
    private void adjustPosition() {
        if (mListView != null) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mListView != null) {
                        mListView.setSelection(0);
                    }
                }
            }, 200);
        }
    }

    /**
     * Drops the context, listener, data manager, adapter and list. setItems, adjustPosition and
     * scrollToBottom then return early, while removeFromParent still works because mView is kept.
     */
    public void release() {
        if (mEpisodeBannerView != null) {
            mEpisodeBannerView.release();
            mEpisodeBannerView = null;
        }

        mContext = null;
        mListView = null;
        mInnerEventListener = null;
        mEpisodeDataMgr = null;
        mAdapter = null;
        mListView = null;
        if (mLoadingView != null) {
            mLoadingView = null;
        }
    }

    /**
     * Takes the root view out of whatever ViewGroup holds it, so a pooled page can be added to a
     * new container; with no parent, nothing happens.
     */
    public void removeFromParent() {
        ViewParent parent = mView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mView);
        }
    }

    /**
     * The ids are stored and LOADING is shown before the manager check, so the overlay reads
     * LOADING even when no request can be made. Both outcomes forward
     * FULL_EPISODE_BACK_FROM_POPUPANEL: failure sends null and shows NET_BUSY, while success sends
     * the returned data and shows COMPLETE.
     */
    public void requestEpisode(final String albumId, final String tvId) {
        this.mAlbumId = albumId;
        this.mTvId = tvId;
        mLoadingView.showLoadState(LoadingView.LOAD_STATE.LOADING);

        if (mEpisodeDataMgr == null) {
            return;
        }

        CardViewV3Request.RequestParams params = new CardViewV3Request.RequestParams();
        params.page = "player_tabs";
        mEpisodeDataMgr.requestFullEpisode(albumId, tvId, new IPortraitRequestCallback() {

            @Override
            public void onFail(int reason, Object data) {
                // The callback may arrive after release(), hence the null checks on the overlay
                // and the listener.
                if (mLoadingView != null) {
                    mLoadingView.showLoadState(LoadingView.LOAD_STATE.NET_BUSY);
                }
                if (mInnerEventListener != null) {
                    mInnerEventListener.onInnerEvent(LocalEventConstants.Event.FULL_EPISODE_BACK_FROM_POPUPANEL, null);
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (mLoadingView != null) {
                    mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
                }

                if (mInnerEventListener != null) {
                    mInnerEventListener.onInnerEvent(LocalEventConstants.Event.FULL_EPISODE_BACK_FROM_POPUPANEL, data);
                }
            }
        }, params);
    }

    /**
     * The list is copied into a local so the delayed runnable still has it if release() clears the
     * field; the adapter is read only when the runnable fires.
     */
    public void scrollToBottom() {
        final ListView listView = mListView;
        if (listView == null) {
            return;
        }
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                OutterEpisodeListAdapter tmpAdapter = mAdapter;
                if (tmpAdapter == null) {
                    return;
                }
                // Example: with 25 rows the count is 25, so row 24 is selected; with zero rows the
                // selection is left as it is.
                int count = tmpAdapter.getCount();
                if (count > 0) {
                    listView.setSelection(count - 1);
                }

            }
        }, 200);
    }

    /**
     * Hands the blocks to the adapter, then shows COMPLETE for a non-empty list and EMPTY_DATA
     * otherwise; after release() the adapter is null and nothing changes.
     */
    public void setItems(List<org.velreren.basecard.v3.data.component.Block> datas) {
        if (mAdapter == null) {
            return;
        }

        mAdapter.setData(datas);
        if (!StringUtils.isEmpty(datas)) {
            if (mLoadingView == null) {
                return;
            }
            mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);

        } else {
            if (mLoadingView == null) {
                return;
            }
            mLoadingView.showLoadState(LoadingView.LOAD_STATE.EMPTY_DATA);
        }
    }

    /**
     * Used when no cached blocks exist: it records the ids that a tap on the overlay will retry
     * with and shows NET_BUSY, without starting a request.
     */
    public void showNetRetry(String albumId, String tvId) {
        this.mAlbumId = albumId;
        this.mTvId = tvId;

        if (mLoadingView != null) {
            mLoadingView.showLoadState(LoadingView.LOAD_STATE.NET_BUSY);
        }

    }
}
