/*
 * Card-page transmitter that binds default events, adds bindings chosen from the page config, and
 * reports scroll-idle events with scroll distance and duration. bindOnScrollListener installs a
 * single listener on the pull-to-refresh layout and on its RecyclerView. The RecyclerView
 * callbacks add up the vertical distance; the layout's state callbacks start timing when dragging
 * begins and report to the transmitter when scrolling goes idle. eventBindingInitialized stops
 * config bindings from being applied twice and is cleared by bindDefaultEvents and
 * resetEventBinding.
 */
package org.velreren.android.analytics.card.v3;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import org.velreren.android.analytics.transmitter.AnalyticsEventTransmitter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;

public class CardV3PageTransmitter extends AnalyticsEventTransmitter {

    protected PingbackableScrollListener scrollListener;
    protected boolean eventBindingInitialized = false;
    protected boolean ignoreScrollIdle = false;

    public <V extends ViewGroup> void bindOnScrollListener(PtrSimpleLayout<V> ptrLayout) {
        // Only the first call installs a listener; later calls, even with another layout, do
        // nothing.
        if (scrollListener == null) {
            final PingbackableScrollListener tmp = new PingbackableScrollListener<>(this);
            ptrLayout.addOnScrollListener(tmp);
            // Registering on the RecyclerView as well feeds onScrolled deltas into the accumulated
            // distance.
            if (ptrLayout.getContentView() instanceof RecyclerView) {
                ((RecyclerView) ptrLayout.getContentView()).addOnScrollListener(tmp);
            }
            scrollListener = tmp;
        }
    }

    // updateEventBinding(event id, priority)
    public void initEventBindingWithPageConfig(BasePageConfig pageConfig) {
        // Config bindings are applied once until a reset clears the flag.
        if (eventBindingInitialized) {
            return;
        }

        // A null config leaves the flag false, so a later call with a real config can still bind.
        if (pageConfig != null) {
            DebugLog.i("QYAnalytics.Tag", "initEventBindingWithPageConfig: ", pageConfig.getClass().getSimpleName(), ", ", pageConfig.page_t);
            if (pageConfig.refreshPV()) {
                updateEventBinding(2001, 100);
            }

            // Exactly one of 1002 or 1000 is bound; 1001 is added only in the 1000 branch when
            // restartPv is set.
            if (pageConfig.sendPVOnLeave()) {
                updateEventBinding(1002, 100);
            } else {
                updateEventBinding(1000, 100);
                if (pageConfig.restartPv()) {
                    updateEventBinding(1001, 100);
                }
            }

            eventBindingInitialized = true;

        } else {
            DebugLog.i("QYAnalytics.Tag", "initEventBindingWithPageConfig config is null");
        }
    }

    @Override
    protected void bindDefaultEvents() {
        // Clearing the flag lets config bindings be applied again on top of the new defaults.
        eventBindingInitialized = false;
        DebugLog.i("QYAnalytics.Tag", "CardV3PageTransmitter onInitDefaultEventBinding");
        updateEventBinding(1000, 200);
        updateEventBinding(1001, 200);
        updateEventBinding(2000, 200);
        updateEventBinding(3000, 200);
        // 2000 and 3000 are bound at priority 200 above and at priority 100 here.
        updateEventBinding(2000, 100);
        updateEventBinding(3000, 100);
        updateEventBinding(1002, 500);
    }

    @Override
    public void resetEventBinding() {
        super.resetEventBinding();
        eventBindingInitialized = false;
    }

    public void setIgnoreScrollIdle(boolean ignoreScrollIdle) {
        this.ignoreScrollIdle = ignoreScrollIdle;
    }

    private static class PingbackableScrollListener<V extends ViewGroup> extends RecyclerView.OnScrollListener implements WrapScrollListener<V> {
        private final CardV3PageTransmitter mTransmitter;
        /**
         * Sum of dy since the last drag start or the last reported idle.
         */
        private int scrollY = 0;

        /**
         * Set to the current time when dragging starts.
         */
        private long mScrollStartTime = -1;

        private PingbackableScrollListener(@NonNull CardV3PageTransmitter transmitter) {
            mTransmitter = transmitter;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // For example, deltas of 30 and 45 give scrollY 75.
            scrollY += dy;
        }

        @Override
        public void onScroll(V rv, int firstItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(V sr, int state) {
            // Distance and start time are reset only when the source is a RecyclerView.
            if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (sr instanceof RecyclerView) {
                    this.scrollY = 0;
                    mScrollStartTime = System.currentTimeMillis();
                }

            } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
                // Returning here skips the reset, so distance keeps adding up until the next drag.
                if (mTransmitter.ignoreScrollIdle) {
                    return;
                }

                if (sr instanceof RecyclerView) {
                    // For example, a drag starting at 1000 ms and going idle at 1600 ms after 75
                    // px reports onScrollStateIdle(75, 600), then resets the distance.
                    int scrollY = this.scrollY;
                    long scrollTime = System.currentTimeMillis() - mScrollStartTime;
                    mTransmitter.onScrollStateIdle(scrollY, scrollTime);
                    this.scrollY = 0;
                } else {
                    // Sources that are not a RecyclerView get the call without distance or time.
                    mTransmitter.onScrollStateIdle();
                }
            }
        }
    }
}
