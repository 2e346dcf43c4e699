/*
 * First OAID-change upload attempt for callers on the main thread, run on the processor's
 * executor. A status of 0 posts a DelayedRetryTask to the main looper 3000 ms later. That task
 * then runs RetryUploadTask for one final attempt, while -1 and 1 end the sequence here.
 */
package iqid.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * OAID变更上传任务
 */
class OaidChangeUploadTask implements Runnable {

    final Context context;
    final IqidNetworkProcessor processor;
    final String hnrid;
    final String hwid;
    final String sdkid;

    OaidChangeUploadTask(IqidNetworkProcessor processor, Context context, String hnrid, String hwid, String sdkid) {
        this.processor = processor;
        this.context = context;
        this.hnrid = hnrid;
        this.hwid = hwid;
        this.sdkid = sdkid;
    }

    @Override
    public void run() {
        int status = processor.uploadOaidChange(context, hnrid, hwid, sdkid);
        if (DebugLog.isDebug()) {
            DebugLog.i("QyContext_BELTERA_DeviceId", "OaidDiff status1:" + status);
        }
        if (status == 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DelayedRetryTask(this), 3000);
        }
    }
}
