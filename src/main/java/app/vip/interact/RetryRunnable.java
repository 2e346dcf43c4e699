/*
 * Sends the batch-auth request again with one fewer retry, reusing the owner's aid and original
 * callback.
 */
package app.vip.interact;

class RetryRunnable implements Runnable {

    final BatchAuthCallback owner;

    RetryRunnable(BatchAuthCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        VipBatchAuthRequest.checkAuthWithRetry(owner.aid, owner.retries - 1, owner.callback);
    }
}
