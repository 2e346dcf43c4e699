/*
 * Syncs collection entries with the database storage and keeps the returned value as the result.
 * It syncs either a supplied list or a single entry named by its type and id. The constructor used
 * decides which path doTask takes.
 */
package app.collection;

import com.velreren.baselib.utils.StringUtils2;

import java.util.List;

import org.velreren.video.module.collection.exbean.QidanInfor;

import task.BaseTask;
import storage3.StorageHolder;

public class CollectionSyncTask extends BaseTask {
    private int collectionType;
    private String collectionId;
    private List<QidanInfor> items;

    public CollectionSyncTask(int collectionType, String collectionId, TaskCallback taskCallback) {
        super(taskCallback);
        this.collectionType = collectionType;
        this.collectionId = collectionId;
    }

    public CollectionSyncTask(List<QidanInfor> items, TaskCallback taskCallback) {
        super(taskCallback);
        this.items = items;
    }

    @Override
    protected void doTask() {
        // With the type-and-id constructor, items stays null, so the single-entry path runs. If
        // the id is null or empty, the task assigns no result.
        if (items != null) {
            this.result = StorageHolder.getDbInstance().syncItems(items);
        } else if (!StringUtils2.isEmpty(collectionId)) {
            this.result = StorageHolder.getDbInstance().syncItem(collectionType, collectionId);
        }
    }
}
