/*
 * Passes item update and release events to a replaceable delegate and drops them while none is
 * set; the adapter clears the delegate on release.
 */
package app.danmaku;

import danmaku.model.BaseDanmaku;

import app.danmaku.cache.DanmakuDrawer;

class ForwardingListener extends DanmakuDrawer.DrawerCallback {
    private DanmakuDrawer.DrawerCallback delegate;

    public void setDelegate(DanmakuDrawer.DrawerCallback delegate) {
        this.delegate = delegate;
    }

    public void onItemUpdate(BaseDanmaku danmaku, boolean added) {
        if (this.delegate != null) {
            this.delegate.onItemUpdate(danmaku, added);
        }
    }

    public void onItemRelease(BaseDanmaku danmaku) {
        if (this.delegate != null) {
            this.delegate.onItemRelease(danmaku);
        }

    }
}
