/*
 * Fetches an album's education plan, parses the JSON string reply into a card Page and hands the
 * outcome to the INetReqCallback through a ReqCallbackUIThreadExchanger. Each object reuses one
 * request task and cancels whatever it still has in flight before sending again. Results map to
 * SUCCESS with the Page, NET_EXCEPTION for no network or a failed request, and ERROR for
 * unparsable JSON.
 */
package org.teldetix.video.request;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import org.teldetix.video.data.INetReqCallback;
import org.teldetix.video.data.ReqCallbackUIThreadExchanger;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.request.task.IfaceEducationPlanRequest;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.parser.ParserHolder;
import org.velreren.context.QyContext;

public class EducationPlanDataRequest
{
    private static final String TAG = "EducationPlanDataRequest";
    private IfaceEducationPlanRequest mPlanTask;
    /**
     * Null when the no-argument constructor is used; results are then dropped.
     */
    private INetReqCallback<Page> mINetReqCallback;
    private final ReqCallbackUIThreadExchanger mReqCallbackUIThreadExchanger;

    public EducationPlanDataRequest()
    {
        this.mReqCallbackUIThreadExchanger = new ReqCallbackUIThreadExchanger();
    }

    public EducationPlanDataRequest(INetReqCallback<Page> mINetReqCallback)
    {
        this.mINetReqCallback = mINetReqCallback;
        this.mReqCallbackUIThreadExchanger = new ReqCallbackUIThreadExchanger();
    }

    /**
     * Synchronized so deliveries from different threads reach the exchanger one at a time; does
     * nothing without a callback.
     */
    private synchronized void requestDataCallBack(INetReqCallback.ResultCode resultCode, Object result) {
        if (this.mReqCallbackUIThreadExchanger != null)
            if (this.mINetReqCallback != null)
                this.mReqCallbackUIThreadExchanger.callBack(this.mINetReqCallback, resultCode, result);
    }

    public void requestData(String albumId, int channleId)
    {
        // An empty album id returns without any callback.
        if (TextUtils.isEmpty(albumId))
        {
            DebugLog.d("EducationPlanDataRequest", "albumId  == null or albumid is empty");
            return;
        }

        Context context = QyContext.sAppContext;
        if (NetWorkTypeUtils.getNetworkStatus(context) == NetworkStatus.OFF) {
            DebugLog.d("EducationPlanDataRequest", "current network is off");
            requestDataCallBack(INetReqCallback.ResultCode.NET_EXCEPTION, null);
            return;
        }
        // The first call creates the task; later calls cancel the pending one and send the same
        // task object again.
        if (this.mPlanTask != null)
            PlayerRequestManager.cancleRequest(this.mPlanTask);
        else {
            this.mPlanTask = new IfaceEducationPlanRequest();
        }
        IPlayerRequestCallBack requestCallBack = new IPlayerRequestCallBack()
        {
            public void onFail(int requestTage, Object resultData) {
                EducationPlanDataRequest.this.requestDataCallBack(INetReqCallback.ResultCode.NET_EXCEPTION, null);
            }

            public void onSuccess(int requestTage, Object resultData) {
                // A null reply is only logged, and the callback is not told.
                if (resultData == null)
                {
                    DebugLog.d("EducationPlanDataRequest", "education plan data return empty");
                    return;
                }
                try
                {
                    // resultData is taken as the JSON text; a JSONException reports ERROR with no
                    // result.
                    Page mPage = ParserHolder.getInstance().parse(new JSONObject((String)resultData));
                    EducationPlanDataRequest.this.requestDataCallBack(INetReqCallback.ResultCode.SUCCESS, mPage);
                } catch (JSONException e) {
                    e.printStackTrace();
                    EducationPlanDataRequest.this.requestDataCallBack(INetReqCallback.ResultCode.ERROR, null);
                }
            }
        };
        // The task gets the album id and the channel id as its arguments, in that order.
        PlayerRequestManager.sendRequest(context, this.mPlanTask, requestCallBack, new Object[] { albumId, Integer.valueOf(channleId) });
    }
}
