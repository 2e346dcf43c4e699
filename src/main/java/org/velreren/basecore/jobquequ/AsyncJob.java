package org.velreren.basecore.jobquequ;

/**
 * A job for the shared job queue, set up fluently and queued with execute.
 */
public abstract class AsyncJob<Params, Result> extends BaseJob<Params, Result> {

    public static final int DEFAULT_PRIORITY = 1000;

    int priority = DEFAULT_PRIORITY;
    long delayMs;

    public AsyncJob(Class<Result> resultClass) {
        super(null, resultClass);
    }

    public AsyncJob(JobParams jobParams, Class<Result> resultClass) {
        super(null, resultClass);
        if (jobParams != null) {
            priority = jobParams.getPriority();
        }
    }

    public AsyncJob<Params, Result> priority(int priority) {
        this.priority = priority;
        return this;
    }

    public AsyncJob<Params, Result> jobTag(String jobTag) {
        this.jobTag = jobTag;
        setJobName(jobTag);
        return this;
    }

    public AsyncJob<Params, Result> groupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public AsyncJob<Params, Result> ensureToMain(boolean ensureToMain) {
        this.ensureToMain = ensureToMain;
        return this;
    }

    @SafeVarargs
    public final long execute(Params... params) {
        setParms(params);
        return JobManagerUtils.addJob(this);
    }
}
