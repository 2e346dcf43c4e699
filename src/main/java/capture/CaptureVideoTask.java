/*
 * Creates a server-side video cut task and polls its status, reporting to a ConvertListener.
 * startCapture sends the create request. On state 0 or 2 the returned task_id is stored and
 * queryTaskStatus begins polling. A poll that reports state 0 or 1 raises a randomised progress
 * value and schedules the next poll one second later through PollHandler. Polling ends on state 2,
 * state -1, a failed request, any other state, or after maxQueryCount polls. setListener should
 * come before startCapture, because it also resets progress and the poll counter.
 */
package capture;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iqiyi.video.qyplayersdk.snapshot.SegmentCreateTaskStatus;
import com.velreren.baselib.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.CreateCutVideoTaskRequest;
import org.teldetix.video.playernetwork.httprequest.impl.QueryCutVideoTaskStatusRequest;
import org.json.JSONException;
import org.json.JSONObject;

import app.playerlog.PlayerLogger;

/**
 * 截取视频
 */
@Deprecated
public class CaptureVideoTask {
    /**
     * Filled from the create response; while it is empty, queryTaskStatus sends nothing.
     */
    private String taskId;
    /**
     * Parsed from the first poll response and updated in place on later ones; resetProgress leaves
     * it unchanged.
     */
    private SegmentCreateTaskStatus taskStatus;

    private ConvertListener listener;

    private Context appContext;

    /**
     * Reported progress starts at 0.1, rises by a random step below 0.2 per pending poll, and is
     * capped at 0.99 until completion reports 1.0.
     */
    private float progress = 0.1f;
    /**
     * Counts polls sent; once it passes maxQueryCount, polling stops with error A00002.
     */
    private int queryCount = 0;
    private int maxQueryCount = 60;

    /**
     * Holds this task only through a weak reference, so a queued delayed poll does not keep the
     * task reachable.
     */
    private PollHandler pollHandler = null;

    public CaptureVideoTask(Context context, int maxQueryCount) {
        // Only the application context is kept, so the task holds no activity context.
        appContext = context.getApplicationContext();
        // The no-argument Handler binds to the constructing thread's looper, so construct this
        // object on a thread that has one, such as the main thread.
        pollHandler = new PollHandler(this);
        this.maxQueryCount = maxQueryCount;
    }


    /**
     * 创建截取视频的task
     */
    private void createCaptureTask(String tvId, long start, long duration) {
        CreateCutVideoTaskRequest request = new CreateCutVideoTaskRequest();
        CreateCutVideoTaskRequest.RequestParams params = new CreateCutVideoTaskRequest.RequestParams();
        params.tvId = tvId;
        params.startTime = start;
        // The request takes an absolute end time: a start of 5000 with a duration of 3000 gives an
        // endTime of 8000, in the caller's unit.
        params.endTime = start + duration;
        params.token = "";

        PlayerLogger.traceArgs("PLAY_SDK", "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask request param tvid = ", tvId, " startTime = ", start, " end duration = ", duration);
        PlayerRequestManager.sendRequest(appContext, request, new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int httpcode, Object other) {
                PlayerLogger.traceArgs("PLAY_SDK", "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask creat capture task result = ", other);
                // A response that is not a String, or that fails to parse as JSON, ends the flow
                // without any listener callback.
                if (other instanceof String) {
                    try {
                        JSONObject response = new JSONObject((String) other);
                        // optInt yields 0 when state is missing, and 0 counts as success here. If
                        // task_id is also missing, optString gives an empty taskId and no poll is
                        // sent.
                        int state = response.optInt("state");

                        // States 0 and 2 both start polling. A state other than 0, 2 or -1 ends
                        // the flow silently.
                        if (state == 0 || state == 2) {
                            PlayerLogger.debugArgs("PLAY_SDK", "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask creat capture task success ");
                            taskId = response.optString("task_id");
                            if (listener != null) {
                                // The first report is the initial 0.1 set by resetProgress.
                                listener.onConvertProgress(progress);
                            }

                            queryTaskStatus();
                        } else if (state == -1) {
                            if (listener != null) {
                                JSONObject error = new JSONObject();
                                try {
                                    // Create failures use code A00001 and poll failures use
                                    // A00002, each sent as a JSON string with code and msg keys.
                                    error.put("code", "A00001");
                                    error.put("msg", "creat capture video response state is -1 !");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                listener.onConvertError(error.toString());
                            }
                            PlayerLogger.debugArgs("PLAY_SDK", "OnlineCaptureVideoTask", "; onCreatCaptureVideoTask failed!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int httpcode, Object other) {
                if (listener != null) {
                    JSONObject error = new JSONObject();
                    try {
                        error.put("code", "A00001");
                        error.put("msg", "creat capture video response onFail !");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onConvertError(error.toString());
                }
            }
        }, params);
    }

    /**
     * 查询截取视频任务状态
     */
    private void queryTaskStatus() {
        PlayerLogger.debugArgs("PLAY_SDK", "OnlineCaptureVideoTask", "; task id =  ", taskId);
        // An empty taskId makes this call a no-op, with no request and no callback.
        if (!StringUtils2.isEmpty(taskId)) {
            QueryCutVideoTaskStatusRequest request = new QueryCutVideoTaskStatusRequest();
            // The counter rises before the check. With maxQueryCount 60, polls 1 to 60 are sent,
            // and the 61st call reports the limit error instead.
            queryCount++;
            if (queryCount <= maxQueryCount) {
                PlayerRequestManager.sendRequest(appContext, request, new IPlayerRequestCallBack() {
                    @Override
                    public void onSuccess(int httpcode, Object other) {
                        PlayerLogger.debugArgs("PLAY_SDK", "OnlineCaptureVideoTask", "; onQueryCaptureVideoTaskState qurey result = ", other);
                        if (other instanceof String) {
                            if (taskStatus == null) {
                                taskStatus = SegmentCreateTaskStatus.parse((String) other);
                            } else {
                                taskStatus.update((String) other);
                            }

                            if (PlayerLogger.isDebugBuild()) {
                                PlayerLogger.debugArgs("PLAY_SDK", "OnlineCaptureVideoTask", "; onQueryCaptureVideoTaskState qurey result, capture wait state = " + taskStatus.state);
                            }

                            // State 2 sends a final progress of 1.0, then the raw response string
                            // as the result.
                            if (taskStatus.state == 2) {
                                PlayerLogger.debugArgs("PLAY_SDK", "OnlineCaptureVideoTask", "; onQueryCaptureVideoTaskState qurey result, capture success");
                                if (listener != null) {
                                    listener.onConvertProgress(1.0f);
                                    listener.onConvertCompleted((String) other);
                                }
                            } else if (taskStatus.state == 0 || taskStatus.state == 1) {
                                if (listener != null) {
                                    // nextFloat is in [0, 1), so each step adds less than 0.2; for
                                    // example, 0.1 plus a draw of 0.5 gives 0.2. Progress only
                                    // advances while a listener is set.
                                    float pro = progress + (new Random().nextFloat() / 5.0f);
                                    if (pro > 0.99) {
                                        pro = 0.99f;
                                    }
                                    progress = pro;
                                    listener.onConvertProgress(progress);
                                }
                                if (pollHandler != null) {
                                    // PollHandler calls queryTaskStatus again after one second,
                                    // and that call checks the limit again.
                                    pollHandler.sendEmptyMessageDelayed(0, 1000);
                                }
                            } else if (taskStatus.state == -1) {
                                if (listener != null) {
                                    JSONObject error = new JSONObject();
                                    try {
                                        error.put("code", "A00002");
                                        error.put("msg", "query capture video resquest onFail > state is -1");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    listener.onConvertError(error.toString());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int httpcode, Object other) {
                        if (listener != null) {
                            JSONObject error = new JSONObject();
                            try {
                                error.put("code", "A00002");
                                error.put("msg", "query capture video resquest onFail > code:" + httpcode + " other:" + other);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            listener.onConvertError(error.toString());
                        }
                    }
                }, taskId);
            } else {
                PlayerLogger.debugArgs("PLAY_SDK", "OnlineCaptureVideoTask", "; quey count is too much! max count = ", maxQueryCount);
                if (listener != null) {
                    JSONObject error = new JSONObject();
                    try {
                        error.put("code", "A00002");
                        error.put("msg", "query capture video resquest too much > " + maxQueryCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onConvertError(error.toString());
                }
            }
        }
    }

    /**
     * Called only from setListener, so a second startCapture without a new setListener continues
     * from the old progress and poll count.
     */
    private void resetProgress() {
        progress = 0.1f;
        queryCount = 0;
    }

    public void startCapture(String tvid, long startTime, long duration) {
        // Polling begins only from the create request's success callback.
        createCaptureTask(tvid, startTime, duration);
    }

    public void setListener(ConvertListener listener) {
        this.listener = listener;

        resetProgress();
    }

    /**
     * A static nested class with a weak reference, so queued messages do not hold the outer task;
     * only message what 0 triggers a poll.
     */
    private static class PollHandler extends Handler {

        private WeakReference<CaptureVideoTask> taskRef;

        public PollHandler(CaptureVideoTask task) {
            taskRef = new WeakReference(task);
        }

        @Override
        public void handleMessage(Message msg) {
            if (taskRef == null) {
                PlayerLogger.debugArgs("PLAY_SDK", "OnlineCaptureVideoTask", "; WorkHandler ref = null");
                return;
            }
            CaptureVideoTask task = taskRef.get();
            // If the task has already been collected, the pending poll is dropped.
            if (task == null) {
                return;
            }

            if (msg.what == 0) {
                task.queryTaskStatus();
            }
        }
    }
}
