/*
 * Loads the player tab cards in one of two ways: execute returns the raw string from
 * PlayerRequestManager.execute, and request delivers the result to a CallbackForRequestReflaction.
 * Both share one CardsPlayerTabsV3Task field, which is created on demand and cancelled before
 * reuse. Before each send it is set to 3 retries and a connection timeout of 3000. cancleRequest
 * drops the task, so the next call builds a new one.
 */
package org.teldetix.video.request;

import android.content.Context;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playlogic.CallbackForRequestReflaction;
import org.teldetix.video.request.task.CardsPlayerTabsV3Task;
import org.velreren.context.QyContext;

public class PlayerTabsCardV3Request {
	private static final String TAG = "PlayerTabsCardV3Request";
	private CardsPlayerTabsV3Task<String> mV3PlayerTabsTask;

	public void cancleRequest() {
		if (mV3PlayerTabsTask != null) {
			PlayerRequestManager.cancleRequest(mV3PlayerTabsTask);
			mV3PlayerTabsTask = null;
		}
	}

    /**
     * Makes no network-status check, unlike request, and returns whatever the manager's execute
     * gives for this task.
     */
    public String execute(Context context, RequestParams params)
    {
        if (mV3PlayerTabsTask == null)
        {
            mV3PlayerTabsTask = new CardsPlayerTabsV3Task<String>();
        }
        else
        {
            PlayerRequestManager.cancleRequest(mV3PlayerTabsTask);
        }
        mV3PlayerTabsTask.setMaxRetries(3);
        mV3PlayerTabsTask
            .setConnectionTimeout(3000);
        return PlayerRequestManager.execute(context,
            mV3PlayerTabsTask, params);
    }

	public void request(Context context,
			final CallbackForRequestReflaction callback,
			final RequestParams params) {
		NetworkStatus networkStatus = NetWorkTypeUtils
				.getNetworkStatus(QyContext.sAppContext);
		// When offline, the callback gets onNetWorkException and the held task is not touched, so
		// a request already sent is not cancelled.
		if (networkStatus == NetworkStatus.OFF) {
			if (null != callback) {
				callback.onNetWorkException();
			}
			return;
		}
		if (mV3PlayerTabsTask == null) {
			mV3PlayerTabsTask = new CardsPlayerTabsV3Task<String>();
		} else {
			PlayerRequestManager.cancleRequest(mV3PlayerTabsTask);
		}
		mV3PlayerTabsTask.setMaxRetries(3);
		mV3PlayerTabsTask
				.setConnectionTimeout(3000);
		IPlayerRequestCallBack requestCallback = new IPlayerRequestCallBack() {

			@Override
			public void onFail(int requestId, Object data) {
				if(callback == null) {
				    return;
                }
				callback.onNetWorkException();
			}

			@Override
			public void onSuccess(int requestId, Object data) {
                if(callback == null) {
                    return;
                }
				// A null body is routed through onFail, so the callback sees onNetWorkException
				// rather than an empty album.
				if (data == null) {
					onFail(0, null);
					return;
				}
				// params is the object captured for this call, so its page_part goes back with the
				// data even if later calls pass other params.
				callback.afterGetAlbum((String) data, params.page_part);

			}
		};
		PlayerRequestManager.sendRequestCallbackInWorkThread(context,
				mV3PlayerTabsTask, requestCallback, params);
	}

	/**
	 * Id strings start empty and ad_play_source starts at 0. This class reads only page_part; the
	 * whole object is handed to the manager with the task.
	 */
	public static class RequestParams {
		public String album_id = "";
		public String tv_id = "";
		public String plist_id = "";
		public int page_part;
		public int plt_episode;
		public int plt_full;
		public String url_extend;
		public String ext_params;
		public int adid;
		public int ad_play_source = 0;
		public int no_tv_img;
		public boolean isWorkThread = true;
		public String fromCategoryId = "";
		public boolean isHitCache;
		public String card_filter = "";
	}
}
