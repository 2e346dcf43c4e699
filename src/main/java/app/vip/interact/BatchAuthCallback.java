/*
 * Wraps a caller's callback for one batch-auth attempt. A null or unsubscribed result counts as a
 * failure, and while retries is above 1 the request is posted again on the main thread after 500
 * ms.
 */
package app.vip.interact;

import android.os.Handler;
import android.os.Looper;

import callback.ResultCallback;

class BatchAuthCallback implements ResultCallback<VipBatchAuthRequest.BatchAuthResult> {

    final ResultCallback callback;
    final int retries;
    final String aid;

    BatchAuthCallback(ResultCallback callback, int retries, String aid) {
        this.callback = callback;
        this.retries = retries;
        this.aid = aid;
    }

    @Override
    public void onSuccess(VipBatchAuthRequest.BatchAuthResult result) {
        if (result == null || !result.subscribed) {
            onError(null);
        } else {
            if (callback != null) {
                callback.onSuccess(result);
            }
        }
    }

    @Override
    public void onError(String message) {
        // With retries 3 the attempts use 3, then 2, then 1, and the attempt at 1 reports the
        // error. So at most `retries` requests are made in all.
        if (retries > 1) {
            new Handler(Looper.getMainLooper()).postDelayed(new RetryRunnable(this), 500);
        } else {
            if (callback != null) {
                callback.onError(null);
            }
        }
    }
}
