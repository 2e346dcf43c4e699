/*
 * The events a pull-to-refresh layout sends to its UI parts: init and removal, position changes,
 * and the prepare, refresh, complete and reset steps.
 */
package org.velreren.basecore.widget.ptr.internal;

public interface PtrUICallback {
    void onBeginRefresh();

    void onComplete(String message, int extra);

    void onPrepare();

    void onReset();

    void onNoMoreDataRefresh();

    void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status);

    boolean callBackBeforeHeader();

    void onRemove();

    void onInit(PtrAbstractLayout ptrLayout, PtrIndicator indicator);
}
