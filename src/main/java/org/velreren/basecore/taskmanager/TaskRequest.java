/*
 * Wraps a Task together with its scheduling settings for TaskManager.enqueue: an id, a state, a
 * start delay in milliseconds, the permits it needs, and the thread kind to run on. A request is
 * made through its Builder, whose defaults give no permits, state ENQUEUED, no delay, a background
 * thread and a random id. Only the state can change after construction.
 */
package org.velreren.basecore.taskmanager;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.StringUtils;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * [任务请求]
 */
public class TaskRequest {
    private Permits mPermits;
    private State mState;

    private Task mTask;
    private String mTaskClassName;

    private long mDelayTime;

    private UUID mId;

    private RunningThread mRunningThread;

    public TaskRequest(Builder builder) {
        this.mId = builder.mId;
        this.mTask = builder.mTask;
        this.mState = builder.mState;
        // Calls getName() on the task, so a null task throws here. When the name is empty the
        // class name stays null.
        if (!StringUtils.isEmpty(this.mTask.getName())) {
            this.mTaskClassName = this.mTask.getName();
        }
        this.mDelayTime = builder.mDelayTime;
        this.mPermits = builder.mPermits;
        this.mRunningThread = builder.mRunningThread;
    }

    @NonNull
    public long getDelayTime() {
        return this.mDelayTime;
    }

    @NonNull
    public UUID getId() {
        return this.mId;
    }

    @NonNull
    public Permits getPermits() {
        return this.mPermits;
    }

    @NonNull
    public RunningThread getRunningThread() {
        return this.mRunningThread;
    }

    @NonNull
    public State getState() {
        return this.mState;
    }

    @NonNull
    public Task getTask() {
        return this.mTask;
    }

    @NonNull
    public String getTaskClassName() {
        return this.mTaskClassName;
    }

    @NonNull
    public boolean hasPermits() {
        // Permits does not override equals, so this checks identity. Only the shared NONE instance
        // counts as having no permits, and a separately built all-false Permits still returns
        // true.
        return !Permits.NONE.equals(this.mPermits);
    }

    @NonNull
    public void setState(State state) {
        this.mState = state;
    }

    public static class Builder {
        Permits mPermits = Permits.NONE;
        State mState = State.ENQUEUED;
        long mDelayTime = 0;
        RunningThread mRunningThread = RunningThread.BACKGROUND_THREAD;
        /**
         * The id is drawn when the Builder is created, not in build(), so every request built from
         * one Builder shares the same id.
         */
        UUID mId = UUID.randomUUID();

        Task mTask;

        public Builder(@NonNull Task task) {
            mTask = task;
        }

        public TaskRequest build() {
            return new TaskRequest(this);
        }

        Builder self() {
            return this;
        }

        public Builder setInitialDelayTime(long time, @NonNull TimeUnit timeUnit) {
            // Stored in milliseconds, for example (2, TimeUnit.SECONDS) becomes 2000.
            this.mDelayTime = timeUnit.toMillis(time);
            return self();
        }

        public Builder setInitialState(@NonNull State state) {
            this.mState = state;
            return self();
        }

        public Builder setPermits(@NonNull Permits permits) {
            this.mPermits = permits;
            return self();
        }

        public Builder setRunningThread(RunningThread thread) {
            this.mRunningThread = thread;
            return this;
        }
    }
}
