/*
 * Gives PtrUICallback no-op defaults and keeps the layout and indicator from onInit until onRemove
 * clears them.
 */
package org.velreren.basecore.widget.ptr.internal;

public abstract class AbstractPtrUICallback implements PtrUICallback {
    protected PtrAbstractLayout ptrLayout;
    protected PtrIndicator indicator;

    @Override
    public boolean callBackBeforeHeader() {
        return PtrCallbackHelper.shouldCallBeforeHeader(this);
    }

    @Override
    public void onBeginRefresh() {

    }

    /**
     * Drops extra and passes only the message to onCompleteMessage.
     */
    @Override
    public void onComplete(String message, int extra) {
        onCompleteMessage(message);
    }

    public void onCompleteMessage(String message) {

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
        indicator = null;
        ptrLayout = null;
    }

    @Override
    public void onInit(PtrAbstractLayout ptrLayout, PtrIndicator indicator) {
        this.ptrLayout = ptrLayout;
        this.indicator = indicator;
    }
}
