/*
 * Base unit of work: execute runs doWork, while onBegin and onEnd are empty hooks.
 */
package db.queue;

public abstract class RecomDbTask {

    protected abstract void doWork();

    public synchronized void onBegin(){
    }

    public synchronized void onEnd(){
    }

    public void execute(){
        doWork();
    }
}
