package org.teldetix.video.jobmanager;

import org.velreren.basecore.jobquequ.AsyncJob;

/**
 * A background job of the player with the given priority; subclasses do the work in onRun.
 */
public abstract class PlayerJob extends AsyncJob<Object, Object> {

    public PlayerJob(int priority) {
        super(Object.class);
        priority(priority);
    }
}
