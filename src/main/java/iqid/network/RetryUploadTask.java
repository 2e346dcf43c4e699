/*
 * Final OAID-change upload attempt, run on the executor after the 3000 ms delay. It gets the
 * processor through getInstance, sends the task's saved identifiers and only logs the status, so
 * no further retry follows.
 */
package iqid.network;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 重试上传任务
 */
class RetryUploadTask implements Runnable {

    final DelayedRetryTask delayedTask;

    RetryUploadTask(DelayedRetryTask delayedTask) {
        this.delayedTask = delayedTask;
    }

    @Override
    public void run() {
        IqidNetworkProcessor processor = IqidNetworkProcessor.getInstance();
        OaidChangeUploadTask task = delayedTask.task;
        int retryStatus = processor.uploadOaidChange(task.context, task.hnrid, task.hwid, task.sdkid);
        if (DebugLog.isDebug()) {
            DebugLog.i("QyContext_BELTERA_DeviceId", "OaidDiff retryStatus1:" + retryStatus);
        }
    }
}
