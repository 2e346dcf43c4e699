package org.velreren.basecore.jobquequ;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers a job's outcome on the main thread when ensureToMain is set, else on the looper of the
 * thread that created the job (the main thread when that thread has none).
 */
public abstract class DefaultJobHandler extends Handler implements IJobHandler {

    public DefaultJobHandler(boolean ensureToMain) {
        super(ensureToMain || Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
    }

    @Override
    public void postResult(int what, Object data) {
        sendMessage(obtainMessage(what, data));
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == RESULT_SUCCESS) {
            postSuccess(msg.obj);
        } else if (msg.what == RESULT_FAILED) {
            postFailed();
        }
    }

    public abstract void postFailed();

    public abstract void postSuccess(Object data);
}
