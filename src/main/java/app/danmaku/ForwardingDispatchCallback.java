/*
 * Dispatch callback that relays every engine event to a replaceable delegate and drops events
 * while none is set. Each method reads the field once into a local, so a concurrent
 * setDelegate(null) between the null check and the call cannot cause a null dereference.
 */
package app.danmaku;

import app.danmaku.render.DanmakuDispatcher;
import danmaku.model.BaseDanmaku;
import danmaku.model.DanmakuConfig;
import danmaku.model.DanmakuList;

class ForwardingDispatchCallback implements DanmakuDispatcher.DispatchCallback {
    /**
     * Null until setDelegate is called.
     */
    private DanmakuDispatcher.DispatchCallback delegate;

    @Override
    public void onDanmakusLoaded(DanmakuList danmakus) {
        DanmakuDispatcher.DispatchCallback delegate = this.delegate;
        if (delegate != null) {
            delegate.onDanmakusLoaded(danmakus);
        }
    }

    @Override
    public void onDanmakuShown(BaseDanmaku danmaku) {
        DanmakuDispatcher.DispatchCallback delegate = this.delegate;
        if (delegate != null) {
            delegate.onDanmakuShown(danmaku);
        }
    }

    /**
     * The byUser flag and the list pass through unchanged.
     */
    @Override
    public void onDanmakusUpdated(boolean byUser, DanmakuList danmakus) {
        DanmakuDispatcher.DispatchCallback delegate = this.delegate;
        if (delegate != null) {
            delegate.onDanmakusUpdated(byUser, danmakus);
        }
    }

    @Override
    public void onConfigUpdated(DanmakuConfig config) {
        DanmakuDispatcher.DispatchCallback delegate = this.delegate;
        if (delegate != null) {
            delegate.onConfigUpdated(config);
        }
    }

    @Override
    public void onPrepared() {
        DanmakuDispatcher.DispatchCallback delegate = this.delegate;
        if (delegate != null) {
            delegate.onPrepared();
        }
    }

    @Override
    public void onDanmakuRemoved(BaseDanmaku danmaku) {
        DanmakuDispatcher.DispatchCallback delegate = this.delegate;
        if (delegate != null) {
            delegate.onDanmakuRemoved(danmaku);
        }
    }

    @Override
    public void onFinished() {
        DanmakuDispatcher.DispatchCallback delegate = this.delegate;
        if (delegate != null) {
            delegate.onFinished();
        }
    }

    /**
     * Passing null detaches the delegate, and later events are dropped until a new one is set; a
     * call that already copied the field still reaches the previous delegate.
     */
    public void setDelegate(DanmakuDispatcher.DispatchCallback delegate) {
        this.delegate = delegate;
    }
}
