/*
 * Base for one unit of work run by AsyncDbTaskQueue: subclasses implement runTask and may set what
 * and result. The callback fires at most once, with (what, result) on success or (-1, null) on
 * failure.
 */
package download.asyncdb;

public abstract class DbTask {

    public interface Callback2 {

        void onResult(int callbackAction, Object callbackData);
    }

    private Callback2 callback;
    protected int what;
    protected Object result;

    public DbTask(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * 数据操作成功后调用该方法执行回调
     */
    public synchronized void notifySuccess() {
        if (callback != null) {
            callback.onResult(what, result);
            // Clearing the callback turns any later notifySuccess or notifyFailure call into a
            // no-op.
            callback = null;
        }
    }

    public synchronized void notifyFailure() {
        if (callback != null) {
            callback.onResult(-1, null);
            callback = null;
        }
    }


    protected abstract void runTask();

    public void execute() {
        runTask();
    }
}
