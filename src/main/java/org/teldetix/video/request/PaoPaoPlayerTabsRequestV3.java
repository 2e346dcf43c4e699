/*
 * Sends the player tabs request and passes the reply string to a CallbackForRequestReflaction,
 * keeping only the newest request. oTag counts sends, and each callback captures the count at send
 * time. A success whose count no longer matches is dropped, and the previous task is cancelled as
 * well. cancleRequest cancels the task and resets both params and the count.
 */
package org.teldetix.video.request;

import android.content.Context;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playlogic.CallbackForRequestReflaction;
import org.teldetix.video.request.task.IfacePaoPaoPlayerTabsTaskV3;
import org.velreren.context.QyContext;

public class PaoPaoPlayerTabsRequestV3 {
    private static final String TAG = "PaoPaoPlayerTabsRequestV3";
    private RequestParams mParams;
    private IfacePaoPaoPlayerTabsTaskV3 mTask;
    /**
     * Counter of sends, 0 after cancleRequest; compared with the value each callback captured.
     */
    private int oTag = 0;

    public void cancleRequest() {
        if (this.mTask != null) {
            PlayerRequestManager.cancleRequest(this.mTask);
            this.mTask = null;
        }
        this.mParams = null;
        this.oTag = 0;
    }

    public void request(Context context, final CallbackForRequestReflaction callback, RequestParams params) {
        if (NetWorkTypeUtils.getNetworkStatus(QyContext.sAppContext) == NetworkStatus.OFF) {
            callback.onNetWorkException();
            return;
        }
        this.mParams = params;
        this.oTag++;
        if (this.mTask != null) {
            PlayerRequestManager.cancleRequest(this.mTask);
        }
        this.mTask = new IfacePaoPaoPlayerTabsTaskV3();
        // Each new task is allowed 3 retries with a 3000 timeout.
        this.mTask.setMaxRetriesAndTimeout(3, 3000);
        System.currentTimeMillis();
        PlayerRequestManager.sendRequestCallbackInWorkThread(context, this.mTask, new IPlayerRequestCallBack() {
            // Captured when the callback object is created, just after oTag was incremented for
            // this send.
            final int requestTag = PaoPaoPlayerTabsRequestV3.this.oTag;

            public void onFail(int requestTage, Object resultData) {
                if (callback != null) {
                    callback.onNetWorkException();
                }
            }

            public void onSuccess(int requestTage, Object resultData) {
                // drop responses of requests that have been superseded
                if (this.requestTag != PaoPaoPlayerTabsRequestV3.this.oTag) {
                    return;
                }
                if (callback == null) {
                    return;
                }
                // A null reply is treated like a failure, so the caller gets onNetWorkException.
                if (resultData == null) {
                    onFail(0, null);
                } else {
                    // part comes from mParams, which each send overwrites.
                    callback.afterGetAlbum((String) resultData, PaoPaoPlayerTabsRequestV3.this.mParams.part);
                }
            }
        }, params);
    }

    /**
     * Request arguments handed to the task; part is returned to the callback with the reply.
     */
    public static final class RequestParams {
        public String album_id = "";
        public String atoken = "";
        public int circleId;
        public int fromtype;
        public int part;
        public String plist_id = "";
        public int plt_episode;
        public String tv_id = "";
    }
}
