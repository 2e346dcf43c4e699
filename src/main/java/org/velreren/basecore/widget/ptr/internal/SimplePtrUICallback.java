/*
 * Gives PtrUICallback no-op defaults, keeps the layout and indicator passed to onInit in protected
 * fields and drops them in onRemove, so subclasses override only the events they need.
 */
package org.velreren.basecore.widget.ptr.internal;

import androidx.annotation.CallSuper;

/**
 * Ptr UI回调的空实现适配器，onInit需调用super以保存布局和位置指示器
 */
public abstract class SimplePtrUICallback implements PtrUICallback {

    @Override
    public boolean callBackBeforeHeader() {
        // The answer comes from PtrCallbackHelper for this instance rather than from a fixed
        // value.
        return PtrCallbackHelper.shouldCallBeforeHeader(this);
    }

    /**
     * 开始刷新
     */
    @Override
    public void onBeginRefresh() {

    }

    /**
     * 加载UI完成
     */
    public void onComplete(String msg) {

    }

    /**
     * 加载UI完成
     */
    @Override
    public void onComplete(String msg, int code) {
        // Funnels the two-argument form into onComplete(msg) and discards the code, so a subclass
        // can override either form.
        onComplete(msg);
    }

    @CallSuper
    @Override
    public void onInit(PtrAbstractLayout ptrLayout, PtrIndicator indicator) {
        // Subclasses that override onInit must call super, or these fields stay unset.
        this.ptrLayout = ptrLayout;
        this.indicator = indicator;
    }

    @Override
    public void onNoMoreDataRefresh() {

    }

    /**
     * 视图改变回调
     */
    @Override
    public void onPositionChange(boolean isInTouching, PtrAbstractLayout.PtrStatus newStatus) {

    }

    /**
     * UI准备
     */
    @Override
    public void onPrepare() {

    }

    /**
     * 释放UI
     */
    @Override
    public void onRemove() {
        this.indicator = null;
        this.ptrLayout = null;
    }

    /**
     * 重置UI
     */
    @Override
    public void onReset() {

    }

    /**
     * refresh视图
     */
    protected PtrAbstractLayout ptrLayout;

    /**
     * 位置指示器
     */
    protected PtrIndicator indicator;
}
