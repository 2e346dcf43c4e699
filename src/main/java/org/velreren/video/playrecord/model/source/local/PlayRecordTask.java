/*
 * Background task that applies one LocalOperation to play records through LocalSourceHolder. ADD
 * saves or updates, DELETE removes, and QUERY loads all records into the inherited result field.
 */
package org.velreren.video.playrecord.model.source.local;

import app.history.PlayRecord;

import task.BaseTask;

import playrecord.LocalOperation;
import playrecord.LocalSourceHolder;

import java.util.ArrayList;
import java.util.List;

public class PlayRecordTask extends BaseTask {
    private LocalOperation operation;
    private ArrayList<PlayRecord> records;

    public PlayRecordTask(LocalOperation operation, List<PlayRecord> records, TaskCallback listener) {
        super(listener);
        this.operation = operation;
        // Copies the caller's list so later changes to it do not reach the task; a null list
        // becomes an empty one.
        this.records = new ArrayList<>();
        if (records != null)
            this.records.addAll(records);
    }

    @Override
    protected void doTask() {
        // A null operation does nothing. ADD and DELETE skip empty lists, and QUERY ignores the
        // records.
        if (operation != null) {
            switch (operation) {
                case ADD:
                    if (records != null && records.size() > 0)
                        LocalSourceHolder.getInstance().saveOrUpdateRecords(records);
                    break;
                case DELETE:
                    if (records != null && records.size() > 0)
                        LocalSourceHolder.getInstance().deleteRecords(records);
                    break;
                case QUERY:
                    result = LocalSourceHolder.getInstance().loadRecords();
                    break;
                default:
            }
        }
    }
}
