package org.velreren.basecore.db;

/**
 * A database job for DbOperationWrapper: doInBackground runs on the database thread and leaves
 * its result in mResponseData, which the callback then gets on the main thread.
 */
public abstract class AbstractTask {

    public static final int ACTION_SUCCESS = 0;
    public static final int ACTION_FAILED = -1;

    /** Gets the outcome of a task: ACTION_SUCCESS with the result, or ACTION_FAILED. */
    public interface CallBack {
        void callBack(int action, Object result);
    }

    protected Object mResponseData;
    private final CallBack mCallBack;

    public AbstractTask(CallBack callBack) {
        mCallBack = callBack;
    }

    protected abstract void doInBackground();

    CallBack getCallBack() {
        return mCallBack;
    }
}
