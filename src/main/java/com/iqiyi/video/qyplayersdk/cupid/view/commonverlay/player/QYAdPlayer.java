/*
 * Wraps a QYVideoView to play ad video inside a given layout and forwards its playback callbacks
 * to a QYAdPlayerListener. init must run first: it creates the view, copies that view's own config
 * with the control settings overridden, attaches it to the parent and registers the forwarding
 * listener. Until init runs, and again after release or onUIDestroy, every playback call passes
 * the null check and does nothing.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.commonverlay.player;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import app.player2.PlayerError2;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;

public class QYAdPlayer {
	private static final String TAG = "QYAdPlayer";

	private Context mContext;
	private RelativeLayout mParentLayout;
	private QYPlayerConfig mQYPlayerConfig;
	private QYVideoView mQYVideoView;
	private QYAdPlayerListener mListener;

	private boolean mutePlay;// 是否静音播放

	/**
	 * Each callback is logged and then passed on only when a listener is set. Both error variants
	 * reach the same onError(String).
	 */
	private PlayerDefaultListener mPlayerDefaultListener = new PlayerDefaultListener() {
		@Override
		public void onCompletion() {
			DebugLog.i("PLAY_SDK_AD", TAG, "onCompletion");
			if (mListener != null) {
				mListener.onCompletion();
			}
		}

		@Override
		public void onError(PlayerError error) {
			DebugLog.i("PLAY_SDK_AD", TAG, "onError. ", error, "");
			if (mListener != null) {
				// The numeric code is turned into a string by concatenation. onErrorV2 instead
				// sends PlayerErrorV2's virtual code, so the listener can receive either form.
				mListener.onError(error.getErrorCode() + "");
			}
		}

		@Override
		public void onErrorV2(PlayerError2 errorV2) {
			DebugLog.i("PLAY_SDK_AD", TAG, "onErrorV2. ", errorV2,
					"");
			if (mListener != null) {
				mListener.onError(new PlayerErrorV2(errorV2).getVirtualErrorCode());
			}
		}

		@Override
		public void onMovieStart() {
			DebugLog.i("PLAY_SDK_AD", TAG, "onMovieStart");
			if (mListener != null) {
				mListener.onMovieStart();
			}
		}

		@Override
		public void onPrepared() {
			DebugLog.i("PLAY_SDK_AD", TAG, "onPrepared");
			if (mListener != null) {
				mListener.onPrepared();
			}
		}
	};

	public QYAdPlayer(Context context, RelativeLayout parent,
			QYAdPlayerListener listener) {
		mContext = context;
		mParentLayout = parent;
		mListener = listener;
	}

	/**
	 * Reads the current config from mQYVideoView, so it can only run after init assigns the view.
	 * The base config and control config are copied, and only the surface type and system-core
	 * flag are overridden.
	 */
	private QYPlayerConfig initQYPlayerConfig() {
		QYPlayerConfig.Builder configBuilder = new QYPlayerConfig.Builder();
		configBuilder.copyFrom(mQYVideoView.getPlayerConfig());

		QYPlayerControlConfig.Builder controlBuilder = new QYPlayerControlConfig.Builder();
		controlBuilder.copyFrom(mQYVideoView.getPlayerConfig()
				.getControlConfig());
		controlBuilder.surfaceType(2);
		controlBuilder.forceUseSystemCore(true);
		QYPlayerControlConfig controlConfig = controlBuilder.build();
		configBuilder.controlConfig(controlConfig);

		return configBuilder.build();
	}

	/**
	 * A new view is created on every call, and the previous one is dropped without
	 * onActivityDestroyed.
	 */
	public void init() {
		mQYVideoView = new QYVideoView(mContext);
		mQYVideoView.updatePlayerConfig(initQYPlayerConfig());
		mQYVideoView.setParentAnchor(mParentLayout);
		mQYVideoView.setPlayerListener(mPlayerDefaultListener);
	}

	public void onActivityPause() {
		if (mQYVideoView != null) {
			mQYVideoView.pause();
		}
	}

	public void onActivityResume() {
		if (mQYVideoView != null) {
			mQYVideoView.start();
		}
	}

	/**
	 * Does the same as release: after either, mQYVideoView is null and the other becomes a no-op.
	 */
	public void onUIDestroy() {
		if (mQYVideoView != null) {
			mQYVideoView.onActivityDestroyed();
			mQYVideoView = null;
		}
	}

	public void pause() {
		if (mQYVideoView != null) {
			mQYVideoView.pause();
		}
	}

	/**
	 * An empty id returns before any PlayData is built. The id is sent as address type 4, while
	 * playLocal uses type 6 for the same field.
	 */
	public void play(String tvId) {
		if (TextUtils.isEmpty(tvId)) {
			return;
		}
		PlayData playData = new PlayData.Builder().playAddr(tvId)
				.playAddressType(4).build();

		if (mQYVideoView != null) {
			mQYVideoView.doPlay(playData);
		}
	}

	public void playLocal(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		PlayData playData = new PlayData.Builder().playAddr(url)
				.playAddressType(6).build();

		if (mQYVideoView != null) {
			mQYVideoView.doPlay(playData);
		}
	}

	/**
	 * The view is torn down and the reference dropped, so a later onUIDestroy does nothing.
	 */
	public void release() {
		if (mQYVideoView != null) {
			mQYVideoView.onActivityDestroyed();
			mQYVideoView = null;
		}
	}

	/**
	 * The flag is stored even when there is no view yet, but only a view that exists at the time
	 * of the call is muted.
	 */
	public void setMute(boolean mute) {
		mutePlay = mute;
		if (mQYVideoView != null) {
			mQYVideoView.setMute(mutePlay);
		}
	}

	public void start() {
		if (mQYVideoView != null) {
			mQYVideoView.start();
		}
	}
}
