/*
 * Sends the layout's callbacks on to one refresh handler for top pulls, one load handler for
 * bottom pulls, and a list of extra handlers that receive every event. Begin and complete are
 * routed by the layout's status; position, prepare and reset are routed by the indicator's
 * direction. Events are dropped until onInit supplies an indicator, and again after onRemove
 * clears it. onComplete is passed on at most once between two onReset calls.
 */
package org.velreren.basecore.widget.ptr.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout.PtrStatus;

public class PtrUIHandlerHolder extends AbstractPtrUICallback {
    /**
     * Created on the first addHandler. A copy-on-write list iterates over a snapshot, so a handler
     * may add or remove handlers while an event is being sent.
     */
    private List<PtrUICallback> handlers;
    private PtrUICallback refreshHandler, loadHandler;
    private boolean completed = false;

    /**
     * Handlers get the holder's current layout and indicator, which are null if the holder has not
     * been initialized yet. Adding the same handler twice makes it receive each event twice.
     */
    public void addHandler(PtrUICallback handler) {
        if (handlers == null) {
            handlers = new CopyOnWriteArrayList<>();
        }
        handlers.add(handler);
        handler.onInit(ptrLayout, indicator);
    }

    /**
     * onRemove is called even when the handler was never added.
     */
    public void removeHandler(PtrUICallback handler) {
        if (handlers == null || handler == null) {
            return;
        }
        handler.onRemove();
        handlers.remove(handler);
    }

    public void setLoadHandler(PtrUICallback handler) {
        loadHandler = handler;
        if (loadHandler != null) {
            loadHandler.onInit(ptrLayout, indicator);
        }
    }

    public void setRefreshHandler(PtrUICallback handler) {
        refreshHandler = handler;
        refreshHandler.onInit(ptrLayout, indicator);
    }

    @Override
    public void onBeginRefresh() {
        if (indicator == null) {
            return;
        }
        DebugLog.d("PtrAbstract_Holder", "onBeginRefresh");
        // Only the handler that matches the current status is started; other statuses reach only
        // the extra handlers.
        if (ptrLayout.getStatus() == PtrStatus.PTR_STATUS_REFRESHING) {
            if (refreshHandler != null) {
                refreshHandler.onBeginRefresh();
            }
        } else if (ptrLayout.getStatus() == PtrStatus.PTR_STATUS_LOADING) {
            if (loadHandler != null) {
                loadHandler.onBeginRefresh();
            }
        }
        if (handlers != null) {
            for (PtrUICallback handler : handlers) {
                handler.onBeginRefresh();
            }
        }
    }

    @Override
    public void onComplete(String message, int extra) {
        DebugLog.d("PtrAbstract_Holder", "onComplete  = " + message + "; delay = " + extra);
        // super only forwards the message to the no-op onCompleteMessage, and it runs before the
        // guard.
        super.onComplete(message, extra);
        if (indicator == null || completed) {
            return;
        }
        // Set before dispatch and cleared in onReset, so a repeated completion is ignored.
        completed = true;
        if (ptrLayout.getStatus() == PtrStatus.PTR_STATUS_REFRESHING) {
            if (refreshHandler != null) {
                refreshHandler.onComplete(message, extra);
            }
        } else if (ptrLayout.getStatus() == PtrStatus.PTR_STATUS_LOADING) {
            if (loadHandler != null) {
                loadHandler.onComplete(message, extra);
            }
        }
        if (handlers != null) {
            for (PtrUICallback handler : handlers) {
                handler.onComplete(message, extra);
            }
        }
    }

    @Override
    public void onNoMoreDataRefresh() {
        if (indicator == null) {
            return;
        }
        // The refresh handler receives this only for a top pull while the status is
        // PTR_STATUS_NO_MORE_DATA.
        if (indicator.isAboveStart() && refreshHandler != null && ptrLayout.getStatus() == PtrStatus.PTR_STATUS_NO_MORE_DATA) {
            refreshHandler.onNoMoreDataRefresh();
        }
        if (handlers != null) {
            for (PtrUICallback handler : handlers) {
                handler.onNoMoreDataRefresh();
            }
        }
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrStatus status) {
        if (indicator == null) {
            return;
        }
        // Handlers that ask to run before the header get the position first, then the header or
        // footer, then the rest. Because PtrCallbackHelper answers false, handlers that use its
        // default run last.
        if (handlers != null) {
            for (PtrUICallback handler : handlers) {
                if (handler.callBackBeforeHeader()) {
                    handler.onPositionChange(isUnderTouch, status);
                }
            }
        }
        // At offset 0 with lastPos 0 and no forced refresh, neither the header nor the footer is
        // told.
        if (indicator.isAboveStart() && refreshHandler != null) {
            refreshHandler.onPositionChange(isUnderTouch, status);
        } else if (indicator.isBelowStart()) {
            if (loadHandler != null) {
                loadHandler.onPositionChange(isUnderTouch, status);
            }
        }
        if (handlers != null) {
            for (PtrUICallback handler : handlers) {
                if (!handler.callBackBeforeHeader()) {
                    handler.onPositionChange(isUnderTouch, status);
                }
            }
        }
    }

    @Override
    public void onPrepare() {
        if (indicator == null) {
            return;
        }
        DebugLog.d("PtrAbstract_Holder", "onPrepare");
        // When a top pull has no refresh handler, the else branch is tested, so
        // keepHeaderOnRefresh can still send prepare to the load handler.
        if (indicator.isAboveStart() && refreshHandler != null) {
            refreshHandler.onPrepare();
        } else if (indicator.isBelowStart() || ptrLayout.keepHeaderOnRefresh) {
            if (loadHandler != null) {
                loadHandler.onPrepare();
            }
        }
        if (handlers != null) {
            for (PtrUICallback handler : handlers) {
                handler.onPrepare();
            }
        }
    }

    @Override
    public void onReset() {
        if (indicator == null) {
            return;
        }
        DebugLog.d("PtrAbstract_Holder", "onReset");
        // Re-arms onComplete for the next cycle. This happens before routing, so it holds even
        // when no handler is set.
        completed = false;
        if (indicator.isAboveStart() && refreshHandler != null) {
            refreshHandler.onReset();
        } else if (indicator.isBelowStart() || ptrLayout.keepHeaderOnRefresh) {
            if (loadHandler != null) {
                loadHandler.onReset();
            }
        }
        if (handlers != null) {
            for (PtrUICallback handler : handlers) {
                handler.onReset();
            }
        }
    }
}
