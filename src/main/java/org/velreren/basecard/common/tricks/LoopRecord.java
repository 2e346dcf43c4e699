/*
 * Per-actor loop state used by LooperHandler: the actor, held weakly, its interval, an optional
 * cap on runs and how many runs have happened so far.
 */
package org.velreren.basecard.common.tricks;

import java.lang.ref.WeakReference;

public class LoopRecord {
    //最多滚动次数
    protected int maxLoop = -1;
    //滚动间隔
    protected int mInterval;
    //已滚动次数
    protected int mLoopIndex = 0;
    protected long lastLoopTime;
    protected WeakReference<ILoopActor> actorRef;

    public LoopRecord(ILoopActor actor) {
        if (null != actor) {
            actorRef = new WeakReference<>(actor);
        }
    }

    public boolean alive() {
        return null != actorRef && null != actorRef.get();
    }

    public boolean enough() {
        // A cap of zero or less means no limit; with maxLoop 3, this turns true after the third
        // setLastLoopTime.
        if (maxLoop <= 0) {
            return false;
        } else {
            return mLoopIndex >= maxLoop;
        }
    }

    public ILoopActor getActor() {
        return null == actorRef ? null : actorRef.get();
    }

    public int getInterval() {
        return mInterval;
    }

    public long getLastLoopTime() {
        return lastLoopTime;
    }

    public int getLoopIndex() {
        return mLoopIndex;
    }

    public int getMaxLoop() {
        return maxLoop;
    }

    public void setInterval(int mInterval) {
        this.mInterval = mInterval;
    }

    public void setLastLoopTime(long lastLoopTime) {
        this.lastLoopTime = lastLoopTime;
        // Recording a run time also counts the run, so callers must call this once per actual run.
        mLoopIndex++;
    }

    public void setMaxLoop(int maxLoop) {
        this.maxLoop = maxLoop;
    }
}
