/*
 * Task that reads the cached error-code info into result, and leaves result unchanged when no
 * ErrorInfoStore instance exists.
 */
package mymain.cache;

import task.BaseTask;

public class CacheReadTask extends BaseTask {
    public CacheReadTask(TaskCallback taskCallback) {
        super(taskCallback);
    }

    @Override
    protected void doTask() {
        if (ErrorInfoStore.instance!=null){
            result = ErrorInfoStore.instance.loadInfo();
        }
    }
}
