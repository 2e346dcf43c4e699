/*
 * Fans pull-to-refresh UI events out to one header, one footer and any number of extra callbacks,
 * while itself acting as a single callback. Each handler first needs an indicator, which the
 * inherited onInit stores. The header or footer is then chosen from the indicator position or the
 * layout status, and the extra callbacks are notified as well. A flag lets onComplete forward only
 * once until onReset clears it. Header, footer and extra callbacks are initialized with the layout
 * and indicator the holder holds when they are set, so the holder's own onInit should come first.
 */
package org.velreren.basecore.widget.ptr.internal;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Ptr UI回调器,将不同的头尾包装成一起回调
 */
public class PtrUICallbackHolder extends SimplePtrUICallback {
    public static final String TAG = "PtrAbstract_Holder";

    /**
     * 列表头
     */
    private PtrUICallback mHeader;
    /**
     * 列表尾
     */
    private PtrUICallback mFooter;
    /**
     * UI列表
     */
    private List<PtrUICallback> mCallbacks;

    /**
     * Set by the first onComplete and cleared by onReset, so repeated completions within one
     * refresh cycle reach the callbacks only once.
     */
    private boolean notifyCompleted = false;

    public PtrUICallbackHolder() {

    }

    @Override
    public void onBeginRefresh() {
        // Until onInit has stored an indicator, or after onRemove clears it, the notification is
        // dropped; the same guard opens each handler below.
        if (indicator == null)
            return;
        DebugLog.d(TAG, "onBeginRefresh");
        // Status picks the target: REFRESHING goes to the header, LOADING to the footer, and any
        // other status to neither; the extra callbacks below are notified in every case.
        if (ptrLayout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING && mHeader != null) {
            mHeader.onBeginRefresh();
        } else if (ptrLayout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_LOADING && mFooter != null) {
            mFooter.onBeginRefresh();
        }
        if (mCallbacks != null) {
            for (PtrUICallback callback : mCallbacks)
                callback.onBeginRefresh();
        }
    }

    @Override
    public void onComplete(String msg, int code) {
        // super runs before the guard, so the one-argument onComplete hook still fires even when
        // nothing is forwarded.
        super.onComplete(msg, code);
        if (indicator == null || notifyCompleted)
            return;

        DebugLog.d(TAG, "onComplete");
        notifyCompleted = true;
        if (ptrLayout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING && mHeader != null) {
            mHeader.onComplete(msg, code);
        } else if (ptrLayout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_LOADING && mFooter != null) {
            mFooter.onComplete(msg, code);
        }
        if (mCallbacks != null) {
            for (PtrUICallback callback : mCallbacks)
                callback.onComplete(msg, code);
        }
    }

    @Override
    public void onNoMoreDataRefresh() {
        if (indicator == null)
            return;

        // Only the header can receive this, and only while the indicator is above the start and
        // the layout reports NO_MORE_DATA.
        if (indicator.isAboveStart() && mHeader != null && ptrLayout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_NO_MORE_DATA) {
            mHeader.onNoMoreDataRefresh();
        }
        if (mCallbacks != null) {
            for (PtrUICallback callback : mCallbacks)
                callback.onNoMoreDataRefresh();
        }
    }

    @Override
    public void onPositionChange(boolean isInTouching, PtrAbstractLayout.PtrStatus status) {
        if (indicator == null)
            return;
        // The indicator position picks the target here, not the status; at the start position only
        // the extra callbacks are notified.
        if (indicator.isAboveStart() && mHeader != null) {
            mHeader.onPositionChange(isInTouching, status);
        } else if (indicator.isBelowStart() && mFooter != null) {
            mFooter.onPositionChange(isInTouching, status);
        }
        if (mCallbacks != null) {
            for (PtrUICallback callback : mCallbacks)
                callback.onPositionChange(isInTouching, status);
        }
    }

    @Override
    public void onPrepare() {
        if (indicator == null)
            return;
        DebugLog.d(TAG, "onPrepare");
        if (indicator.isAboveStart() && mHeader != null) {
            mHeader.onPrepare();
        } else if ((indicator.isBelowStart() || ptrLayout.keepHeaderOnRefresh) && mFooter != null) {
            mFooter.onPrepare();
        }
        if (mCallbacks != null) {
            for (PtrUICallback callback : mCallbacks)
                callback.onPrepare();
        }
    }

    @Override
    public void onReset() {
        if (indicator == null)
            return;

        DebugLog.d(TAG, "onReset");
        // Cleared before forwarding so the next refresh cycle can report completion again.
        notifyCompleted = false;
        if (indicator.isAboveStart() && mHeader != null) {
            mHeader.onReset();
        } else if ((indicator.isBelowStart() || ptrLayout.keepHeaderOnRefresh) && mFooter != null) {
            mFooter.onReset();
        }
        if (mCallbacks != null) {
            for (PtrUICallback callback : mCallbacks)
                callback.onReset();
        }
    }

    /**
     * 添加UI回调
     */
    public void addPtrCallback(PtrUICallback callback) {
        if (mCallbacks == null) {
            mCallbacks = new ArrayList<>();
        }
        mCallbacks.add(callback);
        // The callback receives the holder's current layout and indicator, which are null if the
        // holder has not been initialized yet.
        callback.onInit(ptrLayout, indicator);
    }

    /**
     * 移除UI回调
     */
    public void removePtrCallback(PtrUICallback callback) {
        if (mCallbacks != null && callback != null) {
            // onRemove runs before removal, so the callback releases its references even if it was
            // not in the list; a null callback is ignored.
            callback.onRemove();
            mCallbacks.remove(callback);
        }
    }

    /**
     * 设置列表尾
     */
    public void setFooter(PtrUICallback footer) {
        // Passing null clears the footer and skips onInit.
        this.mFooter = footer;
        if (mFooter != null)
            mFooter.onInit(ptrLayout, indicator);
    }

    /**
     * 设置首部UI
     */
    public void setHeader(PtrUICallback header) {
        this.mHeader = header;
        if (mHeader != null)
            this.mHeader.onInit(ptrLayout, indicator);
    }
}
