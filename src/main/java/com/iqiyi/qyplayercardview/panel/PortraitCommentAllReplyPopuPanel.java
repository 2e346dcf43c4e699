/*
 * Shows a panel listing the replies to a card's first comment, loaded from the network page by
 * page. Each show runs updatePanel, which parses the card into one model holder, trims it to its
 * header row, resets paging and requests page one. A FetchReplyAbsOnAnyTimeCallBack result is
 * posted through WorkHandler to the thread that built the panel, where updateCommentCallback
 * appends that page's replies and rebinds the adapter. Scrolling to the end while not idle
 * requests the next page until the reply count is reached, and a locally posted reply arrives as
 * an inner event and is inserted right after the header.
 */
package com.iqiyi.qyplayercardview.panel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.builder.PlayerCardFactory;
import com.iqiyi.qyplayercardview.card.AbstractPlayerCard;
import com.iqiyi.qyplayercardview.commonview.LoadingView;
import com.iqiyi.qyplayercardview.event.IInnerEventListener;
import com.iqiyi.qyplayercardview.event.IOutterEventListener;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.listener.CardEventFactory;
import com.iqiyi.qyplayercardview.model.PortraitCommentReplyItemModel;
import com.iqiyi.qyplayercardview.panel.model.ManagerComment;
import com.velreren.baselib.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.statistic.StatisticsAnchorTool;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.CardAdapter;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.tool.CardListParser;

public class PortraitCommentAllReplyPopuPanel extends AbstractFloatPanel implements LoadingView.IClickCallBack, IInnerEventListener,
		IOutterEventListener
{

	private ListView mPanelReplyCommentListView;
	private LoadingView mLoadingView;
	private CardAdapter mAdapter;

	private boolean mIsLoading;
	/**
	 * Message code used to pass a fetched reply page to WorkHandler.
	 */
	private static final int EVENT_UPDATE_COMMENT_FROM_NETWORK = 0;
	private Card mCard;
	private CommentInfo mCommentInfo;

	private WorkHandler mWorkHandler;
	private IInnerEventListener mInnerEventListener;
	private View lab_footerView;
	private int nCurScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * Updated only when scrolling becomes idle.
	 */
	protected int mFirstVisiblePos = 0;

	private List<CardModelHolder> mCardModelHolerList;
	private CardModelHolder mCardModelHolder;
	
	private int mPageSize;
	/**
	 * Counts pages already appended; each request asks for page mCurrentPage + 1, so the first
	 * request is page 1.
	 */
	private int mCurrentPage;
	private static final int PAGESIZE = 5;
	/**
	 * Holds only the latest fetched page; it is cleared and refilled per response before being
	 * appended to the model list.
	 */
	private List<CommentInfo.replayInfo> mReplayInfoList;
	public static final int PAGE_FIRST = 1;
	private View mNoMore;

	public PortraitCommentAllReplyPopuPanel(Card card, Activity activity,
			IInnerEventListener eventListener, int hashCode)
	{
		super(activity, hashCode);
		mCardModelHolerList = new ArrayList<CardModelHolder>();
		mReplayInfoList = new ArrayList<CommentInfo.replayInfo>();
		mCurrentPage = 0;
		mWorkHandler = new WorkHandler(this);
		mCard = card;
		mInnerEventListener = eventListener;
		// Requires the card to have at least one comment item, otherwise get(0) throws.
		mCommentInfo = mCard.commentItems.get(0);
		mPageSize = PAGESIZE;
		// 加载布局
		initView();
	}
	
	private void dispathEventOut(LocalEventConstants.Event event, Object object) {
		if (mInnerEventListener != null) {
			mInnerEventListener.onInnerEvent(event, object);
		}
	}

	@Override
	protected View createView()
	{
		LayoutInflater inflate = LayoutInflater.from(mActivity);
		View panelView = inflate
				.inflate(R.layout.player_portrait_comment_all_reply_popup_panel, null);
		return panelView;
	}

	/**
	 * Runs from this class's constructor after the superclass has inflated mView through
	 * createView.
	 */
	protected void initView()
	{
		mPanelReplyCommentListView = (ListView) mView.findViewById(R.id.listview);
		ImageButton closeButton = (ImageButton) mView.findViewById(R.id.close);

		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		View loadingContainer = mView.findViewById(R.id.loading_view_container);
		mLoadingView = new LoadingView(mActivity, loadingContainer);
		mLoadingView.registerListener(this);
		View footerView = LayoutInflater.from(mActivity).inflate(
				R.layout.player_portrait_comment_no_more, null);
		// The footer is added before setAdapter, which older ListView versions require.
		mPanelReplyCommentListView.addFooterView(footerView);
		lab_footerView = footerView.findViewById(R.id.lab_footer_for_list);
		lab_footerView.setVisibility(View.GONE);
		mNoMore = footerView.findViewById(R.id.nocontentTip);
		mNoMore.setVisibility(View.GONE);
		
		mAdapter = new CardAdapter(mActivity, CardEventFactory.createInstance(mActivity), null, 352);
		mPanelReplyCommentListView.setAdapter(mAdapter);
		// A zero cache color hint makes the list's scrolling cache transparent.
		mPanelReplyCommentListView.setCacheColorHint(0);
		mPanelReplyCommentListView.setOnScrollListener(new PopuScrollListener());
	}
	
	/**
	 * Appends a row per reply of the latest page after the rows already present, each built
	 * against the first comment, then rebinds the single holder. Example: header plus 5 replies,
	 * page two brings 5 more, giving 11 rows.
	 */
	private void addScrollReplyToModelList() {
		if(mCardModelHolder != null && mCard != null && mCard.commentItems != null) {
			for (CommentInfo.replayInfo replayInfo: mReplayInfoList) {
				PortraitCommentReplyItemModel replyItem = new PortraitCommentReplyItemModel(null, mCardModelHolder, mCard,
						replayInfo, mCard.commentItems.get(0));

				if(mCardModelHolder.mModelList != null) {
					mCardModelHolder.mModelList.add(replyItem);
				}
			}
			mCardModelHolerList.clear();
			mCardModelHolerList.add(mCardModelHolder);
			if(mAdapter != null) {
				mAdapter.setData(mCardModelHolerList, true);
			}
		}
	}
	
	/**
	 * Expects mModelList non-null and the holder already in mCardModelHolerList, as updatePanel
	 * leaves them; the inserted reply is not counted in mCurrentPage.
	 */
	private void insertReplyToModelListAndRefsh(LocalEventConstants.PanpelRefshCommentList replyContent) {
		if(mCardModelHolder != null && mCard != null && mCard.commentItems != null) {
			CommentInfo.replayInfo replayInfo = creatReplyInfo(replyContent.replyConent);
			PortraitCommentReplyItemModel replyItem = new PortraitCommentReplyItemModel(null, mCardModelHolder, mCard,
					replayInfo, mCard.commentItems.get(0));
			replyItem.setisFirstReply(true);
			// Index 1 is the first reply after the header, if any. The inserted reply takes over the
			// first-reply flag.
			if(mCardModelHolder.mModelList.size() > 1 && mCardModelHolder.mModelList.get(1) instanceof PortraitCommentReplyItemModel) {
				((PortraitCommentReplyItemModel)mCardModelHolder.mModelList.get(1)).setisFirstReply(false);
			}
			mCardModelHolder.mModelList.add(1, replyItem);
			if(mAdapter != null) {
				mAdapter.setData(mCardModelHolerList, true);
			}
		}
	}


	@Override
	protected void onShow(boolean isFirstShow)
	{
		// Every show rebuilds from mCard and reloads page one, whatever isFirstShow is.
		updatePanel(mCard);
		sendShowPingback();
	}

	private void sendShowPingback()
	{
		// Album, tv and cid values come from the per-player data center keyed by hashCode; cid is
		// sent as a string.
		StatisticsAnchorTool.onStatisticsShowCommentPanel(
				PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoAlbumId()
				, PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoTvId()
				, "" + PlayerDataCenter.getInstance(hashCode).getCurrentPlayVideoCid());
	}

	public void updateList() {
		mAdapter.setData(mCardModelHolerList, true);
	}
	
	private void updatePanel(Card card)
	{
		CardMode mode = CardMode.DEFAULT();
		mode.setMode(2048);
		mCardModelHolder = CardListParser.parse(card, PlayerCardFactory.INSTANCE, mode);
		if (mCardModelHolder instanceof AbstractPlayerCard)
		{
			((AbstractPlayerCard) mCardModelHolder).bindInnerEventListener(this);
			((AbstractPlayerCard) mCardModelHolder).attacthContext(mActivity, hashCode);
		}
		if(mCardModelHolder != null) {
			// Keeps only row 0, the comment header, so reply rows come only from paged fetches or
			// local inserts.
			while(mCardModelHolder.mModelList != null && mCardModelHolder.mModelList.size() > 1) {
				mCardModelHolder.mModelList.remove(1);
			}
		}
		mCurrentPage = 0;

		mCardModelHolerList.clear();
		if (mCardModelHolder != null)
		{
			mCardModelHolerList.add(mCardModelHolder);
		}
		
		if(mAdapter != null) {
			mAdapter.setData(mCardModelHolerList, true);
		}
		// mCurrentPage was just set to 0, so a request is made only when the reply count is above
		// 0 and contentId is set. Example: replies 0 gives 0 < 0 false and no request; replies 12
		// requests page 1 of 5. After reset, mCommentInfo is null until setmCardInfo, so nothing
		// is requested.
		if (mCurrentPage >= 0) {
			if (mCommentInfo != null) {
				if (!(mCurrentPage * mPageSize < mCommentInfo.mCounterList.replies)) {
					
					if (DebugLog.isDebug()) {
						DebugLog.log("qlong", "loadingdata-444-->" + mCurrentPage);
					}
				} else {
					if (mCommentInfo.contentId != null) {
						mIsLoading = true;
						ManagerComment.getCommentReplyData(mActivity,
								new FetchReplyAbsOnAnyTimeCallBack(), mCommentInfo.contentId,
								(mCurrentPage + 1), mPageSize);
					}

					if (DebugLog.isDebug()) {
						DebugLog.log("qlong", "loadingdata-333-->" + mCurrentPage);
					}
				}
			}
		} else {
			if (DebugLog.isDebug()) {
				DebugLog.log("qlong", "loadingdata-555-->" + mCurrentPage);
			}
		}
		// Hides both footers; the loading footer is not shown for this first request.
		showFooter(false, false);
	}

	@Override
	public void release()
	{
		// Does not call super.release, so the view, activity and mReleased keep their values; only
		// the card and holder list are dropped.
		mCard = null;
		mCardModelHolerList.clear();
	}

	@Override
	public void reset()
	{
		// super.reset dismisses the panel before the paging state and comment info are cleared.
		super.reset();
		mCurrentPage = 0;
		mReplayInfoList.clear();
		mIsLoading = false;
		mCommentInfo = null;
	}

	@Override
	public void onClick(LoadingView.LOAD_STATE loadState)
	{

	}

	public void setmCardInfo(Card mCardInfo) {
		this.mCard = mCardInfo;
		// Same non-empty commentItems requirement as the constructor; this is how mCommentInfo
		// comes back after reset.
		mCommentInfo = mCard.commentItems.get(0);
	}

	@Override
	public boolean onInnerEvent(LocalEventConstants.Event event, Object object)
	{
		switch (event) {
		// Only local reply inserts are handled, and every event returns false.
		case INSERT_REPLY_SO_UPDATE_LIST:
			insertReplyToModelListAndRefsh((LocalEventConstants.PanpelRefshCommentList) object);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onOutterEvent(LocalEventConstants.Event event, Object object)
	{
		return false;
	}

	/**
	 * Static with a weak reference so queued messages do not keep the panel alive; a message
	 * arriving after the panel is collected is dropped. It runs on the looper of the thread that
	 * built the panel.
	 */
	private static class WorkHandler extends Handler {
		private WeakReference<PortraitCommentAllReplyPopuPanel> outRef ;
        public WorkHandler(PortraitCommentAllReplyPopuPanel ref) {
			this.outRef = new WeakReference<PortraitCommentAllReplyPopuPanel>(ref);
		}
		@Override
        public void handleMessage(Message msg) {
			PortraitCommentAllReplyPopuPanel panel = null;
			if (outRef != null) {
				panel = outRef.get();
			}
			if (panel == null) {
				return;
			}

			if (msg.what == EVENT_UPDATE_COMMENT_FROM_NETWORK) {
				panel.updateCommentCallback(msg.obj);
			} 
        }
	}
	
	/**
	 * As an inner class it reads the panel's fields directly, and both paths return at once if
	 * mReleased is set.
	 */
	public class FetchReplyAbsOnAnyTimeCallBack extends IDataTask.AbsOnAnyTimeCallBack {

		@Override
		public void onNetWorkException(Object... args) {
        	if (mReleased) {
        		return;
        	}
        	// Clearing the flag lets a later scroll retry the same page.
        	mIsLoading = false;
		}

		@Override
		public void onPostExecuteCallBack(Object... args) {
			if (mReleased) {
				return;
			}
			if (mWorkHandler != null && args != null) {
				Message msg = mWorkHandler.obtainMessage();
				msg.what = EVENT_UPDATE_COMMENT_FROM_NETWORK;
				// args[0] may be null, which updateCommentCallback treats as no more data.
				msg.obj = args[0];
				mWorkHandler.sendMessage(msg);
			}
		}
		
	}
	
	private class PopuScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			if(mIsLoading) {
				return;
			}

			// Fires when the last item is visible while the list is dragging or flinging, so
			// onScroll calls in idle state do not start a load.
			if (firstVisibleItem + visibleItemCount >= totalItemCount && nCurScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

				if (mCurrentPage >= 0) {
					if (mCommentInfo != null) {
						// Example with page size 5 and 12 replies: after two pages 10 < 12, so
						// page 3 is fetched; after it 15 < 12 fails and the no-more footer shows.
						if (!(mCurrentPage * mPageSize < mCommentInfo.mCounterList.replies)) {
							showFooter(false, true);
							if (DebugLog.isDebug()) {
								DebugLog.log("qlong", "loadingdata-444-->" + mCurrentPage);
							}
						} else {
							if (mCommentInfo.contentId != null) {
								// The loading footer is shown before the request and hidden again
								// by updateCommentCallback.
								showFooter(true, false);
								mIsLoading = true;
								ManagerComment.getCommentReplyData(mActivity,
										new FetchReplyAbsOnAnyTimeCallBack(), mCommentInfo.contentId,
										(mCurrentPage + 1), mPageSize);
							}
							if (DebugLog.isDebug()) {
								DebugLog.log("qlong", "loadingdata-333-->" + mCurrentPage);
							}
						}
					}
				} else {
					if (DebugLog.isDebug()) {
						DebugLog.log("qlong", "loadingdata-555-->" + mCurrentPage);
					}
					showFooter(false, false);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
        	// Stored for onScroll's idle check.
        	nCurScrollState = scrollState;
        	if (nCurScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
        		mFirstVisiblePos = mPanelReplyCommentListView.getFirstVisiblePosition();
        	}
		}
		
	}
	
	/**
	 * Each no-more display schedules a hide 2.5 s later on a Handler for the calling thread; every
	 * scheduled hide clears both footers, including a loading footer shown in between.
	 */
	private void showFooter(boolean showLoading, boolean showNoMore) {
		if (lab_footerView != null) {
			lab_footerView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
		}
		if (mNoMore != null) {
			mNoMore.setVisibility(showNoMore ? View.VISIBLE : View.GONE);
			if (showNoMore) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showFooter(false, false);
					}
				}, 2500);
				
			}
		}
	}


	/**
	 * A null result on page 0 only hides footers, a later null shows the no-more footer, and a
	 * non-null result advances mCurrentPage and appends its replies, counting as a page even if
	 * its reply list is null.
	 */
	private void updateCommentCallback(Object object) {
		mIsLoading = false;
		mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
		if (object == null && mCurrentPage == 0) {
        	showFooter(false, false);
		} else if (object == null) {
        	showFooter(false, true);
		} else if (object != null) {
			mLoadingView.showLoadState(LoadingView.LOAD_STATE.COMPLETE);
			mCurrentPage = mCurrentPage + 1;
			CommentInfo card = (CommentInfo) object;
			if (card.mReplayInfoList != null) {
             	mReplayInfoList.clear();
             	mReplayInfoList.addAll(card.mReplayInfoList);
			}
			addScrollReplyToModelList();
			
		}
	}

	/**
	 * Builds a reply shown locally: a fixed anonymous name and empty icon when logged out,
	 * otherwise name, icon and user id from the login response. Example: time 5500 ms gives id
	 * "5500" and addTime 5 seconds.
	 */
	public CommentInfo.replayInfo creatReplyInfo(String replyContent) {
		CommentInfo.replayInfo replayInfo = new CommentInfo.replayInfo();
		CommentInfo.userInfo creatUserInfo = new CommentInfo.userInfo();
		long time = System.currentTimeMillis();
		if (!PlayerPassportUtils.isLogin()) {
			creatUserInfo.uname = "匿名用户";
			creatUserInfo.icon = "";
		} else {
			UserInfo userInfo = PlayerPassportUtils.getUserInfo();
			creatUserInfo.uname = userInfo.getLoginResponse().uname;
			creatUserInfo.icon = userInfo.getLoginResponse().icon;
			creatUserInfo.uid = userInfo.getLoginResponse().getUserId();

		}
		replayInfo.mUserInfo = creatUserInfo;
		replayInfo.content = replyContent;
		replayInfo.id = StringUtils.toStr(time, "0");
		replayInfo.appId = "0";
		replayInfo.likes = "0";
		replayInfo.addTime = (int) (time / 1000);
		return replayInfo;
	}

}
