/*
 * Runs a poll loop on the calling thread until the request completes, the time limit passes, an
 * interrupt arrives or stop is called. Afterwards it reports onFinished if still running, or
 * onCancelled otherwise. stop only clears the volatile running flag, which the loop and its sleeps
 * check between steps.
 */
package polling;

/**
 * 轮询任务
 *
 */
public abstract class TimedPollTask<T> implements PollTask<T> {


    private long timeoutMillis;

    private long elapsedMillis;

    private volatile boolean running;

    protected TimedPollTask(long timeoutMillis) {
        // A timeout below 1 ms is raised to 1, so even zero or a negative value allows one
        // completion check.
        this.timeoutMillis = Math.max(timeoutMillis, 1L);
        this.elapsedMillis = 0L;
        this.running = true;
    }

    public void stop() {
        running = false;
    }

    public long getElapsedMillis() {
        return elapsedMillis;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public final void run() {
        T request = create();
        //检查是否能启动
        if (!canStart(request)) {
            if (!running) {
                onCancelled(request);
            } else {
                onRejected(request);
            }
            return;
        }
        long startMillis = System.currentTimeMillis();
        while (running) {
            // Running out of time still ends in onFinished, since running stays true.
            if (elapsedMillis > timeoutMillis) {
                break;
            }
            //检查是否完成
            if (isComplete(request)) {
                break;
            }
            //执行等待
            if (!running) {
                break;
            }
            try {
                // The wait runs in 100 ms slices, so stop takes hold within one slice. The delay
                // is rounded down, so 250 sleeps two slices and anything under 100 polls again at
                // once.
                long interval = Math.max(nextDelay(getElapsedMillis()), 0L);
                long chunkMillis = 100L;
                //执行拆分等待
                for (int i = 0; running && i < interval / chunkMillis; i++) {
                    Thread.sleep(chunkMillis);
                }
                elapsedMillis = System.currentTimeMillis() - startMillis;
            } catch (InterruptedException e) {
                // Unlike stop, an interrupt ends the loop with running still true, so the task
                // reports onFinished.
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (running) {
            onFinished(request);
        } else {
            onCancelled(request);
        }
    }


}
