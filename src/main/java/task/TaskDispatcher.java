package task;

import org.velreren.basecore.db.DbOperationWrapper;

/** Runs storage tasks one after another off the main thread. */
public class TaskDispatcher {

    private TaskDispatcher() {
    }

    public static void dispatch(BaseTask task) {
        DbOperationWrapper.addDBTask(task);
    }
}
