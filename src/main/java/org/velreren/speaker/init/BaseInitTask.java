package org.velreren.speaker.init;

import android.app.Application;

import org.velreren.basecore.task.Task;

/**
 * A start-up task of the app: a named task with a resource id, run by the task manager, that
 * works on the application it was made with.
 */
public abstract class BaseInitTask extends Task {

    protected final Application mContext;

    public BaseInitTask(Application context, String name, int taskId) {
        super(name, taskId);
        mContext = context;
    }
}
