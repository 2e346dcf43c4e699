/*
 * Sends one episode-list request at a time through PlayerRequestManager and passes the string
 * result to a CallbackForRequestReflaction. Each request increments oTag, cancels any earlier task
 * and builds a new anonymous callback that snapshots oTag. That callback also checks that it is
 * still the stored albumRequestCallback, so replies from superseded or cancelled requests are
 * dropped. When the network is off, onNetWorkException is reported at once and no task is created.
 */
package org.teldetix.video.request;

import android.content.Context;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playlogic.CallbackForRequestReflaction;
import org.teldetix.video.request.task.IfaceCardViewTaskV3;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

/**
 * 请求分集数据的接口.
 *
 */
public class CardViewRequestV3{

    /**log tag*/
    private static final String TAG = "CardViewRequestV3";

    /**album video获取的异步任务*/
    private IfaceCardViewTaskV3 getAlbumTask;

    /**回调句柄*/
    private IPlayerRequestCallBack albumRequestCallback;

    /**
     * Request counter; each callback compares its snapshot with this value to tell whether a newer
     * request has started.
     */
    private int oTag = 0;

    /**
     * order and fromType are final, so every instance sends "" and 0 for them.
     */
    public static class RequestParams{
        public String page = "";
        public String cards = "";   	    //卡片列表
        public String block = "" ;
        public String block_mode = "";
        public final String order = "";
        public String album_id = "";      //专辑ID
        public String tv_id = "";         //TVID
        public String fake_ids = "";      //假ID
        public String plist_id = "";      //播放列表ID
        public int plt_episode = 0;
        public String plt_full = "";
        public String full = "";
        public final int fromType = 0;
        public String wtsh = "";
    }

    /**
     * 取消上次请求
     */
    public void cancleRequest() {
        DebugLog.d("cqx1225", new Object[]{TAG, "取消请求"});
        if (getAlbumTask != null) {
            PlayerRequestManager.cancleRequest(getAlbumTask);
            getAlbumTask = null;
        }
        // With the stored callback cleared, an in-flight reply fails the identity check in onFail
        // or onSuccess even though oTag is unchanged.
        albumRequestCallback = null;
    }


	/**
	 * 处理请求参数
	 */
	public void prepareRequestParams(RequestParams param) {}

    /**
     * 发起获取专辑分集请求
     */
    public void request(final Context context,final RequestParams params, final CallbackForRequestReflaction callback) {
    	try {
			if (NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext) == NetworkStatus.OFF) {
				DebugLog.d("cqx1225", new Object[]{TAG, "步骤： 请求剧集数据； " + "网络有问题"});
				if (callback != null) {
					callback.onNetWorkException();
				}
				return;
			} else {
				DebugLog.d("cqx1225", new Object[]{TAG, "步骤： 请求剧集数据"});
				prepareRequestParams(params);
				// Example: the first request makes oTag 1 and its callback snapshots 1; a second
				// request makes it 2, so a late reply to the first sees 1 != 2 and returns.
				oTag++;
				if (getAlbumTask != null) {
					PlayerRequestManager.cancleRequest(getAlbumTask);
				}
				getAlbumTask = new IfaceCardViewTaskV3();
				albumRequestCallback = new IPlayerRequestCallBack() {

					// Field initializers run when the anonymous object is created, after the
					// increment above, so this holds the new count.
					private int snapshotTag = oTag;

					@Override
					public void onFail(final int eventId, final Object data) {
						if ( snapshotTag != oTag){
							return;
				         }
						DebugLog.d("cqx1225", new Object[]{TAG, "check time : " + "getAlbum 异常返回时间 : " + System.currentTimeMillis()});
						DebugLog.d("cqx1225", new Object[]{TAG, "步骤： 请求异常返回"});
						// This second guard catches cancleRequest, which nulls the stored callback
						// without changing oTag.
						if (albumRequestCallback == null || albumRequestCallback != this) {
							DebugLog.d("cqx1225", new Object[]{TAG, "过期的请求返回，忽略"});
							return;
						}

						DebugLog.d("cqx1225", new Object[]{TAG, "正常返回"});
						if (callback != null) {
							callback.onNetWorkException();
						}
					}

					@Override
					public void onSuccess(int eventId, final Object data) {
						if ( snapshotTag != oTag)
				         {
				          return;
				         }

						DebugLog.d("cqx1225", new Object[]{TAG, "步骤： 请求成功返回"});
						if (albumRequestCallback == null || albumRequestCallback != this) {
							DebugLog.d("cqx1225", new Object[]{TAG, "过期的请求返回，忽略"});
							return;
						}

						DebugLog.d("cqx1225", new Object[]{TAG, "正常返回"});

						// A null reply is routed to onFail, which reruns both guards and then
						// reports onNetWorkException.
						if (data != null) {
							if (callback != null) {
								callback.afterGetAlbum((String) data, -1);
							} else {
								DebugLog.d("cqx1225", new Object[]{TAG, "回调通知对象为空"});
							}
						} else {
							onFail(0, null);
						}
					}

				};
				// When params is null, no request is sent, and the caller's callback receives
				// neither a result nor an error.
				if (getAlbumTask != null && params != null) {
					// Up to 3 retries, with a timeout value of 10000 passed to the task.
					getAlbumTask.setMaxRetriesAndTimeout(3, 10000);
					PlayerRequestManager.sendRequestCallbackInWorkThread(context, getAlbumTask, albumRequestCallback, params);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
    }
}
