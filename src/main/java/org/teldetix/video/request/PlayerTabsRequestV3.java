/*
 * Requests player tab data and delivers only the newest successful reply. The counter field tag is
 * raised on every request and every cancel. Each send captures the current value, and a success
 * whose captured value no longer equals tag is dropped. mParams holds the params of the latest
 * request. The single IfacePlayerTabsTaskV3 is reused, cancelled before each resend, and set to 3
 * retries and a 3000 connection timeout.
 */
package org.teldetix.video.request;

import android.content.Context;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playlogic.CallbackForRequestReflaction;
import org.teldetix.video.request.task.IfacePlayerTabsTaskV3;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class PlayerTabsRequestV3 {
	private static final String TAG = "PlayerTabsRequestV3";
	private IfacePlayerTabsTaskV3 mTask;
	/**
	 * Starts at 0 and is only ever raised, by request and by cancleRequest.
	 */
	private int tag = 0;
	private RequestParams mParams;

	public void cancleRequest() {
		if (mTask != null) {
			PlayerRequestManager.cancleRequest(mTask);
			mTask = null;
		}
		mParams = null;
		// With tag advanced and mParams cleared, no earlier reply's tag matches, now or after
		// the next request is sent.
		tag++;
		DebugLog.d("cqx1225", TAG, "取消请求");
	}

	public void request(Context context,
			final CallbackForRequestReflaction callback,
			final RequestParams params) {
        NetworkStatus networkStatus = NetWorkTypeUtils
				.getNetworkStatus(QyContext.sAppContext);
		// The offline return comes before tag or mParams change, so a reply still pending stays
		// current.
		if (networkStatus == NetworkStatus.OFF) {
			if (callback != null) {
				callback.onNetWorkException();
			}
			return;
		}
		mParams = params;
		tag++;
		final int requestTag = tag;
		if (mTask != null) {
			PlayerRequestManager.cancleRequest(mTask);
		} else {
			mTask = new IfacePlayerTabsTaskV3();
		}
		mTask.setMaxRetries(3);
		mTask.setConnectionTimeout(3000);

		final long startTime = System.currentTimeMillis();
		DebugLog.d("cqx1225",TAG, "check time : 请求开始时间;" + startTime+" tag="+tag+" part="+params.part);
		IPlayerRequestCallBack requestCallback = new IPlayerRequestCallBack() {
			@Override
			public void onFail(int requestId, Object data) {
				DebugLog.d("cqx1225",TAG, "check time : getAlbum 异常返回时间 : "
						+ (System.currentTimeMillis() - startTime)+" tag="+tag+" part="+params.part+"==="+data);
				if (callback != null) {
					callback.onNetWorkException();
				} else {
					DebugLog.d("cqx1225",TAG, "过期的请求返回，忽略");
				}
			}
			@Override
			public void onSuccess(int requestId, Object data) {
				DebugLog.d("cqx1225",TAG,"getAlbum time : "+System.currentTimeMillis()+"  tag="+tag+" part="+params.part);
				// 如果不是最后一次请求返回的tag，return
				if (requestTag != tag) {
					return;
				}
				if (callback == null) {
					DebugLog.d("cqx1225",TAG, "过期的请求返回，忽略");
					return;
				}
				if (data == null) {
					onFail(0, null);
					return;
				}
				// Once the tag check has passed, mParams is still this request's params, because
				// any later request or cancel would have raised tag.
				callback.afterGetAlbum((String) data, mParams.part);

			}
		};
		PlayerRequestManager.sendRequestCallbackInWorkThread(context, mTask,
				requestCallback, params);
	}

	public static final class RequestParams {
		public String album_id = "";
		public String tv_id = "";
		public String plist_id = "";
		public int part;
		public int fromtype;
		public int plt_episode;
	}

}
