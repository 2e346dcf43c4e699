/*
 * Wraps an optional delegate executor. While a delegate is set, start, pause, abort and both end
 * calls go to it instead of this executor's own checks; without one the inherited logic runs.
 * Status writes are pushed down to the delegate. The delegate's callbacks travel back through a
 * ForwardingListener, which copies the task's status into this executor before passing each
 * callback to this executor's listener. setListener and setDelegate each wrap the current
 * listener, so they can be called in either order.
 */
package download.task;

import org.velreren.video.module.download.exbean.XTaskBean;

public abstract class DelegatingTaskExecutor<B extends XTaskBean> extends BaseTaskExecutor<B> {

    public DelegatingTaskExecutor(B task, int status) {
        super(task, status);
    }

    /**
     * Same pattern in every override below: a non-null delegate takes the whole call and its
     * result is returned unchanged, and setDelegate(null) switches back to the inherited checks.
     */
    @Override
    public boolean abort() {
        if (delegate != null) {
            return delegate.abort();
        }
        return super.abort();
    }

    @Override
    public boolean endWithError(String errorState, boolean isRetry) {
        if (delegate != null) {
            return delegate.endWithError(errorState, isRetry);
        }
        return super.endWithError(errorState, isRetry);
    }

    @Override
    public boolean endWithSuccess() {
        if (delegate != null) {
            return delegate.endWithSuccess();
        }
        return super.endWithSuccess();
    }

    @Override
    public int pause(int... pauseStatus) {
        if (delegate != null) {
            return delegate.pause(pauseStatus);
        }
        return super.pause(pauseStatus);
    }

    @Override
    public synchronized void setStatus2(int oldStatus) {
        // Own status first, then the delegate's, so both hold the same value; the delegate's
        // setStatus2 also updates its own task bean.
        super.setStatus2(oldStatus);
        if (delegate != null) {
            delegate.setStatus2(oldStatus);
        }
    }

    @Override
    public void setListener(TaskListener<B> listener) {
        // The plain listener stays on this executor for notifyProgress and the inherited
        // transitions; only the delegate gets the wrapper.
        super.setListener(listener);
        if (delegate != null) {
            delegate.setListener(new ForwardingListener(listener));
        }
    }

    @Override
    public int start(int... startStatus) {
        if (delegate != null) {
            return delegate.start(startStatus);
        }
        return super.start(startStatus);
    }

    /**
     * Replaces any listener the delegate had with a wrapper around this executor's current
     * listener, which may be null; the wrapper still syncs status in that case.
     */
    protected synchronized void setDelegate(BaseTaskExecutor<B> delegate) {
        this.delegate = delegate;
        if (delegate != null) {
            delegate.setListener(new ForwardingListener(getListener()));
        }
    }

    protected BaseTaskExecutor<B> getDelegate() {
        return delegate;
    }

    private volatile BaseTaskExecutor<B> delegate;

    /**
     * 同步委托执行器的状态到本执行器（不再回传给委托方），再转发回调
     */
    private class ForwardingListener implements TaskListener<B> {

        private TaskListener<B> downstream;

        public ForwardingListener(TaskListener<B> listener) {
            this.downstream = listener;
        }

        @Override
        public void onPause(B task) {
            // DelegatingTaskExecutor.super calls BaseTaskExecutor's setStatus2 directly, skipping
            // the override that would write the same status back into the delegate; every callback
            // below does the same before forwarding.
            DelegatingTaskExecutor.super.setStatus2(task.getStatus());
            if (downstream != null) {
                downstream.onPause(task);
            }
        }

        @Override
        public void onEndSuccess(B task) {
            DelegatingTaskExecutor.super.setStatus2(task.getStatus());
            if (downstream != null) {
                downstream.onEndSuccess(task);
            }
        }

        @Override
        public void onStart(B task) {
            DelegatingTaskExecutor.super.setStatus2(task.getStatus());
            if (downstream != null) {
                downstream.onStart(task);
            }
        }

        @Override
        public void onProgress(B task, long progress) {
            DelegatingTaskExecutor.super.setStatus2(task.getStatus());
            if (downstream != null) {
                downstream.onProgress(task, progress);
            }
        }

        @Override
        public void onEndError(B task, String errorState, boolean isRetry) {
            DelegatingTaskExecutor.super.setStatus2(task.getStatus());
            if (downstream != null) {
                downstream.onEndError(task, errorState, isRetry);
            }
        }

        @Override
        public void onAbort(B task) {
            DelegatingTaskExecutor.super.setStatus2(task.getStatus());
            if (downstream != null) {
                downstream.onAbort(task);
            }
        }

    }

}
