/*
 * Runs a server-side clip job and reports it through a ConvertListener. captureVideo sends a
 * create request for a tvId and time window. A reply with state 0, 1 or 2 stores the task_id,
 * reports progress 0.1 and starts polling the task status. Each poll reply is read into
 * mCutVideoTaskStatus: states 0 and 1 schedule another poll one second later through WorkHandler,
 * and state 2 reports progress 1.0 and completion with the raw reply. State -1, a failed request
 * or going past mMaxQueryTime polls reports an error JSON with a code and msg. Progress and the
 * poll count are reset only in setIConvertVideoListener.
 */
package com.iqiyi.video.qyplayersdk.snapshot;

import capture.ConvertListener;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.velreren.baselib.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.CreateCutVideoTaskRequest;
import org.teldetix.video.playernetwork.httprequest.impl.QueryCutVideoTaskStatusRequest;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

@Deprecated
public class OnlineCaptureVideoTask
{
    /**
     * Built with Handler's no-argument constructor, so it is bound to the Looper of the thread
     * that constructs the task, and delayed polls run on that thread. Holding the task through a
     * WeakReference means a pending message does not keep the task reachable.
     */
    private static class WorkHandler extends Handler
    {

        @Override
        public void handleMessage(Message message)
        {
            if(mRef == null)
            {
                DebugLog.d("PLAY_SDK", new Object[] {
                    "OnlineCaptureVideoTask", "; WorkHandler ref = null"
                });
                return;
            }
            OnlineCaptureVideoTask onlinecapturevideotask = mRef.get();
            // The task has been collected, so the pending poll is dropped silently.
            if(onlinecapturevideotask == null)
                return;
            switch(message.what)
            {
            // 0 is SEND_QUREY_TASK_REQUEST, the only message this handler acts on.
            case 0:
                onlinecapturevideotask.onQueryCaptureVideoTaskState();
                return;

            }

        }

        private WeakReference<OnlineCaptureVideoTask> mRef;

        public WorkHandler(OnlineCaptureVideoTask onlinecapturevideotask)
        {
            mRef = new WeakReference<OnlineCaptureVideoTask>(onlinecapturevideotask);
        }
    }


    /**
     * maxQueryTime replaces the default of 60. It caps how many status requests one job sends, and
     * with the one-second delay between them it roughly bounds the wait in seconds. Only the
     * application context is kept, not the one passed in.
     */
    public OnlineCaptureVideoTask(Context context, int maxQueryTime)
    {
        mProgress = 0.1F;
        mQueryCount = 0;
        mMaxQueryTime = 60;
        mWorkHandler = null;
        mContext = context.getApplicationContext();
        mWorkHandler = new WorkHandler(this);
        mMaxQueryTime = maxQueryTime;
    }

    /**
     * The end time is start plus duration in whatever unit the caller uses; for example, start
     * 10000 and duration 5000 request 10000 to 15000. The token is sent empty.
     */
    private void creatCaptureVideoTask(String tvId, long startTime, long duration)
    {
        CreateCutVideoTaskRequest createcutvideotaskrequest = new CreateCutVideoTaskRequest();
        CreateCutVideoTaskRequest.RequestParams requestparams = new CreateCutVideoTaskRequest.RequestParams();
        requestparams.tvId = tvId;
        requestparams.startTime = startTime;
        requestparams.endTime = startTime + duration;
        requestparams.token = "";
        DebugLog.i("PLAY_SDK", "OnlineCaptureVideoTask", new Object[] {
            "; onCreatCaptureVideoTask request param tvid = ", tvId, " startTime = ", Long.valueOf(startTime), " end duration = ", Long.valueOf(duration)
        });
        PlayerRequestManager.sendRequest(mContext, createcutvideotaskrequest, new IPlayerRequestCallBack() {

            @Override
            public void onFail(int requestCode, Object error)
            {
                // A failed create request reports code A00001 and never starts polling; without a
                // listener nothing is reported.
                if(mCallback != null)
                {
                    JSONObject jsonobject = new JSONObject();
                    try
                    {
                        jsonobject.put("code", "A00001");
                        jsonobject.put("msg", "creat capture video response onFail !");
                    }
                    catch(JSONException jsonexception)
                    {
                        jsonexception.printStackTrace();
                    }
                    mCallback.onConvertError(jsonobject.toString());
                }
            }

            @Override
            public void onSuccess(int requestCode, Object response)
            {
                DebugLog.i("PLAY_SDK", "OnlineCaptureVideoTask", new Object[] {
                    "; onCreatCaptureVideoTask creat capture task result = ", response
                });
                if(response instanceof String)
                {
                    try
                    {
                        JSONObject jsonobject = new JSONObject((String)response);
                        int state = jsonobject.optInt("state");
                        // optInt returns 0 when state is missing, so a reply without a state is
                        // treated as accepted. A state of -1 reports an error. Any other value,
                        // such as 3, ends the flow with nothing sent to the listener.
                        if(state != 0 && state != 1 && state != 2)
                        {
                            if(state == -1)
                            {
                                if(mCallback != null)
                                {
                                    JSONObject jsonobject1 = new JSONObject();
                                    try
                                    {
                                        jsonobject1.put("code", "A00001");
                                        jsonobject1.put("msg", "creat capture video response state is -1 !");
                                    }
                                    catch(JSONException jsonexception1)
                                    {
                                        jsonexception1.printStackTrace();
                                    }
                                    mCallback.onConvertError(jsonobject1.toString());
                                }
                                DebugLog.d("PLAY_SDK", new Object[] {
                                    "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask failed!"
                                });
                            }
                        } else
                        {
                            DebugLog.d("PLAY_SDK", new Object[] {
                                "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask creat capture task success "
                            });
                            // optString gives "" when task_id is missing, and the status query
                            // then returns at once without polling or reporting.
                            mCaptureTaskId = jsonobject.optString("task_id");
                            if(mCallback != null)
                                mCallback.onConvertProgress(mProgress);
                            // The first status query is sent straight from this network callback;
                            // later queries go through mWorkHandler.
                            onQueryCaptureVideoTaskState();
                        }
                    }
                    catch(JSONException jsonexception)
                    {
                        jsonexception.printStackTrace();
                    }
                }
            }
        }, requestparams);
    }

    private void onQueryCaptureVideoTaskState()
    {
        DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", new Object[] {
            "; task id =  ", mCaptureTaskId
        });
        // With no task id there is nothing to poll, so the flow stops without notifying the
        // listener.
        if(StringUtils.isEmpty(mCaptureTaskId))
            return;
        final QueryCutVideoTaskStatusRequest requestTask = new QueryCutVideoTaskStatusRequest();
        // The count goes up before the check. With a limit of 60, calls 1 to 60 send a request and
        // call 61 reports A00002 instead.
        mQueryCount = 1 + mQueryCount;
        if(mQueryCount > mMaxQueryTime)
        {
            DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", new Object[] {
                "; quey count is too much! max count = ", Integer.valueOf(mMaxQueryTime)
            });
            if(mCallback != null)
            {
                JSONObject jsonobject = new JSONObject();
                try
                {
                    jsonobject.put("code", "A00002");
                    jsonobject.put("msg", (new StringBuilder()).append("query capture video resquest too much > ").append(mMaxQueryTime).toString());
                }
                catch(JSONException jsonexception)
                {
                    jsonexception.printStackTrace();
                }
                mCallback.onConvertError(jsonobject.toString());
            }
            return;
        }
        PlayerRequestManager.sendRequest(mContext, requestTask, new IPlayerRequestCallBack() {

            @Override
            public void onFail(int requestCode, Object error)
            {
                // A failed poll reports A00002 with the request code and error, and no further
                // poll is scheduled.
                if(mCallback != null)
                {
                    JSONObject jsonobject = new JSONObject();
                    try
                    {
                        jsonobject.put("code", "A00002");
                        jsonobject.put("msg", (new StringBuilder()).append("query capture video resquest onFail > code:").append(requestCode).append(" other:").append(error).toString());
                    }
                    catch(JSONException jsonexception)
                    {
                        jsonexception.printStackTrace();
                    }
                    mCallback.onConvertError(jsonobject.toString());
                }
            }

            @Override
            public void onSuccess(int requestCode, Object response)
            {
                DebugLog.d("PLAY_SDK", "OnlineCaptureVideoTask", new Object[] {
                    "; onQueryCaptureVideoTaskState qurey result = ", response
                });
                if(response instanceof String)
                {
                    // The first reply creates the status object and later replies update it in
                    // place. reset() does not clear it, so a later job starts from the previous
                    // job's object.
                    if(mCutVideoTaskStatus == null)
                        mCutVideoTaskStatus = SegmentCreateTaskStatus.parse((String)response);
                    else
                        mCutVideoTaskStatus.update((String)response);
                    if(DebugLog.isDebug())
                        DebugLog.d("PLAY_SDK", new Object[] {
                            "OnlineCaptureVideoTask", (new StringBuilder()).append("; onQueryCaptureVideoTaskState qurey result, capture wait state = ").append(mCutVideoTaskStatus.state).toString()
                        });
                    // On state 2 progress is set to 1.0 before completion, and the listener gets
                    // the whole raw reply rather than a single field.
                    if(mCutVideoTaskStatus.state == 2)
                    {
                        DebugLog.d("PLAY_SDK", new Object[] {
                            "OnlineCaptureVideoTask", "; onQueryCaptureVideoTaskState qurey result, capture success"
                        });
                        if(mCallback != null)
                        {
                            mCallback.onConvertProgress(1.0F);
                            mCallback.onConvertCompleted((String)response);
                        }
                    } else
                    if(mCutVideoTaskStatus.state == 0 || mCutVideoTaskStatus.state == 1)
                    {
                        if(mCallback != null)
                        {
                            // simulated progress while the server task is still running
                            float progress = mProgress + (new Random()).nextFloat() / 5.0F;
                            // Each poll adds a random amount in [0, 0.2). For example, 0.1 plus
                            // 0.15 gives 0.25, and the value is clamped so it stays at 0.99 until
                            // state 2 reports 1.0.
                            if((double)progress > 0.99D)
                                progress = 0.99F;
                            mProgress = progress;
                            mCallback.onConvertProgress(progress);
                        }
                        // Message 0 comes back in WorkHandler, which calls this method again and
                        // so adds one to mQueryCount.
                        if(mWorkHandler != null)
                            mWorkHandler.sendEmptyMessageDelayed(0, 1000L);
                    } else
                    if(mCutVideoTaskStatus.state == -1 && mCallback != null)
                    {
                        JSONObject jsonobject = new JSONObject();
                        try
                        {
                            jsonobject.put("code", "A00002");
                            jsonobject.put("msg", "query capture video resquest onFail > state is -1");
                        }
                        catch(JSONException jsonexception)
                        {
                            jsonexception.printStackTrace();
                        }
                        mCallback.onConvertError(jsonobject.toString());
                    }
                }
            }
        }, mCaptureTaskId);
    }

    /**
     * Clears only the progress and the poll count; the task id and the status object are left as
     * they are.
     */
    private void reset()
    {
        mProgress = 0.1F;
        mQueryCount = 0;
    }

    /**
     * Starts the whole flow. Results arrive only through the listener set by
     * setIConvertVideoListener.
     */
    public void captureVideo(String tvId, long startTime, long duration)
    {
        creatCaptureVideoTask(tvId, startTime, duration);
    }

    /**
     * Besides storing the listener, this resets progress to 0.1 and the poll count to 0 for the
     * next job.
     */
    public void setIConvertVideoListener(ConvertListener iconvertvideolistener)
    {
        mCallback = iconvertvideolistener;
        reset();
    }

    private static final String TAG = "OnlineCaptureVideoTask";
    private static final int SEND_QUREY_TASK_REQUEST = 0;
    private Context mContext;
    /**
     * Set from the create reply's task_id and sent with each status query.
     */
    private String mCaptureTaskId;
    private ConvertListener mCallback;
    /**
     * Starts at 0.1 and only grows while polling, capped at 0.99.
     */
    private float mProgress;
    private int mQueryCount;
    private int mMaxQueryTime;
    private SegmentCreateTaskStatus mCutVideoTaskStatus;
    private WorkHandler mWorkHandler;
}
