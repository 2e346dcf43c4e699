/*
 * Runs the same poll loop as the timed variant but with no time limit, so it ends only on
 * completion, stop or interrupt. nextDelay is always passed -1 as the elapsed time.
 */
package polling;

/**
 * 轮询任务
 *
 */
public abstract class UntimedPollTask<T> implements PollTask<T> {


    private volatile boolean running;

    protected UntimedPollTask() {
        this.running = true;
    }

    public void stop() {
        running = false;
    }

    public long getElapsedMillis() {
        return -1L;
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
        while (running) {
            //检查是否完成
            if (isComplete(request)) {
                break;
            }
            //执行等待
            if (!running) {
                break;
            }
            try {
                // Delays round down to whole 100 ms slices, so 350 sleeps 300 and anything under
                // 100 does not sleep at all.
                long interval = Math.max(nextDelay(getElapsedMillis()), 0L);
                long chunkMillis = 100L;
                //执行拆分等待
                for (int i = 0; running && i < interval / chunkMillis; i++) {
                    Thread.sleep(chunkMillis);
                }
            } catch (InterruptedException e) {
                // An interrupt restores the thread's flag and clears running, so the loop ends and
                // the task reports onCancelled.
                Thread.currentThread().interrupt();
                running = false;
            }
        }
        if (running) {
            onFinished(request);
        } else {
            onCancelled(request);
        }
    }


}
