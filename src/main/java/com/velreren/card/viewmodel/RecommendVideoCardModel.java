/*
 * Binds a single-video card from the first item of its list: poster, title, marks, and a row of
 * play-count, comment, share, up and delete buttons. initEventExtra builds a Bundle per button
 * carrying its "rseat" value, which bindViewData attaches to that button's click. initEventData
 * picks up an optional "comment" extra event, which then replaces the default comment click.
 * obtainVideoData creates the inline video data once and caches it in mVideoData. The ViewHolder
 * shows or hides the title as playback changes state.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.video.policy.RecommendVideoPolicy;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.video.CardV2VideoData;
import org.velreren.basecore.card.view.AbstractCardItemVideo;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 推荐视频卡片
 */

public class RecommendVideoCardModel extends AbstractCardItemVideo<RecommendVideoCardModel.ViewHolder> {

	/**
	 * Each bundle holds one "rseat" value and is created in initEventExtra.
	 */
	Bundle playBundle;
	Bundle commentBundle;
	Bundle upBundle;
	Bundle fullBundle;
	Bundle deleteBundle;
	/**
	 * Set only when the first item carries a "comment" extra event; otherwise the comment button
	 * uses the default click data.
	 */
	EventData commentEvent;

	public RecommendVideoCardModel(CardStatistics cardStatistics, List<_B> mBList, CardModelHolder cardModeHolder) {
		super(cardStatistics, mBList, cardModeHolder);
	}

	@Override
	public int getModelType() {
		return 203;
	}

	@Override
	public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
		return inflateView(parent, resourceTool, "card_recommend_video");
	}

	@Override
	public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
		return new RecommendVideoCardModel.ViewHolder(convertView, resourceTool);
	}

	@Override
	public void bindViewData(Context mContext, final ViewHolder viewHolder, ResourcesToolForPlugin mResourcesTool, IDependenceHandler dependence) {
		super.bindViewData(mContext, viewHolder, mResourcesTool, dependence);
		// Reads only the first item and expects the list to be non-empty. A null item or null meta
		// returns before any view is set.
		_B item = mBList.get(0);
		if (item == null || item.meta == null) {
			return;
		}
		viewHolder.b = item;
		viewHolder.posterLayout.setVisibility(View.VISIBLE);
		setPoster(item, viewHolder.posterView);
		setMeta(item, mResourcesTool, viewHolder.videoTitle);
		setMarks(this, viewHolder, item, viewHolder.posterLayout, viewHolder.posterView, mResourcesTool, dependence);


		viewHolder.btnPlay.setVisibility(View.VISIBLE);
		// The title is set again from the first meta text only when that text is non-empty.
		if (!item.meta.isEmpty()) {
			TEXT m = item.meta.get(0);
			if (!TextUtils.isEmpty(m.text)) {
				viewHolder.setVideoTitle(m.text);
			}
		}
		// The labels start from string resources and are replaced by real counts only when the
		// item supplies them.
		viewHolder.shareCount.setText(mResourcesTool.getResourceIdForString("recomment_video_share"));
		viewHolder.commentCount.setText(mResourcesTool.getResourceIdForString("recomment_video_comment"));
		viewHolder.upCount.setText(mResourcesTool.getResourceIdForString("recomment_video_up"));
		// The play count stays hidden unless "vv" is present and non-empty.
		viewHolder.playCount.setVisibility(View.GONE);
		viewHolder.iconUp.setBackgroundResource(mResourcesTool.getResourceIdForDrawable("ic_up"));
		if (!CollectionUtils.isNullOrEmpty(item.other)) {
			String playCount = item.other.get("vv");
			if (!TextUtils.isEmpty(playCount)) {
				viewHolder.playCount.setText(playCount);
				viewHolder.playCount.setVisibility(View.VISIBLE);
			}
			String comment = item.other.get("comment");
			// A blank comment count, or one that is "0" after trimming (such as "0 "), keeps the
			// label.
			if (!TextUtils.isEmpty(comment) && !"0".equals(comment.trim())) {
				viewHolder.commentCount.setText(comment);
			}
		}
		// The icon was just reset to ic_up; updateUpState may switch it to the pressed icon.
		viewHolder.updateUpState(item);

		String albumId = "";
		String tvId = "";
		// When the item has no click event data, both ids stay empty.
		if (item.click_event != null && item.click_event.data != null) {
			albumId = item.click_event.data.album_id;
			tvId = item.click_event.data.tv_id;
		}
		viewHolder.albumId = albumId;
		viewHolder.tvId = tvId;

		// mVideoData exists only after obtainVideoData has run for this model.
		if (mVideoData != null) {
			viewHolder.bindVideoData(mVideoData);
		}

		viewHolder.btnDelete.setVisibility(View.GONE);
		// The delete button is shown only when the page's show_old_data pair is "1".
		if (item.card != null && item.card.page != null && item.card.page.kvpairs != null && "1".equals(item.card.page.kvpairs.show_old_data)) {
			viewHolder.btnDelete.setVisibility(View.VISIBLE);
		}
		// Both layout rules are written on every bind because the params persist on reused views.
		// Passing 0 removes a rule, so the up button sits left of delete when delete is visible
		// and at the parent's right edge otherwise.
		RelativeLayout.LayoutParams upParam = (RelativeLayout.LayoutParams) viewHolder.btnUp.getLayoutParams();
		if (viewHolder.btnDelete.getVisibility() == View.VISIBLE) {
			upParam.addRule(RelativeLayout.LEFT_OF, viewHolder.btnDelete.getId());
			upParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		} else {
			upParam.addRule(RelativeLayout.LEFT_OF, 0);
			upParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		bindPlayButton(viewHolder, viewHolder.btnPlay);
		// Every button uses the first item's click data with its own numeric id and its rseat
		// bundle.
		viewHolder.bindClickData(viewHolder.btnPlayCount, getClickData(0), 46, playBundle);
		viewHolder.bindClickData(viewHolder.btnShare, getClickData(0), 31);
		viewHolder.bindClickData(viewHolder.btnUp, getClickData(0), 27, upBundle);
		viewHolder.bindClickData(viewHolder.btnDelete, getClickData(0), 48, deleteBundle);
		// The comment button uses the extra event from initEventData when one was found.
		if (commentEvent == null){
			viewHolder.bindClickData(viewHolder.btnComment, getClickData(0), 47, commentBundle);
		}else{
			viewHolder.bindClickData(viewHolder.btnComment,commentEvent,commentBundle);
		}
	}

	@Override
	protected EventData getPlayClickData() {
		return getClickData(0);
	}

	@Override
	protected int getCustomPlayClickId() {
		return 43;
	}

	@Override
	protected void initEventData() {
		super.initEventData();
		// Returns without a comment event when the list is empty or the first item has no extra
		// events.
		if (!CollectionUtils.equalOrMoreThanSize(mBList, 1)) {
			return;
		}
		_B item = mBList.get(0);
		if (CollectionUtils.isNullOrEmpty(item.extra_events)) {
			return;
		}
		EVENT commentEvent = item.extra_events.get("comment");
		if (commentEvent != null){
			this.commentEvent = new EventData(this,item);
			this.commentEvent.event = commentEvent;
		}
	}

	@Override
	protected void initEventExtra() {
		super.initEventExtra();
		playBundle = new Bundle();
		playBundle.putString("rseat", "play");
		commentBundle = new Bundle();
		commentBundle.putString("rseat", "comment");
		upBundle = new Bundle();
		upBundle.putString("rseat", "favor");
		fullBundle = new Bundle();
		fullBundle.putString("rseat", "fullscreen");
		deleteBundle = new Bundle();
		deleteBundle.putString("rseat", "delete");
	}

	/**
	 * Creates the video data on the first call only; later calls return the cached instance
	 * whatever card is passed.
	 */
	@Override
	protected CardV2VideoData obtainVideoData(_B card) {
		if (mVideoData == null) {
			RecommendVideoPolicy policy = new RecommendVideoPolicy(card);
			mVideoData = new CardV2VideoData(card, policy, 17);
		}
		return mVideoData;
	}

	@Override
	protected Bundle getCustomPlayClickBundle() {
		return playBundle;
	}

	/**
	 * Its fields are filled by field initialisers, which Java runs after the superclass
	 * constructor, so findViewById can already use the root view passed to it.
	 */
	public static class ViewHolder extends AbstractCardItemVideo.ViewHolder {

		public TextView videoTitle = (TextView) findViewById("video_title");
		public TextView playCount = (TextView) findViewById("video_play_count");
		public TextView commentCount = (TextView) findViewById("video_comment_count");
		public TextView shareCount = (TextView) findViewById("video_share_count");
		public TextView upCount = (TextView) findViewById("video_up_count");

		public View iconPlay = (View) findViewById("btn_play_count");
		public View iconComment = (View) findViewById("btn_video_comment");
		public View iconShare = (View) findViewById("btn_video_share");
		public View iconUp = (View) findViewById("btn_video_up");


		public View btnPlayCount = (View) findViewById("play_layout");
		public View btnComment = (View) findViewById("comment_layout");
		public View btnShare = (View) findViewById("share_layout");
		public View btnUp = (View) findViewById("up_layout");
		public View btnDelete = (View) findViewById("remove_layout");

		public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
			super(view, resourceTool);
		}

		@Override
		public int getVideoViewType() {
			return 17;
		}

		@Override
		protected String getVideoPlayerLayoutId() {
			return "subscribe_video_container";
		}

		/**
		 * The "up" count replaces the label unless it is empty or exactly "0" (not trimmed here).
		 * The pressed icon is shown only when local_data has "up" set to "1".
		 */
		public void updateUpState(_B item) {
			if (item.other != null){
				String cyClickTimes = item.other.get("up");
				if (!TextUtils.isEmpty(cyClickTimes) && !"0".equals(cyClickTimes)) {
					this.upCount.setText(cyClickTimes);
				}
			}
			String isZan = CollectionUtils.isNullOrEmpty(item.local_data) ? "" : item.local_data.get("up");
			if ("1".equals(isZan)) {
				this.iconUp.setBackgroundResource(mResourcesTool.getResourceIdForDrawable("ic_up_pressed"));
			} else {
				this.iconUp.setBackgroundResource(mResourcesTool.getResourceIdForDrawable("ic_up"));
			}
		}

		/**
		 * The title is hidden while the warning, playback or an error is showing, and shown again
		 * on finish, interruption or sharing.
		 */
		@Override
		protected void onWarnBeforePlay(CardVideoPlayerAction videoAction) {
			super.onWarnBeforePlay(videoAction);
			goneView(videoTitle);
		}

		@Override
		protected void onPreparing() {
			super.onPreparing();
		}

		@Override
		protected void onPlaying() {
			super.onPlaying();
			goneView(videoTitle);
		}


		@Override
		protected void onFinished(CardVideoPlayerAction videoAction, boolean isPlayCurrentData) {
			super.onFinished(videoAction, isPlayCurrentData);
			visibileView(videoTitle);
		}

		/**
		 * This windowed variant of onFinished does nothing, so the title's visibility is unchanged
		 * on that path.
		 */
		@Override
		protected void onFinished(CardVideoPlayerAction videoAction, boolean isPlayCurrentData, CardVideoWindowMode windowMode) {
		}

		@Override
		public void onInterrupted(boolean hasWifiTips) {
			super.onInterrupted(hasWifiTips);
			visibileView(videoTitle);
		}

		@Override
		protected void onError(CardVideoPlayerAction videoAction) {
			super.onError(videoAction);
			goneView(videoTitle);
		}

		@Override
		protected void onPlayerShared(CardVideoPlayerAction videoAction) {
			super.onPlayerShared(videoAction);
			visibileView(videoTitle);
		}
	}
}
