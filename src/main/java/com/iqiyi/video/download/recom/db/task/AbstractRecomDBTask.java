package com.iqiyi.video.download.recom.db.task;

import android.content.Context;

/**
 * A recom table operation for RecomDBController: doInBackground runs on the controller's thread
 * and leaves its result in mResponseData, which the callback then gets on the main thread.
 */
public abstract class AbstractRecomDBTask {

    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILED = -1;

    /** Gets the outcome: STATUS_SUCCESS with the result (or null), or STATUS_FAILED with null. */
    public interface DBCallback {
        void callBack(int status, Object result);
    }

    protected final Context mContext;
    protected Object mResponseData;
    private final DBCallback mCallback;

    protected AbstractRecomDBTask(Context context, DBCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    protected abstract void doInBackground();

    DBCallback getCallback() {
        return mCallback;
    }
}
