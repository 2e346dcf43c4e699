/*
 * Fetches the first preview-episode page and its next pages, turning each JSON string reply into a
 * card Page through GsonParser. Each request method checks its inputs and the network state first,
 * then reports results or failure codes to an IPortraitRequestCallback. Each method keeps its own
 * task object, creates it on first use, and passes it to PlayerRequestManager.cancleRequest before
 * sending it again. Because the first-page and next-page tasks are separate, a request of one kind
 * does not cancel the other.
 */
package org.teldetix.video.request;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.data.IPortraitRequestCallback;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.request.task.PreviewEpisodeNextPageTask;
import org.teldetix.video.request.task.PreviewEpisodeTask;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.context.QyContext;

public class PlayerPreviewEpisodeRequest {
	private static final String TAG = "PlayerPreviewEpisodeRequest";
	private PreviewEpisodeTask previewEpisodeTask;
	private PreviewEpisodeNextPageTask mNextPageTask;

	public void release() {

	}

	public void request(String albumId, String tvId, String plistId, final IPortraitRequestCallback callback) {
		final Context mContext = QyContext.sAppContext;
		// Both ids are required: if either is null or empty, the callback gets 404 at once and
		// nothing is sent.
		if(StringUtils.isEmpty(tvId) || StringUtils.isEmpty(albumId)) {
			callback.onFail(404, null);
			return;
		}
		final NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(mContext);
		// Only an OFF status stops the call. Being offline is reported as 500, the same code used
		// for a failed request.
		if(status == NetworkStatus.OFF) {
			DebugLog.d(TAG, "current network is off");
			callback.onFail(500, null);
			return;
		}
		if(previewEpisodeTask == null) {
			previewEpisodeTask = new PreviewEpisodeTask();
		} else {
			PlayerRequestManager.cancleRequest(previewEpisodeTask);
		}
		IPlayerRequestCallBack requestCallBack = new IPlayerRequestCallBack(){

			@Override
			public void onFail(int requestId, Object data) {
				callback.onFail(500, null);
				
			}

			@Override
			public void onSuccess(int requestId, Object data) {
				// A null reply ends here without a callback either way, so the caller gets neither
				// onSuccess nor onFail.
				if(data == null) {
					return;
				}
				try{
        			Page page = GsonParser.getInstance().parse((String)data, Page.class);
        			callback.onSuccess(page);
				} catch(Exception e) {
				    e.printStackTrace();
					callback.onFail(404, null);
				}
			}};
		// The playlist id is added only when present: with plistId "" the manager gets (albumId,
		// tvId), and with a non-empty plistId it gets all three.
		if(TextUtils.isEmpty(plistId)) {
			PlayerRequestManager.sendRequest(mContext, previewEpisodeTask, requestCallBack, albumId, tvId);
		} else {
			PlayerRequestManager.sendRequest(mContext, previewEpisodeTask, requestCallBack, albumId, tvId, plistId);
		}
	}
	
	public void requestNextPage(String pageUrl, final IPortraitRequestCallback callback) {
		// Unlike request, an empty URL or a missing callback returns silently and calls nothing
		// back.
		if (TextUtils.isEmpty(pageUrl) || callback == null) {
			return;
		}
        final Context mContext = QyContext.sAppContext;
        final NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(mContext);
        if (status == NetworkStatus.OFF) {
            DebugLog.d(TAG, "current network is off");
            callback.onFail(500, null);
            return;
        }
        if (mNextPageTask == null) {
        	mNextPageTask = new PreviewEpisodeNextPageTask();
        } else {
            PlayerRequestManager.cancleRequest(mNextPageTask);
        }
        IPlayerRequestCallBack requestCallBack = new IPlayerRequestCallBack() {

            @Override
            public void onFail(int requestId, Object data) {
                callback.onFail(500, null);

            }

            @Override
            public void onSuccess(int requestId, Object data) {
                if (data == null) {
                    return;
                }
                try {
                    Page page = GsonParser.getInstance().parse((String) data, Page.class);
                    callback.onSuccess(page);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail(404, null);
                }
            }
        };
        PlayerRequestManager.sendRequest(mContext, mNextPageTask, requestCallBack, pageUrl);
	}

	
}
