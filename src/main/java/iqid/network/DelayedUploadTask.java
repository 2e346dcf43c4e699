/*
 * Holds the identifiers of a failed OAID-change upload while it waits on the main looper. When it
 * runs, it hands a DelayedUploadRetry to the processor's executor so that the network call stays
 * off the main thread.
 */
package iqid.network;

import android.content.Context;

/**
 * 延迟上传任务
 */
class DelayedUploadTask implements Runnable {

    final Context context;
    final IqidNetworkProcessor processor;
    final String hnrid;
    final String hwid;
    final String sdkid;

    DelayedUploadTask(IqidNetworkProcessor processor, Context context, String hnrid, String hwid, String sdkid) {
        this.processor = processor;
        this.context = context;
        this.hnrid = hnrid;
        this.hwid = hwid;
        this.sdkid = sdkid;
    }

    @Override
    public void run() {
        processor.executor.execute(new DelayedUploadRetry(this));
    }
}
