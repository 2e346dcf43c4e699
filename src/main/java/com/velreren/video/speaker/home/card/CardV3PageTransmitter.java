/*
 * Reports page analytics events through BasePageTransmitter. A scroll listener attached to a
 * pull-to-refresh layout turns each drag-then-idle cycle into an onScrollStateIdle call, and adds
 * the distance and duration when the content is a RecyclerView. Event bindings start from a
 * default set in onInitDefaultEventBinding; initEventBindingWithPageConfig can then add bindings
 * once per cycle, based on the page config's flags. initializedWithPage links the two paths: the
 * config path sets it, while default initialization and resetEventBinding clear it, so a config is
 * applied again only after one of those. The listener reads mIgnoreScrollIdle on every idle
 * transition.
 */
package com.velreren.video.speaker.home.card;

import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.android.analytics.transmitter.BasePageTransmitter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecore.widget.ptr.internal.PtrScrollListener;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;

public class CardV3PageTransmitter extends BasePageTransmitter {
    /**
     * Created lazily by bindOnScrollListener. Once it is non-null, later bind calls do nothing, so
     * the listener stays attached only to the first layout passed in.
     */
    protected PingbackableScrollListener mListener;
    /**
     * True after a non-null config has been applied; it stops initEventBindingWithPageConfig from
     * adding the same bindings twice.
     */
    protected boolean initializedWithPage = false;
    /***
     * 是否忽略列表滑动停止事件
     */
    protected boolean mIgnoreScrollIdle = false;

    /**
     * One instance serves two roles: as a PtrScrollListener it receives scroll-state changes, and
     * as a RecyclerView.OnScrollListener it receives the per-frame dy values summed into scrollY.
     */
    private static class PingbackableScrollListener<T extends ViewGroup> extends RecyclerView.OnScrollListener implements PtrScrollListener<T> {

        private final CardV3PageTransmitter mTransmitter;
        /**
         * Stays -1 until the first drag on RecyclerView content.
         */
        private long mScrollStartTime = -1;
        /**
         * Net vertical scroll in pixels since the last drag started; reset when a drag starts and
         * after each idle report.
         */
        private int scrollY = 0;

        private PingbackableScrollListener(CardV3PageTransmitter transmitter) {
            mTransmitter = transmitter;
        }

        @Override
        public void onScroll(T view, int offset, int pageSize, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(T view, int scrollState) {
            // 1: touch scroll started, 0: idle
            if (scrollState == 1) {
                // Only RecyclerView content is timed and measured, because only a RecyclerView
                // delivers onScrolled deltas to this listener.
                if (view instanceof RecyclerView) {
                    scrollY = 0;
                    mScrollStartTime = System.currentTimeMillis();
                }
            } else if (scrollState == 0) {
                // An ignored idle leaves scrollY as it is; the next drag start resets it anyway.
                if (mTransmitter.mIgnoreScrollIdle) {
                    return;
                }
                if (view instanceof RecyclerView) {
                    // Example: a drag starts at t=1000, onScrolled adds 120 and then 80, and idle
                    // arrives at t=1600, so this reports (200, 600).
                    mTransmitter.onScrollStateIdle(scrollY, System.currentTimeMillis() - mScrollStartTime);
                    scrollY = 0;
                } else {
                    // Content that is not a RecyclerView gets a bare idle notification with no
                    // distance or duration.
                    mTransmitter.onScrollStateIdle();
                }
            }
        }

        @Override
        public void onListViewScroll(AbsListView view, int index, int offset, int totalItemCount) {

        }

        @Override
        public void onRecyclerViewScroll(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Upward scrolling gives a negative dy, so the reported distance is a net value and
            // can be zero or negative.
            scrollY += dy;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    }

    /**
     * Registers the listener on both the layout and its RecyclerView, so state changes and scroll
     * deltas reach the same instance and its counters.
     */
    public <T extends ViewGroup> void bindOnScrollListener(PtrSimpleLayout<T> pullToRefreshView) {
        if (mListener == null) {
            PingbackableScrollListener listener = new PingbackableScrollListener(this);
            pullToRefreshView.addScrollListener(listener);
            if (pullToRefreshView.getContentView() instanceof RecyclerView) {
                ((RecyclerView) pullToRefreshView.getContentView()).addOnScrollListener(listener);
            }
            mListener = listener;
        }
    }

    public void initEventBindingWithPageConfig(BasePageConfig basePageConfig) {
        if (initializedWithPage) {
            return;
        }
        if (basePageConfig != null) {
            DebugLog.i("QYAnalytics.Tag", "initEventBindingWithPageConfig: ",
                    basePageConfig.getClass().getSimpleName(),
                    ", ", basePageConfig.page_t);
            // refreshPV and restartPv are checked independently. sendPVOnLeave chooses between
            // binding 1002 alone and binding 1000, with 1001 added only when restartPv is set.
            if (basePageConfig.refreshPV()) {
                updateEventBinding(2001, 100);
            }
            if (basePageConfig.sendPVOnLeave()) {
                updateEventBinding(1002, 100);
            } else {
                updateEventBinding(1000, 100);
                if (basePageConfig.restartPv()) {
                    updateEventBinding(1001, 100);
                }
            }
            // Set only on the non-null branch, so a call with a null config leaves the method free
            // to run again.
            initializedWithPage = true;
        } else {
            DebugLog.i("QYAnalytics.Tag", "initEventBindingWithPageConfig config is null");
        }
    }

    @Override
    protected void onInitDefaultEventBinding() {
        // Clearing the flag lets a later initEventBindingWithPageConfig call add its config
        // bindings after these defaults.
        initializedWithPage = false;
        DebugLog.i("QYAnalytics.Tag", "CardV3PageTransmitter onInitDefaultEventBinding");
        updateEventBinding(1000, 200);
        updateEventBinding(1001, 200);
        updateEventBinding(2000, 200);
        updateEventBinding(3000, 200);
        updateEventBinding(2000, 100);
        updateEventBinding(3000, 100);
        updateEventBinding(1002, 500);
    }

    @Override
    public void resetEventBinding() {
        super.resetEventBinding();
        // Cleared after super resets the bindings, so a page config can be applied again.
        initializedWithPage = false;
    }

    /***
     * 设置是否忽略列表滑动停止事件
     */
    public void setIgnoreScrollIdle(boolean mIgnoreScrollIdle) {
        this.mIgnoreScrollIdle = mIgnoreScrollIdle;
    }

}
