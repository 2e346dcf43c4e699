/*
 * Task that saves the given ErrorCodeInfo through the shared ErrorInfoStore instance and keeps the
 * returned row id, or -1, as result.
 */
package mymain.cache;

import errorcode.ErrorCodeInfo;

import task.BaseTask;

public class CacheWriteTask extends BaseTask {
    private ErrorCodeInfo infoToSave;

    public CacheWriteTask(ErrorCodeInfo infoToSave, TaskCallback taskCallback) {
        super(taskCallback);
        this.infoToSave = infoToSave;
    }

    @Override
    protected void doTask() {
        result = ErrorInfoStore.instance.saveInfo(infoToSave);
    }

}
