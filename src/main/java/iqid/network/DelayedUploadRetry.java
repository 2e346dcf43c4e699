/*
 * Second and last attempt for an OAID-change upload that started off the main thread. It gets the
 * singleton processor, sends the saved identifiers again and only logs the status, so no further
 * retry follows.
 */
package iqid.network;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 延迟上传重试
 */
class DelayedUploadRetry implements Runnable {

    final DelayedUploadTask task;

    DelayedUploadRetry(DelayedUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        IqidNetworkProcessor processor = IqidNetworkProcessor.getInstance();
        int status = processor.uploadOaidChange(task.context, task.hnrid, task.hwid, task.sdkid);
        if (DebugLog.isDebug()) {
            DebugLog.i("QyContext_BELTERA_DeviceId", "OaidDiff retryStatus2:" + status);
        }
    }
}
