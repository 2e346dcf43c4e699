package org.velreren.basecore.jobquequ;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.monitor.JobMonitor;
import org.velreren.basecore.jobquequ.monitor.WaitTimeJobStat;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * A queued job. onRun does the work, and safeRun wraps it with timing, retry and result delivery.
 */
public abstract class BaseJob<RequestParams, Result> {
    public static final String TAG = "JobStats";
    /**
     * default retry times is 3
     */
    private static final int DEFAULT_RETRY_TIMES = 3;
    /**
     * the time the job was created
     */
    protected long callTime;
    /**
     * the time added in JobQueue
     */
    protected long addTime;
    /**
     * job run start
     */
    protected long excuteTime;
    /**
     * job run end
     */
    protected long completeTime;
    /**
     * job Id when it's added into JobQueue
     */
    protected long jobId;
    /**
     * groupId a job group for a job
     */
    protected String groupId;
    protected String jobTag;
    protected boolean isCancel;
    protected Class<Result> resultClassType;
    protected int retryTimes = DEFAULT_RETRY_TIMES;
    protected RequestParams[] params;
    protected boolean ensureToMain = false;
    private String JobName;
    /**
     * thread priority, returned by getThreadPriority()
     */
    private transient int threadPriority;
    /**
     * current run count
     */
    private transient int currentRunCount;
    /**
     * callbackHandler
     */
    private DefaultJobHandler mJobHandler;

    private boolean postResult = true;

    /**
     * default construct
     */
    BaseJob() {

    }

    /**
     * BaseJob construct
     *
     * @param groupId a job group for a job
     */
    BaseJob(String groupId) {
        this(groupId, null);
    }

    /**
     * BaseJob construct
     *
     * @param groupId  a job group for a job
     * @param classRes the response class type
     */
    @SuppressLint("HandlerLeak")
    BaseJob(String groupId, Class<Result> classRes) {
        this.groupId = groupId;
        this.resultClassType = classRes;
        this.callTime = System.currentTimeMillis();
        // ensureToMain is read once, here, before any subclass can set it, so later changes never
        // reach this handler.
        mJobHandler = new DefaultJobHandler(ensureToMain) {

            @Override
            public void postFailed() {
                BaseJob.this.onCancel();
            }

            @Override
            public void postSuccess(Object data) {
                BaseJob.this.onCallback(data);

            }
        };
    }

    /**
     * Must read exactly what writeObject writes, in the same order. Only groupId survives
     * serialization.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        groupId = (String) in.readObject();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(groupId);
    }

    /**
     * cancel the job
     */
    public void cancel() {
        // Set the flag before anything else, so safeRun and onCallback return early from now on.
        isCancel = true;
        JobManagerUtils.removeJob(jobId);
        onCancel();

    }

    /**
     * get the current run count
     *
     * @return count
     */
    protected int getCurrentRunCount() {
        return currentRunCount;
    }

    /**
     * get the status hander,default implement {@link DefaultJobHandler}
     */
    public IJobHandler getJobHandler() {
        return mJobHandler;
    }

    public String getJobName() {
        return JobName;
    }

    /**
     * get the retry count
     *
     * @return count
     */
    protected int getRetryLimit() {
        return retryTimes;
    }

    /**
     * get the group id
     *
     * @return groupId
     */
    public final String getRunGroupId() {
        return groupId;
    }

    /**
     * default getThreadPriority
     *
     * @see Thread#setPriority(int)
     */
    public int getThreadPriority() {
        return threadPriority;
    }

    /**
     * jobs are never persistent
     *
     * @return false
     */
    public final boolean isPersistent() {
        return false;
    }

    public boolean isPostResult() {
        return postResult;
    }


    /**
     * override this method,you can handler some you want when it be added success
     */
    public void onAdded() {
        addTime = System.currentTimeMillis();
    }

    /**
     * delivers the result unless the job has been cancelled
     *
     * @param data result object
     */
    public final void onCallback(Object data) {
        if (isCancel) {
            return;
        }
        // A null result is always delivered.
        if (data != null) {
            /**
             * for safe cast
             */
            if (resultClassType != null && resultClassType.isAssignableFrom(data.getClass())) {
                onPostExecutor((Result) data);
            }

        } else {
            onPostExecutor(null);
        }

    }

    /**
     * 当用户调用{@link BaseJob#cancel()}方法时会被回调
     */
    protected void onCancel() {

    }

    /**
     * 可以回调每一个job的状态，如等待时间，执行时间
     */
    public void onComplete() {
        completeTime = System.currentTimeMillis();
        // Example: callTime 1000, addTime 1005, excuteTime 1020, completeTime 1050 give insert 5,
        // wait 15 and run 30 ms. If onAdded or onExcute never ran, the 0 time makes these values
        // meaningless.
        long wait = excuteTime - addTime;
        long run = completeTime - excuteTime;
        long insert = addTime - callTime;

        WaitTimeJobStat jobStats = new WaitTimeJobStat();
        jobStats.setJobName(getJobName());
        jobStats.setWaitTime(wait);
        jobStats.setExcutionTime(run);
        jobStats.setAddTime(insert);
        JobMonitor.getInstance().monitor(jobStats);
    }

    /**
     * 回调该方法，标示job开始执行
     */
    public void onExcute() {
        excuteTime = System.currentTimeMillis();
    }


    /**
     * 通过override此方法处理data data数据类型传递只能取决于你定义的泛型类型
     */
    public void onPostExecutor(Result data) {

    }

    /**
     * 运行你的job logic
     *
     * @param requestParams 你传入的请求参数，请根据自己的业务逻辑进行获取
     * @return return 返回固定类型，请根据自己的业务逻辑进行转换
     * @throws IOException
     */
    public abstract Result onRun(RequestParams... requestParams) throws IOException;

    /**
     * 安全运行，不论失败还是成功，告知状态
     */
    public final JobHolder.JobCallbackResult safeRun(int currentRunCount) {
        // Callers must handle null for a cancelled job.
        if (isCancel) {
            return null;
        }
        this.currentRunCount = currentRunCount;
        if (JqLog.isDebugEnabled()) {
            JqLog.d("running job %s", this.getClass().getSimpleName());
        }
        JobHolder.JobCallbackResult safeResult = new JobHolder.JobCallbackResult();
        boolean shouldReRunFlag = false;
        boolean failed = false;

        try {
            /**
             * to update you job last excute time
             */
            onExcute();

            /**
             * execute logic
             */
            Object resultObject = onRun(params);

            safeResult.resultObject = resultObject;

            /**
             * has excute ok
             */
            safeResult.isSafe = true;
        } catch (Throwable t) {
            // In debug mode the rethrow still runs the finally block first, so failure is posted
            // and onComplete runs before the exception leaves.
            failed = true;
            /**
             * in debug mode, rethrow the exception
             */
            if (DebugLog.isDebug()) {
                throw new RuntimeException(t);
            }

            /**
             * decise user has ask for re-run if it's throw an exception
             */
            int retryLimit = getRetryLimit();
            // With the default limit of 3, a run count of 2 may retry and a run count of 3 may
            // not.
            shouldReRunFlag = (currentRunCount < retryLimit);
            if (shouldReRunFlag) {
                try {
                    // The default returns false, so jobs never retry unless this is overridden. If
                    // it throws, the flag stays true and the job is retried.
                    shouldReRunFlag = shouldReRunOnThrowable(t);
                } catch (Throwable reRunDecisionThrowable) {
                    JqLog.e(reRunDecisionThrowable, "shouldReRunOnThrowable did throw an exception");
                }
            } else if (DebugLog.isDebug()) {
                throw new RuntimeException(t);
            }
        } finally {
            if (shouldReRunFlag) {
                // isSafe false tells the caller to run the job again.
                safeResult.isSafe = false;
            } else if (failed) {
                /**
                 * the job has failed to complete
                 */
                try {
                    // Failure reaches the handler only when postResult is set. If posting throws,
                    // isSafe is not set to true here.
                    if (isPostResult() && mJobHandler != null) {
                        mJobHandler.postResult(2, null);
                    }
                    safeResult.isSafe = true;
                } catch (Throwable callbackError) {
                    ExceptionUtils.printStackTrace(callbackError);
                }
            }
            // Runs on success, failure and retry alike, so stats are recorded for every attempt.
            onComplete();
        }

        return safeResult;
    }

    public void setJobName(String jobName) {
        JobName = jobName;
    }

    /**
     * 给指定的job设置参数
     *
     * @param requestParams 请求参数
     */
    public void setParms(RequestParams... requestParams) {
        // Null or empty arguments keep earlier params, so onRun may still get null if none were
        // ever set.
        if (requestParams == null || requestParams.length == 0) {
            return;
        }
        this.params = requestParams;
    }

    public void setPostResult(boolean postResult) {
        this.postResult = postResult;
    }

    /**
     * Set the priority thread level
     *
     * @param level thread priority
     */
    public void setThreadPriority(int level) {
        threadPriority = level;
    }

    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }


}
