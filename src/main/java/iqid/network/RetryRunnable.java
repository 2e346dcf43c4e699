/*
 * Executor-side body of IqidRetryCallback: reruns requestInternal with the callback's context and
 * interval, and its source suffixed _retry.
 */
package iqid.network;

/**
 * 重试执行Runnable
 */
class RetryRunnable implements Runnable {

    final IqidRetryCallback callback;

    RetryRunnable(IqidRetryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.processor.requestInternal(callback.context, callback.secInterval, callback.from + "_retry");
    }

}
