/*
 * Builds and drives the portrait preview-episode panel: a paged episode pager with a tab
 * indicator, a loading/error view, and a request path for the data. The constructor inflates the
 * layout and binds the adapter, indicator and pager once. Data is fetched only on
 * updateCurrentPageData or a retry tap, through PreviewEpisodeDataHelper with this object as
 * callback. onSuccess checks the Page and folds it into a reused PreviewEpisodeViewdata keyed by
 * the playing album id, and updateViewPager then refreshes the pages and selects the current
 * block. mPageNum, set by updateViewPager, decides how updateTopTitleBg styles the tab strip.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.commonview.LoadingView;
import com.iqiyi.qyplayercardview.portraitv3.IUpdateTopBg;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.PreviewEpisodeViewPageAdapter;
import com.iqiyi.qyplayercardview.repositoryv3.PreviewEpisodeDataHelper;
import com.iqiyi.qyplayercardview.repositoryv3.transfer.PreviewEpisodeViewdata;
import com.iqiyi.qyplayercardview.view.EpisodeTabNewIndicator;
import com.velreren.baselib.utils.ui.UIUtils;

import org.teldetix.video.data.IPortraitRequestCallback;
import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.player.CommonStatus;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.velreren.basecard.v3.data.Page;

/**
 * 竖屏预告选集view
 */
public class PortraitPreviewEpisodeView implements LoadingView.IClickCallBack, IUpdateTopBg, IPortraitRequestCallback {

    private View contentView;
    private com.iqiyi.qyplayercardview.view.EpisodeViewPager viewPager;
    private EpisodeTabNewIndicator pageIndicator;
    private ViewGroup indicatorCnt;
    private View mShadow;

    private PreviewEpisodeViewdata viewData;

    /**
     * 模块item封装成的集合, 用户viewPage的适配器
     */
    private PreviewEpisodeViewPageAdapter mPageAdapter;

    private LoadingView mLoadingview;
    /**
     * Number of block groups (pages) from the last update; it starts at 1, so the tab-strip
     * styling in updateTopTitleBg stays off until data with two or more groups arrives.
     */
    private int mPageNum = 1;
    private IUpdateTopBg mIUpdateTopBg;

    private Activity mActivity;

    private PreviewEpisodeDataHelper dataHelper;


    public PortraitPreviewEpisodeView(Activity activity, PreviewEpisodeViewPageAdapter.OnBlockItemClickListener itemClick, IUpdateTopBg updatetopBg, boolean isHorizontalScreen) {
        this.mActivity = activity;
        mPageAdapter = new PreviewEpisodeViewPageAdapter(mActivity, itemClick, this, isHorizontalScreen);
        mIUpdateTopBg = updatetopBg;
        // initView must run before bindViewData, which dereferences the viewPager and
        // pageIndicator that initView looks up.
        initView();
        bindViewData();
    }

    private void bindViewData() {
        viewPager.setAdapter(mPageAdapter);
        // The adapter is set on the pager first, so the indicator is attached to a pager that
        // already has it and can be refreshed against it.
        pageIndicator.setViewPager(viewPager);
        pageIndicator.notifyDataSetChanged();
        mPageAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化自定义view
     */
    private void initView() {
        // Inflated without a parent; the caller gets the root through getContentView and adds it
        // to its own container.
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.player_portrait_episode_view_v3, null);
        viewPager = (com.iqiyi.qyplayercardview.view.EpisodeViewPager) contentView.findViewById(R.id.episode_viewpager);
        pageIndicator = (EpisodeTabNewIndicator) contentView.findViewById(R.id.episode_indicator);
        indicatorCnt = (ViewGroup) contentView.findViewById(R.id.indicator_cnt);
        mShadow = contentView.findViewById(R.id.shadow_inc);

        // Divider colour 0 is fully transparent; the heights, widths and text size are dp values
        // converted to pixels.
        pageIndicator.setDividerColor(0);
        pageIndicator.setIndicatorHeight(UIUtils.dip2px(3));
        pageIndicator.setIndicatorWidth(UIUtils.dip2px(12));
        pageIndicator.setTextSize(UIUtils.dip2px(16));
        pageIndicator.setTextColorResource(R.color.player_video_episode_panel_tab_color);
        pageIndicator.setSelectTabToCenter(true);
        View loadingView = contentView.findViewById(R.id.loading_view);
        mLoadingview = new LoadingView(mActivity, loadingView);
        mLoadingview.registerListener(this);
        pageIndicator.setCustomOnScrollListener(new EpisodeTabNewIndicator.CustomScrollListener() {
            @Override
            public void onDragged() {
                StatisticsAnchorTool.onStatisticPortraitEpisodeScrollDragTag(QYAPPStatus.getInstance().getHashCode());
            }
        });
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // The helper is created lazily on the first request and reused for every later refresh or
        // retry.
        if (dataHelper == null) {
            dataHelper = new PreviewEpisodeDataHelper();
        }
        // Results return asynchronously to this object's onSuccess or onFail.
        dataHelper.requestData(null, this);
    }

    /**
     * 有广告时, 调整处理
     */
    public void changeViewTopPadding() {
        // Only applies while VideoEpisodePortraitPanel.mHasAd is set: the tab strip's top margin
        // becomes 50dp plus one eighth of the portrait width, e.g. width 1080px gives 135px plus
        // 50dp (150px at density 3) = 285px.
        if (indicatorCnt != null && VideoEpisodePortraitPanel.mHasAd) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) indicatorCnt.getLayoutParams();
            int playerHeight = CommonStatus.getInstance().getPortWidth() / 8;
            params.setMargins(0, UIUtils.dip2px(50) + playerHeight, 0, 0);
            indicatorCnt.requestLayout();
        }
        if (mPageAdapter != null && VideoEpisodePortraitPanel.mHasAd) {
            mPageAdapter.updateRecyclerViewTopPadding();
        }
    }

    /**
     * 获取自定义view
     *
     * @return
     */
    public View getContentView() {
        return contentView;
    }

    @Override
    public void onClick(LoadingView.LOAD_STATE loadState) {
        // Taps while loading or after a completed load are ignored; other states show LOADING and
        // request again.
        if (loadState == LoadingView.LOAD_STATE.COMPLETE
                || loadState == LoadingView.LOAD_STATE.LOADING) {
            return;
        }
        if (mLoadingview != null) {
            mLoadingview.showLoadState(LoadingView.LOAD_STATE.LOADING);
        }
        requestData();
    }

    @Override
    public void updateTopTitleBg(boolean isShow) {
        if (mIUpdateTopBg != null) {
            // With at least two pages the strip is made slightly translucent and the shadow
            // follows isShow; the outer listener always gets the current page count.
            if (mPageNum >= 2) {
                indicatorCnt.setAlpha((float) 0.96);
                mShadow.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
            mIUpdateTopBg.updateTopTitleBg(mPageNum, isShow);
        }
    }

    /**
     * Intentionally empty; this view forwards page-count updates upward instead of handling them.
     */
    @Override
    public void updateTopTitleBg(int page, boolean show) {

    }

    /**
     * 更新view
     */
    public void updateCurrentPageData() {
        requestData();
    }

    /**
     * 对集数据更新, 刷新操作
     *
     * @param viewdata 分好组的数据
     */
    public void updateViewPager(PreviewEpisodeViewdata viewdata) {
        // One page per block group, e.g. three groups give three tabs; fewer than two hides the
        // whole tab strip.
        mPageNum = viewdata.getBlockIndexs().size();
        if (mPageNum < 2) {
            indicatorCnt.setVisibility(View.GONE);
        }
        mLoadingview.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
        mPageAdapter.setViewdata(viewdata);
        mPageAdapter.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
        // Selects the page holding the current block, found by its position in the block index
        // list.
        viewPager.setCurrentItem(viewdata.getBlockIndexs().indexOf(viewdata.getCurrentBlock()));
    }

    /**
     * 其他触发事件响应
     *
     * @param what
     * @param object
     * @return
     */
    public boolean onExternalEvent(int what, Object object) {
        if (mPageAdapter != null) {
            // The adapter decides whether the event concerns its pages; only then are the pages
            // redrawn and the event reported as handled.
            boolean isNeedResponseMessage = mPageAdapter.onExternalEvent(what, object);
            if (isNeedResponseMessage) {
                mPageAdapter.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFail(int code, Object data) {
        // Switched to the UI thread before touching the loading view.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingview != null) {
                    mLoadingview.showLoadState(LoadingView.LOAD_STATE.NET_ERROR);
                }
            }
        });
    }

    @Override
    public void onSuccess(Object data) {
        // A null result shows an unknown error; a page with no cards, or whose first card has no
        // blocks, shows the empty state and leaves the pager untouched.
        if (data == null) {
            if (mLoadingview != null) {
                mLoadingview.showLoadState(LoadingView.LOAD_STATE.UNKNOWN_ERROR);
            }
            return;
        }
        Page page = (Page) data;
        if (page.cardList == null || page.cardList.size() == 0 || page.cardList.get(0).blockList == null
                || page.cardList.get(0).blockList.size() == 0) {
            if (mLoadingview != null) {
                mLoadingview.showLoadState(LoadingView.LOAD_STATE.EMPTY_DATA);
            }
            return;
        }
        // Album id of the video now playing, looked up with the app status hash code; it is passed
        // with the page into the view data.
        String albumId = PlayerDataCenter.getInstance(QYAPPStatus.getInstance().getHashCode())
                .getCurrentPlayVideoAlbumId();

        // The view data object is kept across refreshes and updated in place.
        if (viewData == null) {
            viewData = new PreviewEpisodeViewdata();
        }
        viewData.updatePreviewData(albumId, page);
        updateViewPager(viewData);
    }

    public void release() {
        // After release the view data is dropped and getContentView returns null.
        if (viewData != null) {
            viewData.release();
            viewData = null;
        }
        if (mPageAdapter != null) {
            mPageAdapter.notifyDataSetChanged();
        }
        contentView = null;
    }
}
