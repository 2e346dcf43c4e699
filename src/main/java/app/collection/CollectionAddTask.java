/*
 * Adds collection entries to the database-backed storage on a background task and keeps what
 * addItems returns as the task's result. A single entry is wrapped in a one-element list, so both
 * constructors end in the same addItems call.
 */
package app.collection;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.module.collection.exbean.QidanInfor;

import task.BaseTask;
import storage3.StorageHolder;

public class CollectionAddTask extends BaseTask {
    private List<QidanInfor> items;
    private QidanInfor item;

    public CollectionAddTask(QidanInfor item, TaskCallback taskCallback) {
        super(taskCallback);
        this.item = item;
    }

    public CollectionAddTask(List<QidanInfor> items, TaskCallback taskCallback) {
        super(taskCallback);
        this.items = items;
    }

    @Override
    protected void doTask() {
        // Each constructor sets only one of the two fields, so the list path wins whenever it was
        // used. If the supplied value was null, doTask assigns no result.
        if (items != null) {
            this.result = StorageHolder.getDbInstance().addItems(items);
        } else if (item != null) {
            List<QidanInfor> tempList = new ArrayList<>();
            tempList.add(item);
            this.result = StorageHolder.getDbInstance().addItems(tempList);
        }
    }
}
