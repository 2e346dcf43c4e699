/*
 * Runnable poll contract with hooks to create and test a request, choose each delay and report the
 * outcome.
 */
package polling;

/**
 * 轮询任务
 *
 */
public interface PollTask<T> extends Runnable {

    boolean canStart(T request);

    long nextDelay(long elapsedMillis);

    boolean isComplete(T request);

    T create();

    void onFinished(T request);


    void onCancelled(T request);

    void onRejected(T request);

}
