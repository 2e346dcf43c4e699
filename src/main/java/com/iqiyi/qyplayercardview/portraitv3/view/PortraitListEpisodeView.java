/*
 * Builds the portrait episode-list panel: a tab indicator bound to a paging view whose pages come
 * from ListEpisodeViewPageAdapter, fed by EpisodeCardV3DataMgr. updatePanel re-reads the playing
 * tvId, selects its group page and sets mIsCurrentPage from the group block count. That flag then
 * decides where banner ads go: to an EpisodeBannerView inside the banner group layout, or to the
 * pager adapter. Ad events are handled here and all others are passed to the adapter; loading-view
 * clicks are rebroadcast as action 14. mIsCurrentPage starts false, so ads go to the adapter until
 * updatePanel finds more than one group.
 */
package com.iqiyi.qyplayercardview.portraitv3.view;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.commonview.LoadingView;
import com.iqiyi.qyplayercardview.portraitv3.IEventBroadcaster;
import com.iqiyi.qyplayercardview.portraitv3.IUpdateTopBg;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.EpisodeListAdapter;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.iqiyi.qyplayercardview.view.EpisodeTabNewIndicator;
import com.iqiyi.video.qyplayersdk.cupid.data.model.BannerCommonAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMex;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdCardEvent;
import com.velreren.baselib.utils.ui.UIUtils;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.data.repository.QYVideoViewHolder;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.velreren.android.coreplayer.pridavia.DLController;

public class PortraitListEpisodeView implements LoadingView.IClickCallBack, IUpdateTopBg{

	private final IEventBroadcaster mEventBroadcaster;
	private Context mContext;
	private View mView;
	private LoadingView mLoadingView;
	private EpisodeViewPager mViewPager;
	private ListEpisodeViewPageAdapter mViewPageAdapter;
	private EpisodeTabNewIndicator mIndicator;
	private final EpisodeCardV3DataMgr mCardDataMgr;
	private final EpisodeListAdapter.OnBlockItemClickListener onBlockItemClickListener;
	/**
	 * Index of the group holding the playing episode, recomputed from the current tvId in the
	 * constructor and in updatePanel; only updatePanel moves the pager to it.
	 */
	private int mCurrentBlockIndex = -1;
	private final boolean isDownload;

	private IUpdateTopBg mIUpdateTopBg;
	private View mShadowView;
	/**
	 * Player instance key passed to PlayerDataCenter, QYVideoViewHolder, the statistics call and
	 * the child views.
	 */
	private int hashCode = 0;
	//当前可切换模块仅分为当前模块+其他模块，{是否为当前模块}
	private boolean mIsCurrentPage = false;

	private EpisodeBannerView mEpisodeBannerView;
	/**
	 * Static, so one flag is shared by every instance: event 15 sets it, while event 4 and release
	 * of any instance clear it.
	 */
	public static boolean mHasAdVariety = false;
	private FrameLayout frameLayout;

	private RelativeLayout mBannerGroupView;

	public PortraitListEpisodeView(Context context, @NonNull EpisodeCardV3DataMgr cardDataMgr,
	                               int hashCode,
	                               EpisodeListAdapter.OnBlockItemClickListener onBlockItemClickListener
			, boolean isDownload, IEventBroadcaster eventBroadcaster,IUpdateTopBg iUpdateTopBg
	) {
		mEventBroadcaster = eventBroadcaster;
		mContext = context;
		this.hashCode = hashCode;
		mCardDataMgr = cardDataMgr;
		this.onBlockItemClickListener = onBlockItemClickListener;
		this.isDownload = isDownload;
		String playTvId = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoTvId();
		mCurrentBlockIndex = mCardDataMgr.getEpisodeGroupIndex(playTvId);
		mIUpdateTopBg = iUpdateTopBg;
		initView();
	}

	/**
	 * Null-safe forwarder; with no broadcaster the event is dropped.
	 */
	private void broadcastEvent(final int action, final Object data) {
		if (mEventBroadcaster != null) {
			mEventBroadcaster.broadcastEvent(action, data);
		}
	}

	/**
	 * 在这里初始化bannerView
	 */
	private void initAdView() {
		// The adapter gets the inverse of mIsCurrentPage, matching readyEpisodeAd and showAD,
		// which hand ads to the adapter only when mIsCurrentPage is false.
		if (mViewPageAdapter != null) {
			mViewPageAdapter.setPage(!mIsCurrentPage);
		}
		//仅在当前模块页面且尚未创建时新建bannerView
		if (mEpisodeBannerView != null || !mIsCurrentPage) {
			return;
		}
		// Created at most once per instance, and again only after release has nulled it.
		mEpisodeBannerView = new EpisodeBannerView(mContext, false, hashCode);
		mEpisodeBannerView.setEventBroadcaster(mEventBroadcaster);
	}

	private void initView() {
		// Inflated with no parent, so the caller must attach the result obtained from getView.
		mView = LayoutInflater.from(mContext).inflate(R.layout.player_listepisode_view_v3, null);

		mLoadingView = new LoadingView(mContext, mView.findViewById(R.id.loading_view));
		mLoadingView.registerListener(this);
		mViewPager = (EpisodeViewPager) mView.findViewById(R.id.episode_viewpager);
		mShadowView = mView.findViewById(R.id.shadow);
		// The adapter receives this as its IUpdateTopBg, so top-background updates go through
		// updateTopTitleBg below before reaching mIUpdateTopBg.
		mViewPageAdapter = new ListEpisodeViewPageAdapter(mContext, mCardDataMgr, hashCode, onBlockItemClickListener, isDownload,mEventBroadcaster,this);
		mViewPager.setAdapter(mViewPageAdapter);
		mIndicator = (EpisodeTabNewIndicator) mView.findViewById(R.id.episode_indicator);
		//设置底部线条色为透明

		mIndicator.setDividerColor(Color.TRANSPARENT);
		mIndicator.setIndicatorHeight(UIUtils.dip2px(3));// 横线高度3dp
		mIndicator.setIndicatorWidth(UIUtils.dip2px(12));// 横线宽度12dp
		mIndicator.setTextSize(UIUtils.dip2px(16));// 字体16dp
		mIndicator.setTextColorResource(R.color.player_video_episode_panel_tab_color);
		mIndicator.setSelectTabToCenter(true);

		frameLayout = (FrameLayout) mView.findViewById(R.id.episode_frame);
		mBannerGroupView = (RelativeLayout) mView.findViewById(R.id.portrait_episode_bannerl_ayout);

		mIndicator.setCustomOnScrollListener(new EpisodeTabNewIndicator.CustomScrollListener() {
			@Override
			public void onDragged() {
				//拖动打点
				StatisticsAnchorTool.onStatisticEpisodePanelScrollDragTag(hashCode);
			}
		});

		// Bound after the pager has its adapter, so the indicator can build its tabs from the
		// pages.
		mIndicator.setViewPager(mViewPager);

		// Starts in COMPLETE; a loading or error state appears only through showLoadState.
		mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
	}

	/**
	 * Re-pads and redraws the pages and sets the banner group to 0.96 alpha.
	 */
	private void updateEpisodeView() {
		if (mViewPageAdapter == null || mBannerGroupView == null) {
			return;
		}
		mViewPageAdapter.changeViewTopPadding();
		mViewPageAdapter.notifyDataSetChanged();
		mBannerGroupView.setAlpha(0.96f);
	}

	public LoadingView.LOAD_STATE getLoadState() {
		return (mLoadingView != null) ? mLoadingView.getCurState() : null;
	}

	public View getView() {
		return mView;
	}

	@Override
	public void onClick(LoadingView.LOAD_STATE state) {
		// A click in any load state is broadcast as action 14 with no data.
		broadcastEvent(14, null);
	}

	/**
	 * Returns true when the event is consumed. Event 4 clears the ad flag and readies a null ad.
	 * It reports the banner show to Cupid only when DLController reports either mode, refreshes
	 * the pages, and then still passes the event to the adapter. Unhandled events return false
	 * when there is no adapter.
	 */
	public boolean onExternalEvent(int what, Object data) {
		switch (what) {
			case 4:
				mHasAdVariety = false;
				readyEpisodeAd(null);
				if (DLController.getInstance().checkIsSimplifiedPridaVia() || DLController.getInstance().checkIsPridaVia()) {
					Cupid.onAdCardEvent(QYVideoViewHolder.getInstance(hashCode).getCurrentVvId(), AdCardEvent.AD_CARD_EVENT_SELECTION_BANNER_SHOW);
				}
				updateEpisodeView();
				break;
			// Event 15 is consumed here and never reaches the adapter. The data must be a PriveMex
			// or the cast throws.
			case 15: // 广告数据
				mHasAdVariety = true;
				updateEpisodeView();
				// Unlike event 4, the pages are refreshed before the ad is readied.
				readyEpisodeAd((PriveMex<BannerCommonAD>)data);

				return true;
			default:
				break;
		}
		return (mViewPageAdapter == null)?false:mViewPageAdapter.onExternalEvent(what, data);
	}

	/**
	 * Routes the ad. With several groups and an existing banner view, it goes into
	 * mBannerGroupView. With a single group it goes to the adapter. With several groups but no
	 * banner view yet, it is dropped.
	 */
	public void readyEpisodeAd(PriveMex<BannerCommonAD> ad) {

		if(mIsCurrentPage && mEpisodeBannerView != null){
			mEpisodeBannerView.readyEpisodeAd(mBannerGroupView, ad);
		}else if(!mIsCurrentPage){
			mViewPageAdapter.readyEpisodeAd(ad);
		}
	}

	/**
	 * Dropping the banner view lets a later updatePanel create a new one; the pager, adapter and
	 * indicator are not cleared.
	 */
	public void release() {
		if (mEpisodeBannerView != null) {
			mEpisodeBannerView.release();
			mEpisodeBannerView = null;
		}
		mContext = null;
		mView = null;
		mHasAdVariety = false;
	}

	/**
	 * Uses the same routing as readyEpisodeAd.
	 */
	public void showAD() {
		if(mIsCurrentPage && mEpisodeBannerView != null){
			mEpisodeBannerView.showAD(mBannerGroupView);
		}else if(!mIsCurrentPage){
			mViewPageAdapter.showAD();
		}
	}

	public void showLoadState(LoadingView.LOAD_STATE loadState) {
		if (mLoadingView != null) {
			mLoadingView.showLoadState(loadState);
		}
	}

	/**
	 * This is the only place mIsCurrentPage is set, so it must run after the data changes. For
	 * example, 3 group blocks show the indicator and frame and send ads to the banner view, while
	 * 1 block or a null list hides both and sends ads to the adapter.
	 */
	public void updatePanel() {
		if (mViewPageAdapter != null) {
			mViewPageAdapter.notifyDataSetChanged();
			mIndicator.notifyDataSetChanged();
			String curTvId = PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoTvId();
			mCurrentBlockIndex = mCardDataMgr.getEpisodeGroupIndex(curTvId);
			mViewPager.setCurrentItem(mCurrentBlockIndex);
			//只有当模块数目大于1的时才显示
			if (mCardDataMgr.getGroupBlocks() != null && mCardDataMgr.getGroupBlocks().size() > 1) {
				mIndicator.setVisibility(View.VISIBLE);
				frameLayout.setVisibility(View.VISIBLE);
				mIsCurrentPage = true;
			}else{
				mIndicator.setVisibility(View.GONE);
				frameLayout.setVisibility(View.GONE);
				mIsCurrentPage = false;
			}
			// Runs last, after mIsCurrentPage is settled, so the adapter mode and banner creation
			// follow the new block count.
			initAdView();
		}
	}

	/**
	 * No-op here; the block count is computed in the boolean overload instead.
	 */
	@Override
	public void updateTopTitleBg(int blockCount, boolean canShow) {

	}

	@Override
	public void updateTopTitleBg(boolean canShow) {
		// Acts only when all four references are non-null. For example, 2 blocks with canShow true
		// show the shadow, set the frame to 0.96 alpha and send (2, true); 1 block leaves the
		// shadow alone and still sends (1, canShow).
		if(mIUpdateTopBg != null && mCardDataMgr!= null && mCardDataMgr.getGroupBlocks()!= null && mShadowView != null){
			int blockCount = mCardDataMgr.getGroupBlocks().size();
			if(blockCount > 1){
				mShadowView.setVisibility(canShow ? View.VISIBLE:View.GONE);
				frameLayout.setAlpha(0.96f);
			}
			mIUpdateTopBg.updateTopTitleBg(blockCount, canShow);
		}
	}
}
