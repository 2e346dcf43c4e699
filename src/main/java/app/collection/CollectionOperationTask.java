/*
 * Runs an add, a delete or a full query against the cache storage instance, chosen by the
 * DbOperation given at construction. Only QUERY assigns the task's result. ADD and DELETE only
 * write to the cache.
 */
package app.collection;

import java.util.ArrayList;
import java.util.List;

import bean.CollectionItem;
import storage3.DbOperation;
import storage3.StorageHolder;
import task.BaseTask;

public class CollectionOperationTask extends BaseTask {
    private DbOperation operation;
    private ArrayList<CollectionItem> items;

    public CollectionOperationTask(DbOperation operation, List<CollectionItem> items, TaskCallback taskCallback) {
        super(taskCallback);
        this.operation = operation;
        // The caller's list is copied into a private ArrayList, so later changes to that list do
        // not reach the task. A null list becomes an empty one, so items is never null here.
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    protected void doTask() {
        // This check is needed because a switch on a null enum would throw. With no operation, the
        // task does nothing.
        if (operation != null) {
            switch (operation) {
                case ADD:
                    // An empty list skips the cache call entirely.
                    if (items != null && items.size() > 0) {
                        StorageHolder.getCacheInstance().insertAll(items);
                    }
                    break;
                case DELETE:
                    if (items != null && items.size() > 0) {
                        StorageHolder.getCacheInstance().deleteBySubKeys(items);
                    }
                    break;
                case QUERY:
                    this.result = StorageHolder.getCacheInstance().queryAll();
                    break;
            }

        }
    }
}
