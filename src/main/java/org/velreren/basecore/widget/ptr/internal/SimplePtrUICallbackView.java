/*
 * Base view for pull-to-refresh headers: a RelativeLayout that answers every PtrUICallback event
 * with a no-op. onInit keeps the layout and indicator in protected fields that subclasses read in
 * later callbacks. onRemove clears both, so subclass code that uses them must run between those
 * two calls. The two-argument onComplete drops extra and forwards to a one-argument overload that
 * subclasses override instead.
 */
package org.velreren.basecore.widget.ptr.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class SimplePtrUICallbackView extends RelativeLayout implements PtrUICallback {

    protected PtrAbstractLayout mPtrLayout;
    protected PtrIndicator mIndicator;

    public SimplePtrUICallbackView(Context context) {
        super(context);
    }

    public SimplePtrUICallbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePtrUICallbackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimplePtrUICallbackView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean callBackBeforeHeader() {
        return PtrCallbackHelper.shouldCallBeforeHeader(this);
    }

    @Override
    public void onBeginRefresh() {

    }

    @Override
    public void onComplete(String message, int extra) {
        onComplete(message);
    }

    public void onComplete(String message) {

    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onNoMoreDataRefresh() {

    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {

    }

    @Override
    public void onRemove() {
        mIndicator = null;
        mPtrLayout = null;
    }

    @Override
    public void onInit(PtrAbstractLayout mPtrFrameLayout, PtrIndicator mIndicator) {
        this.mPtrLayout = mPtrFrameLayout;
        this.mIndicator = mIndicator;
    }
}
