/*
 * Builds one page of a portrait-player episode list: a list view with a loading view and an
 * episode banner, filled from blocks passed to setItems and scrolled so the playing episode sits
 * mid-screen. Episode requests go through the shared data manager, and their results are reported
 * both through the loading state and as broadcast event 11. A scroll listener sends up/down
 * statistics and tells the title bar each time the list leaves or returns to its top. After
 * release, most entry points do nothing because their null checks fail.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.commonview.LoadingView;
import com.iqiyi.qyplayercardview.portraitv3.IEventBroadcaster;
import com.iqiyi.qyplayercardview.portraitv3.IUpdateTopBg;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.EpisodeListAdapter;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.teldetix.video.data.IPortraitRequestCallback;
import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.player.CommonStatus;
import org.teldetix.video.request.CardViewV3Request;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;

public class EpisodeListPage implements LoadingView.IClickCallBack {
    private View mView;
    private Context mContext;
    private ListView mListView;
    private LoadingView mLoadingView;
    private EpisodeBannerView mEpisodeBannerView;
    private EpisodeListAdapter mListAdapter;
    private List<Block> mBlocks;
    private final EpisodeListAdapter.OnBlockItemClickListener onBlockItemClickListener;
    private final EpisodeCardV3DataMgr mEpisodeDataMgr;
    private final IEventBroadcaster mEventBroadcaster;
    private String mAlbumId;
    private String mTvId;
    /**
     * Passed to the adapter, the banner, PlayerDataCenter.getInstance and the statistics calls, so
     * they all work on the same player's data.
     */
    private int mHashCode = 0;
    private final String mCardId;
    /**
     * Whether the title bar was last told the list is scrolled away from the top; onScroll calls
     * updateTopTitleBg only when this value flips.
     */
    private Boolean mIsScrolled = false;
    private IUpdateTopBg mIUpdateTopBg;

    public EpisodeListPage(Context context,
                           @NonNull EpisodeCardV3DataMgr dataMgr,
                           int hashCode,
                           EpisodeListAdapter.OnBlockItemClickListener blockItemClickListener,
                           IEventBroadcaster eventBroadcaster,
                           IUpdateTopBg updatetopbg) {
        mEventBroadcaster = eventBroadcaster;
        mContext = context;
        mHashCode = hashCode;
        mEpisodeDataMgr = dataMgr;
        // The card id is read once here and reused by every scroll statistics call.
        mCardId = mEpisodeDataMgr.getCardID();
        onBlockItemClickListener = blockItemClickListener;
        mIUpdateTopBg = updatetopbg;
        // findView must run first because initView uses the list view and loading view it creates.
        findView();
        initView();
    }

    private void broadCastEvent(int type, Object data) {
        if (mEventBroadcaster != null) {
            mEventBroadcaster.broadcastEvent(type, data);
        }
    }

    private void findView() {
        mView = View.inflate(mContext, R.layout.player_horizontal_touch_adjust_listview, null);
        mListView = (ListView) mView.findViewById(R.id.listview);
        View loadingview = mView.findViewById(R.id.loading_view);
        mLoadingView = new LoadingView(mContext, loadingview);
        // The banner is created here, but showAD builds a new one if release has cleared it.
        mEpisodeBannerView = new EpisodeBannerView(mContext, false, mHashCode);
        mEpisodeBannerView.setEventBroadcaster(mEventBroadcaster);
    }

    private void initView() {
        mListAdapter = new EpisodeListAdapter(onBlockItemClickListener, mHashCode);
        mListView.setOnScrollListener(new ListOnScorllLisstener());
        Card card = mEpisodeDataMgr.getCard();
        // A 1 px divider is set only when the card alias is native_play_old_program; other cards
        // keep the layout's divider.
        if (card != null && TextUtils.equals(card.getAliasName(), CardV3InternalName.native_play_old_program.name())) {
            mListView.setDividerHeight(1);
        }
        mListView.setAdapter(mListAdapter);
        addHeaderView();
        // mBlocks is still null during construction, so the adapter starts with no rows until
        // setItems runs.
        mListAdapter.setData(mBlocks);
        mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
        mLoadingView.registerListener(this);
    }

    /**
     * 判断listview 是否 滑动到顶部
     */
    private boolean isListViewAtTop() {
        // 没有条目，或第一个子 view 的 top 等于顶部 padding 时视为在顶部
        if (mListView != null) {
            // No children counts as top; otherwise the first visible row's top must equal the top
            // padding, e.g. 0 == 0 with no padding.
            return mListView.getChildCount() == 0 ||
                    mListView.getChildAt(0).getTop() == mListView.getPaddingTop();
        }
        return false;
    }

    /**
     * 自动滚动到当前播放位置
     */
    private void scrollToPlayingPosition() {
        if (mListView == null) {
            return;
        }
        // Posted so the measuring runs after the pending layout, once rows from
        // notifyDataSetChanged have real heights.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (mListView == null) {
                    return;
                }
                int childCount = mListView.getChildCount();
                if (childCount == 0) {
                    return;
                }
                View lastChildView = mListView.getChildAt(childCount - 1);
                if (lastChildView == null) {
                    return;
                }
                // The last visible row's height is used as the row height when centering the
                // playing episode.
                int parentHeight = mListView.getHeight();
                int childHeight = lastChildView.getHeight();
                int selectionPosition = getPlayingPosition();
                // Index 0 is skipped because the first episode is already at the top; -1 means no
                // block matched the playing episode.
                if (selectionPosition > 0) {
                    // Offset worked example: a 1000 px list with 100 px rows gives 500 - 50 = 450,
                    // so the playing row's top sits 450 px down and the row is centered.
                    mListView.setSelectionFromTop(selectionPosition, parentHeight / 2 - childHeight / 2);
                }
            }
        });
    }

    private class ListOnScorllLisstener implements AbsListView.OnScrollListener {

        private int mStartIndex = 0;
        private int mEndIndex = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Compared against the first visible position saved at the previous state change, e.g.
            // at the start of a touch scroll.
            mEndIndex = view.getFirstVisiblePosition();
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // When the list stops, a higher first index counts as slipping down; an equal or
                // lower one is sent as slipping up.
                if (mEndIndex > mStartIndex) {
                    StatisticsAnchorTool.onStatisticsSlipDownOldProgramPanel(mCardId, false, mHashCode);
                } else {
                    StatisticsAnchorTool.onStatisticsSlipUpOldProgramPanel(mCardId, false, mHashCode);
                }
            }
            // Saved on every state change, so the next comparison covers only the span since this
            // change.
            mStartIndex = mEndIndex;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 判断ListView是不是在顶部
            if (isListViewAtTop() && null != mIUpdateTopBg) {
                if (mIsScrolled) {
                    mIsScrolled = false;
                } else {
                    return;
                }
            } else {
                if (!mIsScrolled) {
                    mIsScrolled = true;
                } else {
                    return;
                }
            }
            //更新titlebar
            if (mIUpdateTopBg != null) {
                mIUpdateTopBg.updateTopTitleBg(mIsScrolled);
            }
        }
    }

    private int getPlayingPosition() {
        int positionIndex = -1;
        if (null != mBlocks) {
            // The playing tv id comes from the player data center for this page's hash code and is
            // matched against each block's click-event tv_id; the first match wins.
            String playingTvId = PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoTvId();
            for (Block block : mBlocks) {
                if (null != playingTvId &&
                        null != block.getClickEvent() &&
                        null != block.getClickEvent().data &&
                        playingTvId.equals(block.getClickEvent().data.tv_id)) {
                    positionIndex = mBlocks.indexOf(block);
                    break;
                }
            }
        }
        return positionIndex;
    }

    private void update() {
        // With null or empty data the adapter is left untouched, so any earlier rows stay while
        // the empty state shows.
        if (mBlocks != null && mBlocks.size() > 0) {
            if (mLoadingView != null) {
                mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
            }
            mListAdapter.setData(mBlocks);
            mListAdapter.notifyDataSetChanged();
            scrollToPlayingPosition();
        } else {
            if (mLoadingView != null) {
                mLoadingView.showLoadState(LoadingView.LOAD_STATE.EMPTY_DATA);
            }
        }
    }

    private void addHeaderView() {
        if (mEpisodeDataMgr != null && mEpisodeDataMgr.getGroupBlocks() != null && mListView != null) {
            // More than one group gets a 100 dp top padding, otherwise 50 dp; clipToPadding(false)
            // lets rows scroll up through the padded area.
            if (mEpisodeDataMgr.getGroupBlocks().size() > 1) {
                mListView.setPadding(0, UIUtils.dip2px(100.0F), 0, 0);
            } else {
                mListView.setPadding(0, UIUtils.dip2px(50.0F), 0, 0);
            }
            mListView.setClipToPadding(false);
        }
    }

    /**
     * 是否显示了顶部的广告，如果显示了广告，listview高度需要处理
     */
    public void updateListTopPadding() {
        if (mEpisodeDataMgr != null && mEpisodeDataMgr.getGroupBlocks() != null && mListView != null) {
            if (mEpisodeDataMgr.getGroupBlocks().size() > 1) {
                // When the ad flag is set, one eighth of the port width is added, e.g. 1080 px
                // width adds 135 px on top of 100 dp.
                int height = PortraitListEpisodeView.mHasAdVariety ? CommonStatus.getInstance().getPortWidth() / 8 : 0;
                mListView.setPadding(0, UIUtils.dip2px(100.0F) + height, 0, 0);
            } else {
                mListView.setPadding(0, UIUtils.dip2px(50.0F), 0, 0);
            }
            mListView.setClipToPadding(false);
        }
    }

    /**
     * 获取view
     */
    public View getView() {
        return mView;
    }

    /**
     * 移除自身
     */
    public void removeFromParent() {
        // mView is never cleared by release, so this still works after release.
        ViewParent viewParent = mView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(mView);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (mEpisodeBannerView != null) {
            mEpisodeBannerView.release();
            mEpisodeBannerView = null;
        }
        // With these cleared, setItems and the other guarded methods do nothing until a new page
        // is built.
        mContext = null;
        mListView = null;
        mListAdapter = null;
        if (mLoadingView != null) {
            mLoadingView = null;
        }
        mIsScrolled = false;
    }

    /**
     * 设置列表数据
     */
    public void setItems(List<Block> datas) {
        if (mListAdapter != null) {
            // Data is kept only while the adapter exists, i.e. before release.
            mBlocks = datas;
            update();
        }
    }

    /**
     * 加载列表广告数据
     */
    public void readyEpisodeAd(PriveMex<BannerCommonAD> priveMex) {
        if (mEpisodeBannerView != null) {
            mEpisodeBannerView.readyEpisodeAd(mListView, priveMex);
        }
    }

    /**
     * 显示列表广告
     */
    public void showAD() {
        // Rebuilds the banner after release and attaches the broadcaster again, because release
        // dropped the old one.
        if (mEpisodeBannerView == null) {
            mEpisodeBannerView = new EpisodeBannerView(mContext, false, mHashCode);
            mEpisodeBannerView.setEventBroadcaster(mEventBroadcaster);
        }
        mEpisodeBannerView.showAD(mListView);
        // The list padding is widened for the banner only when the ad-variety flag is set.
        if (PortraitListEpisodeView.mHasAdVariety) {
            updateListTopPadding();
        }
    }

    /**
     * 接口请求失败，显示网络重试
     */
    public void showNetRetry(String albumId, String tvId) {
        // The ids are stored so that a retry click on the loading view can send the same request
        // again.
        mAlbumId = albumId;
        mTvId = tvId;
        if (mLoadingView != null) {
            mLoadingView.showLoadState(LoadingView.LOAD_STATE.NET_BUSY);
        }
    }

    /**
     * 请求竖版选集卡
     */
    public void requestEpisode(String albumId, String tvId) {
        mAlbumId = albumId;
        mTvId = tvId;
        mLoadingView.showLoadState(LoadingView.LOAD_STATE.LOADING);
        CardViewV3Request.RequestParams params = new CardViewV3Request.RequestParams();
        // Every request from this page uses the fixed page name player_tabs.
        params.page = "player_tabs";
        IPortraitRequestCallback requestCallback = new IPortraitRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                if (mLoadingView != null) {
                    mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
                }
                // Success and failure share event 11; listeners tell them apart because failure
                // sends null data.
                broadCastEvent(11, data);
            }

            @Override
            public void onFail(int code, Object error) {
                if (mLoadingView != null) {
                    mLoadingView.showLoadState(LoadingView.LOAD_STATE.NET_BUSY);
                }
                broadCastEvent(11, null);
            }
        };
        mEpisodeDataMgr.requestFullEpisode(albumId, tvId, requestCallback, params);
    }

    /**
     * loading view 点击刷新
     */
    @Override
    public void onClick(LoadingView.LOAD_STATE loadState) {
        // The load state is ignored; any click resends the request with the ids last stored by
        // requestEpisode or showNetRetry.
        requestEpisode(mAlbumId, mTvId);
    }

    /**
     * 观察者模式
     */
    public boolean onExternalEvent(int type, final Object data) {
        // Event 4 refreshes the rows and centers the playing episode again; false is returned for
        // every event type.
        if (type == 4) {
            if (mListAdapter != null) {
                mListAdapter.notifyDataSetChanged();
            }
            scrollToPlayingPosition();
        }
        return false;
    }
}
