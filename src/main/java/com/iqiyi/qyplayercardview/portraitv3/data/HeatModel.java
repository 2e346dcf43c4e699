/*
 * Fetches heat data for an album and an episode, caches the parsed result and hands it to the heat
 * presenter. requestHeatData sends the request asynchronously. On success the result is stored for
 * getCurHeatData and passed to onDataReady. release clears the activity, presenter and cache.
 */
package com.iqiyi.qyplayercardview.portraitv3.data;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.portraitv3.contracts.IHeatContract;
import com.iqiyi.qyplayercardview.request.HeatRequest;
import com.iqiyi.qyplayercardview.request.model.PlayerHeatRequestParams;
import com.iqiyi.qyplayercardview.request.model.bean.PlayerHeatResult;
import com.iqiyi.qyplayercardview.request.model.response.PlayerHeatResultParser;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.debug.DebugLog;

public class HeatModel implements IHeatModel {

	private final static String TAG = "HeatModel";

	private PlayerHeatResult mHeatData;
	private IHeatContract.IPresenter mPresenter;
	private Activity mActivity;

	public HeatModel(Activity activity, IHeatContract.IPresenter presenter) {
		mActivity = activity;
		mPresenter = presenter;
	}

	@Override
	public PlayerHeatResult getCurHeatData() {
		return mHeatData;
	}

	@Override
	public void release() {
		mActivity = null;
		mPresenter = null;
		mHeatData = null;
	}

	@Override
	public void requestHeatData(String albumId, String tvId) {
		// If either id is null or empty, the call only logs and returns, so no request is sent and
		// the cache stays as it was.
		if (TextUtils.isEmpty(albumId) || TextUtils.isEmpty((tvId))) {
			DebugLog.i(TAG,"album id=", albumId, "tv id=", tvId);
			return;
		}

		PlayerHeatRequestParams params = new PlayerHeatRequestParams();
		params.setAlbumId(albumId);
		params.setTvId(tvId);

		HeatRequest heatRequest = new HeatRequest();
		PlayerHeatResultParser parser = new PlayerHeatResultParser();

		// The ids go in a params object in the trailing array, and the parser turns the response
		// into a PlayerHeatResult.
		PlayerRequestManager.sendRequest(mActivity, heatRequest, new IPlayerRequestCallBack<PlayerHeatResult>() {
			@Override
			public void onFail(int i, Object o) {
				// A failure is only logged, so any earlier cached result is kept.
				DebugLog.i(TAG, "request heat data fail");
			}

			@Override
			public void onSuccess(int i, PlayerHeatResult playerHeatResult) {
				DebugLog.i(TAG, "request heat data success");
				if (playerHeatResult != null) {
					DebugLog.i(TAG, "heat data is non-null");
					mHeatData = playerHeatResult;
					// The reply can arrive after release has nulled the presenter. The result is
					// then cached again but not delivered.
					if (mPresenter != null) {
						mPresenter.onDataReady(mHeatData);
					}
				}
			}
		}, parser, new Object[]{params});
	}
}
