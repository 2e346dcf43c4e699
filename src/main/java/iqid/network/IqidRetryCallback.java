/*
 * Retry that fetchIqidSync parks when a request went out without an OAID; retryIfNeeded fires it.
 * It acts only while oaidEmpty is still true. It resets that flag and the parked callback, reruns
 * requestInternal with the source suffixed _retry (through the executor when called on the main
 * thread), and reports the retry.
 */
package iqid.network;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;

import qos.ErrorReporter;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * IQID请求重试回调
 */
class IqidRetryCallback implements IqidNetworkProcessor.RetryCallback {

    final Context context;
    final IqidNetworkProcessor processor;
    final int secInterval;
    final String from;

    IqidRetryCallback(IqidNetworkProcessor processor, Context context, int secInterval, String from) {
        this.processor = processor;
        this.context = context;
        this.secInterval = secInterval;
        this.from = from;
    }

    @Override
    public void onRetry() {
        if(DebugLog.isDebug()) DebugLog.i("QyContext_BELTERA_NetworkProcessor", "fetchIqidSync#Retry, mIsOAIDEmpty:" , processor.oaidEmpty, " thread:", Thread.currentThread());
        if(processor.oaidEmpty) {
            //重置
            processor.oaidEmpty = false;
            processor.setRetryCallback(null);
            if(Looper.myLooper() == Looper.getMainLooper()) {
                processor.executor.execute(new RetryRunnable(this));
            }else{
                processor.requestInternal(context, secInterval, from + "_retry");
            }
            ErrorReporter.report(new IOException("IQID-RETRY"), "IQID-RETRY", null);
        }
    }
}
