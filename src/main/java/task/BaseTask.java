package task;

import org.velreren.basecore.db.AbstractTask;

/**
 * A storage job run by TaskDispatcher: doTask runs on the database thread and leaves its outcome in
 * result, which the callback then gets on the main thread.
 */
public abstract class BaseTask extends AbstractTask {

    /** code is AbstractTask.ACTION_SUCCESS with the result, or ACTION_FAILED with null. */
    public interface TaskCallback {
        void onResult(int code, Object data);
    }

    protected Object result;

    public BaseTask(final TaskCallback taskCallback) {
        super(taskCallback == null ? null : new CallBack() {
            @Override
            public void callBack(int action, Object data) {
                taskCallback.onResult(action, data);
            }
        });
    }

    protected abstract void doTask();

    @Override
    protected void doInBackground() {
        doTask();
        mResponseData = result;
    }
}
