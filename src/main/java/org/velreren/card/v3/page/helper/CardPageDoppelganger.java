/*
 * Fans scroll callbacks out to registered scroll observers and keeps a list of page lifecycle
 * observers, handing itself out as the lifecycle observable. Both observer lists are
 * copy-on-write, so dispatch walks a snapshot and an observer may register or unregister from
 * inside a callback without disturbing the loop in progress. Registration drops null and
 * duplicates, so each observer is called at most once per event. The nested ConfigHandler turns
 * orientation changes into a delayed, debounced adapter refresh.
 */
package org.velreren.card.v3.page.helper;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.common.lifecycle.CardPageLifecycleObservable;
import org.velreren.basecard.common.lifecycle.CardPageLifecycleObserver;
import org.velreren.basecard.common.lifecycle.CardPageScrollObserver;
import org.velreren.basecard.common.page.lifecycle.observer.PageLifecycleObservable;
import org.velreren.basecard.common.page.lifecycle.observer.PageLifecycleObserver;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.service.ICardPageLifecycleService;
import org.velreren.video.card.R;

@Deprecated
public class CardPageDoppelganger implements CardPageLifecycleObservable, CardPageScrollObserver, PageLifecycleObservable,
        ICardPageLifecycleService {

    private static final int cardPagerId = R.id.card_pager;

    private CopyOnWriteArrayList<CardPageLifecycleObserver> mPageLifeCycleObservers = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<CardPageScrollObserver> mScrollObservers = new CopyOnWriteArrayList<>();

    /**
     * An observer added during this loop first hears the next event, because the for-each walks
     * the snapshot taken when it began.
     */
    private void dispatchOnscrollStateChanged(ViewGroup parent, int newState) {
        for (CardPageScrollObserver scrollObserver : mScrollObservers) {
            scrollObserver.onScrollStateChanged(parent, newState);
        }
    }

    @Override
    public CardPageLifecycleObservable getCardPageLifeCycleObservable() {
        // Returning itself means observers registered through the service land in the same lists
        // this object holds.
        return this;
    }

    @Override
    public void onScrollStateChanged(ViewGroup parent, int newState) {
        dispatchOnscrollStateChanged(parent, newState);
    }

    @Override
    public void onScrolled(ViewGroup parent, int dx, int dy) {

        for (CardPageScrollObserver scrollObserver : mScrollObservers) {
            scrollObserver.onScrolled(parent, dx, dy);
        }

    }


    @Override
    public void registerPageLifeCycleObserver(PageLifecycleObserver pageLifeCycleObserver) {
        // The contains check makes registering the same observer twice a no-op, and null is
        // ignored silently.
        if (pageLifeCycleObserver != null && !mPageLifeCycleObservers.contains(pageLifeCycleObserver)) {
            mPageLifeCycleObservers.add(pageLifeCycleObserver);
        }
    }


    @Override
    public void registerScrollObserver(CardPageScrollObserver scrollObserver) {
        if (scrollObserver != null && !mScrollObservers.contains(scrollObserver)) {
            mScrollObservers.add(scrollObserver);
        }
    }


    @Override
    public void removePageLifeCycleObserver(PageLifecycleObserver pageLifeCycleObserver) {
        if (mPageLifeCycleObservers != null) {
            mPageLifeCycleObservers.remove(pageLifeCycleObserver);
        }
    }


    @Override
    public void unregisterScrollObserver(CardPageScrollObserver scrollObserver) {
        // Removing null or an observer that was never registered leaves the list unchanged.
        mScrollObservers.remove(scrollObserver);
    }

    /**
     * Handler that also listens to page lifecycle; every callback except onConfigurationChanged
     * does nothing, and onKeyDown never consumes a key. While adapterRef is null or its adapter
     * has been collected, configuration changes and messages are ignored.
     */
    protected static class ConfigHandler extends Handler implements PageLifecycleObserver {

        /**
         * Weak, so a queued message does not keep the adapter alive after the page lets go of it.
         */
        protected WeakReference<ICardAdapter> adapterRef;


        @Override
        public void onCreate() {

        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {

        }


        @Override
        public void onStart() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroyView() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {

        }

        @Override
        public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {

        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // Landscape maps to 100001 and every other orientation, including undefined, to
            // 100002.
            int msgWhat;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                msgWhat = 100001;
            } else {
                msgWhat = 100002;
            }

            if (adapterRef == null) {
                return;
            }
            ICardAdapter adapter = adapterRef.get();
            if (adapter != null) {
                if (!adapter.isEmpty()) {
                    // Removing the queued message with the same code before resending debounces
                    // it: three landscape changes 50 ms apart give one refresh 100 ms after the
                    // last. Landscape then portrait in quick succession leaves both codes queued,
                    // so two refreshes run.
                    removeMessages(msgWhat);
                    sendEmptyMessageDelayed(msgWhat, 100L);
                }
            }

        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what is not checked, so any message triggers the same refresh; the adapter is
            // checked again because it may have been collected or emptied during the delay.
            super.handleMessage(msg);
            if (adapterRef == null) {
                return;
            }
            ICardAdapter adapter = adapterRef.get();
            if (adapter != null) {
                if (!adapter.isEmpty()) {
                    adapter.notifyDataChanged(true);
                }
            }
        }
    }

}
