/*
 * Runs on the main looper after the delay and moves the OAID-change retry back onto the
 * processor's executor.
 */
package iqid.network;

/**
 * 延迟重试任务
 */
class DelayedRetryTask implements Runnable {

    final OaidChangeUploadTask task;

    DelayedRetryTask(OaidChangeUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.processor.executor.execute(new RetryUploadTask(this));
    }
}
