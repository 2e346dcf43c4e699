/*
 * Base for listeners that connect card video events to the card adapter. Player state events with
 * code 76113 are routed to the subclass's doPlay, and others are ignored. newInstance builds event
 * data tagged with the requested code, and onRemoveVideo returns false at this level.
 */
package org.velreren.basecore.card.video.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.event.AbsCardVideoEventListener;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.video.CardV2VideoData;

public abstract class AbsCardV2VideoEventListener
		extends AbsCardVideoEventListener<CardV2VideoEventData, CardV2VideoData> {
	/**
	 * Kept so subclasses can reach the adapter that shows the cards.
	 */
	protected ICardAdapter mCardAdapter;

	public AbsCardV2VideoEventListener(Context context, ICardAdapter cardAdapter, ICardVideoManager cardVideoManager, ViewGroup eventContent) {
		super(context, cardVideoManager, eventContent);
		mCardAdapter = cardAdapter;
	}

	public void onVideoStateEvent(ICardVideoPlayer player, CardVideoPlayerAction event) {
		// Only action code 76113 reaches doPlay; any other code falls through with no effect.
		if (event.what == 76113) {
			doPlay(player, event);
		}
	}
	
	abstract protected void doPlay(ICardVideoPlayer player, CardVideoPlayerAction event);

	@Override
	protected boolean onRemoveVideo(ICardVideoView videoView, View container,
			CardV2VideoEventData eventData) {
		return false;
	}

	@Override
	public CardV2VideoEventData newInstance(int what) {
		CardV2VideoEventData data = new CardV2VideoEventData();
		data.what = what;
		return data;
	}
}
