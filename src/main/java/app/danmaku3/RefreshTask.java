/*
 * Reapplies the container's current configuration to the proxy view held by a TopMarginCallback,
 * run delayed from its onChanged.
 */
package app.danmaku3;

class RefreshTask implements Runnable {
    final TopMarginCallback callback;

    RefreshTask(TopMarginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.view.applyConfiguration(
                this.callback.presenter.container.getContext(),
                this.callback.presenter.container.getResources().getConfiguration());
    }
}
