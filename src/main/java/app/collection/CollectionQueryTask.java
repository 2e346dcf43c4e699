/*
 * Reads all stored collection entries from the database instance on a task and keeps them as the
 * result.
 */
package app.collection;

import task.BaseTask;
import storage3.StorageHolder;

public class CollectionQueryTask extends BaseTask {

    public CollectionQueryTask(TaskCallback taskCallback) {
        super(taskCallback);
    }

    @Override
    protected void doTask() {
        this.result = StorageHolder.getDbInstance().queryItems();
    }
}
