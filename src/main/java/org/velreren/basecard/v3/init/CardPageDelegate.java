/*
 * Binds a card page to a RecyclerView or ListView and forwards lifecycle, visibility,
 * configuration, multi-window, key and scroll events to a wrapper chosen by view type. Lifecycle
 * and visibility calls that arrive before bind() are kept as flags in a bit record. bind() replays
 * them in a fixed order, attaches to the configured LifecycleOwner, and then delivers any pending
 * multi-window and configuration change. A guard observing the activity calls onDestroy when the
 * activity is destroyed; onDestroy unbinds, which resets the record to its initial state with only
 * visible pending. bind and unBind are synchronized; the event methods are not.
 */
package org.velreren.basecard.v3.init;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;

public class CardPageDelegate implements LifecycleObserver, ICardPageDelegate{

    private CardPageWrapper mCardPageWrapper;
    private CardPageContext mCardContext;
    private boolean mBind = false;
    /**
     * Seeded with ON_VISIBLE by the constructor, so a freshly bound page is treated as visible
     * unless onHidden arrives first.
     */
    private LifecycleMethodRecord mMethodRecord = new LifecycleMethodRecord();
    /**
     * A new guard is created on each bind and cleared on unbind.
     */
    private CardPageGuard mCardPageGuard;

    public CardPageDelegate() {
        mMethodRecord.record(LifecycleMethodRecord.ON_VISIBLE);
    }

    /**
     * Bit flags for calls waiting to be replayed. For configuration and multi-window changes it
     * also keeps the argument, and only the latest value survives.
     */
    private class LifecycleMethodRecord {
        private static final int ON_VISIBLE = 1 << 3;
        private static final int ON_HIDDEN = 1 << 4;
        private static final int ON_CREATE = 1;
        private static final int ON_START = 1 << 1;
        private static final int ON_RESUME = 1 << 2;
        private static final int ON_STOP = 1 << 6;
        private static final int ON_PAUSE = 1 << 5;
        private static final int ON_DESTROY = 1 << 7;
        private static final int ON_CONFIGURATION_CHANGED = 1 << 8;
        private static final int ON_MULTI_WINDOW_CHANGED = 1 << 9;

        private boolean mIsMultiWindow;
        private Configuration mConfig;

        private int mRecord = 0;

        /**
         * Clears every flag in the mask; clearing the configuration or multi-window flag also
         * drops its saved argument.
         */
        void clear(int flag) {
            mRecord = mRecord & ~flag;
            if ((flag & ON_CONFIGURATION_CHANGED) != 0) {
                mConfig = null;
            }
            if ((flag & ON_MULTI_WINDOW_CHANGED) != 0) {
                mIsMultiWindow = false;
            }
        }

        void clearAll() {
            mRecord = 0;
            mIsMultiWindow = false;
            mConfig = null;
        }

        boolean has(int flag) {

            return (flag & mRecord) != 0;
        }

        boolean hasAndClear(int flag) {
            boolean has = has(flag);
            if (has) {
                clear(flag);
            }

            return has;
        }

        void record(int flag) {
            mRecord = mRecord | flag;
        }
    }

    /**
     * Replays pending calls in this order whatever order they arrived in: the visibility call
     * first, then create, start, resume, pause, stop and destroy. mBind is already true, so each
     * method reaches the wrapper and clears its own flag. A pending destroy unbinds immediately,
     * so the rest of bind finds no context and mBind false and does nothing more.
     */
    private void checkAndCallLifecycle() {
        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_HIDDEN)) {
            onHidden();
        }

        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_VISIBLE)) {
            onVisible();
        }

        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_CREATE)) {
            onCreate();
        }

        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_START)) {
            onStart();
        }

        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_RESUME)) {
            onResume();
        }

        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_PAUSE)) {
            onPause();
        }

        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_STOP)) {
            onStop();
        }

        if (mMethodRecord.hasAndClear(LifecycleMethodRecord.ON_DESTROY)) {
            onDestroy();
        }
    }

    /**
     * Runs only while bound; otherwise the flags stay set for the next bind.
     */
    private void checkAndCallMethodAfterLifecycle() {
        if (mBind) {
            if (mMethodRecord.has(LifecycleMethodRecord.ON_MULTI_WINDOW_CHANGED)) {
                onMultiWindowModeChanged(mMethodRecord.mIsMultiWindow);
                mMethodRecord.clear(LifecycleMethodRecord.ON_MULTI_WINDOW_CHANGED);
            }

            if (mMethodRecord.has(LifecycleMethodRecord.ON_CONFIGURATION_CHANGED)) {
                onConfigurationChanged(mMethodRecord.mConfig);
                mMethodRecord.clear(LifecycleMethodRecord.ON_CONFIGURATION_CHANGED);
            }
        }
    }

    /**
     * Adding an observer makes the androidx Lifecycle dispatch events up to the owner's current
     * state straight away. An owner that is already resumed therefore drives onCreate, onStart and
     * onResume here, and they forward directly because mBind is true.
     */
    private void checkAutoBindLifecycle() {
        if (mCardContext != null) {
            CardPageConfig cardPageConfig = mCardContext.getCardPageConfig();
            LifecycleOwner lifecycleOwner = cardPageConfig.getLifecycleOwner();
            if (lifecycleOwner != null) {
                lifecycleOwner.getLifecycle().addObserver(this);
            }
        }
    }

    /**
     * Use before bind is passed to the host configuration's exception handler with code 1 rather
     * than thrown from here.
     */
    private void checkCardPageWrapper() {
        if (mCardPageWrapper == null) {
            IllegalStateException exception = new IllegalStateException("You should do this after ICardPageDelegate`s bind");
            CardHome.getInstance().getHostCardConfig().getExceptionHandler().handleException(exception, 1);
        }
    }

    @Override
    public void addPage(Page page, ILoadPageCallback iLoadPageCallback) {
        checkCardPageWrapper();
        mCardPageWrapper.addPage(page, iLoadPageCallback);
    }

    /**
     * Binding again first unbinds the old wrapper. The context is created before the wrapper
     * because wrappers receive it in their constructors. mBind is set before the replays so the
     * replayed methods forward instead of recording again.
     */
    @Override
    public synchronized void bind(CardPageConfig cardPageConfig) {
        if (mBind) {
            unBind();
        }
        mCardContext = new CardPageContext(cardPageConfig);
        mCardPageWrapper = createCardWrapper(cardPageConfig.getBindView());
        if (mCardPageWrapper == null) {
            throw new IllegalStateException("can not support for " + cardPageConfig.getBindView().getClass());
        }
        mCardPageWrapper.bind(cardPageConfig);
        mCardPageGuard = new CardPageGuard(this, mCardContext.getActivity());
        mBind = true;
        checkAndCallLifecycle();
        checkAutoBindLifecycle();
        checkAndCallMethodAfterLifecycle();
    }

    /**
     * Chooses by the view's runtime class; any other view type yields null, which makes bind
     * throw. Subclasses can override this to add view types.
     */
    protected CardPageWrapper createCardWrapper(View bindView) {
        if (bindView instanceof RecyclerView) {
            return new CardPageRecyclerViewWrapper(this, mCardContext);
        } else if (bindView instanceof ListView) {
            return new CardPageListViewWrapper(this, mCardContext);
        }

        return null;
    }

    @Override
    public ICardAdapter getCardAdapter() {
        return mCardPageWrapper == null ? null : mCardPageWrapper.getCardAdapter();
    }

    @Override
    public CardPageContext getCardContext() {
        // Comes from the wrapper, so it is null whenever the delegate is unbound.
        return mCardPageWrapper == null ? null : mCardPageWrapper.getCardContext();
    }

    @Override
    public View getView() {
        return mCardPageWrapper == null ? null : mCardPageWrapper.getView();
    }

    @Override
    public boolean isBind() {
        return mBind;
    }

    /**
     * While unbound, a later configuration overwrites any earlier pending one.
     */
    @Override
    public void onConfigurationChanged(Configuration psCfg) {
        if (!mBind) {
            mMethodRecord.mConfig = psCfg;
            mMethodRecord.record(LifecycleMethodRecord.ON_CONFIGURATION_CHANGED);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_CONFIGURATION_CHANGED);
        mCardPageWrapper.onConfigurationChanged(psCfg);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @Override
    public void onCreate() {
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_CREATE);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_CREATE);
        mCardPageWrapper.onCreate();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {
        // Forwards to the wrapper and then unbinds, leaving the delegate unbound with only
        // ON_VISIBLE pending and ready to be bound again.
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_DESTROY);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_DESTROY);
        mCardPageWrapper.onDestroy();
        unBind();
    }

    @Override
    public void onHidden() {
        // Recording hidden cancels a pending visible, and onVisible does the reverse, so only the
        // later of the two is replayed.
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_HIDDEN);
            mMethodRecord.clear(LifecycleMethodRecord.ON_VISIBLE);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_VISIBLE | LifecycleMethodRecord.ON_HIDDEN);
        mCardPageWrapper.onHidden();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false while unbound.
        return mCardPageWrapper == null ? false : mCardPageWrapper.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Like the configuration change, only the latest mode is kept while unbound.
        if (!mBind) {
            mMethodRecord.mIsMultiWindow = isInMultiWindowMode;
            mMethodRecord.record(LifecycleMethodRecord.ON_MULTI_WINDOW_CHANGED);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_MULTI_WINDOW_CHANGED);
        mCardPageWrapper.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @Override
    public void onPause() {
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_PAUSE);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_PAUSE);
        mCardPageWrapper.onPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @Override
    public void onResume() {
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_RESUME);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_RESUME);
        mCardPageWrapper.onResume();
    }

    public void onScroll(ViewGroup view, int deltaX, int deltaY) {
        if (mCardPageWrapper != null) {
            mCardPageWrapper.onScrolled(view, deltaX, deltaY);
        }
    }

    /**
     * Only a ListView wrapper receives this form, and the view is cast to ListView before being
     * passed on.
     */
    public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mCardPageWrapper instanceof CardPageListViewWrapper) {
            ((CardPageListViewWrapper)mCardPageWrapper).onScroll((ListView) view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void onScrollChanged(ListView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (mCardPageWrapper instanceof CardPageListViewWrapper) {
            ((CardPageListViewWrapper)mCardPageWrapper).onScrollChanged(view, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    public void onScrollStateChanged(ViewGroup view, int scrollState) {
        onScrollStateChanged(view, scrollState, false);
    }

    /**
     * Without force, only a ListView wrapper receives the state change; with force it goes to
     * whichever wrapper is bound.
     */
    public void onScrollStateChanged(ViewGroup view, int scrollState, boolean force) {
        if (mCardPageWrapper == null) {
            return;
        }
        if (force || (mCardPageWrapper instanceof CardPageListViewWrapper)) {
            mCardPageWrapper.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Ignored unless the RecyclerView wrapper is bound.
     */
    public void onScrolled(RecyclerView view, int scrollX, int scrollY) {
        if (mCardPageWrapper instanceof CardPageRecyclerViewWrapper) {
            ((CardPageRecyclerViewWrapper)mCardPageWrapper).onScrolled(view, scrollX, scrollY);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @Override
    public void onStart() {
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_START);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_START);
        mCardPageWrapper.onStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    @Override
    public void onStop() {
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_STOP);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_STOP);
        mCardPageWrapper.onStop();
    }

    @Override
    public void onVisible() {
        if (!mBind) {
            mMethodRecord.record(LifecycleMethodRecord.ON_VISIBLE);
            mMethodRecord.clear(LifecycleMethodRecord.ON_HIDDEN);
            return;
        }
        checkCardPageWrapper();
        mMethodRecord.clear(LifecycleMethodRecord.ON_VISIBLE | LifecycleMethodRecord.ON_HIDDEN);
        mCardPageWrapper.onVisible();
    }

    @Override
    public void setPage(Page page, ILoadPageCallback iLoadPageCallback) {
        checkCardPageWrapper();
        mCardPageWrapper.setPage(page, iLoadPageCallback);
    }

    /**
     * Routes through onVisible or onHidden, so the hint obeys the same pending rules while
     * unbound.
     */
    public void setUserVisibleHint(boolean show) {
        if (show) {
            onVisible();
        } else {
            onHidden();
        }
    }

    @Override
    public synchronized void unBind() {
        // Does nothing unless the delegate is bound and holds a wrapper. The lifecycle owner is
        // read through the context, so the observer is removed before mCardContext is dropped. The
        // record ends up in its constructor state with only ON_VISIBLE pending.
        if (mCardPageWrapper != null && mBind) {
            mCardPageWrapper.unBind();
            mCardPageWrapper = null;
            LifecycleOwner lifecycleOwner = mCardContext.getCardPageConfig().getLifecycleOwner();
            if (lifecycleOwner != null) {
                lifecycleOwner.getLifecycle().removeObserver(this);
            }
            mCardContext = null;
            mBind = false;
            mCardPageGuard.clear();
            mCardPageGuard = null;
            mMethodRecord.clearAll();
            mMethodRecord.record(LifecycleMethodRecord.ON_VISIBLE);
        }
    }

    /**
     * Follows the activity's lifecycle only when the activity is a LifecycleOwner; otherwise it
     * observes nothing, and clear just drops the delegate reference.
     */
    private class CardPageGuard implements LifecycleObserver {
        CardPageDelegate mCardPageDelegate;
        LifecycleOwner mLifecycleOwner;

        CardPageGuard(CardPageDelegate cardPageDelegate, Activity activity) {
            mCardPageDelegate = cardPageDelegate;
            if (activity instanceof LifecycleOwner) {
                mLifecycleOwner = (LifecycleOwner) activity;
                mLifecycleOwner.getLifecycle().addObserver(this);
            }
        }

        /**
         * Removes itself first; the delegate's onDestroy then unbinds, and unBind calls clear on
         * the current guard.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        private void onActivityDestroy() {
            if (mLifecycleOwner == null) {
                return;
            }

            mLifecycleOwner.getLifecycle().removeObserver(this);
            mCardPageDelegate.onDestroy();
        }

        void clear() {
            mCardPageDelegate = null;
            if (mLifecycleOwner != null) {
                mLifecycleOwner.getLifecycle().removeObserver(this);
            }
            mLifecycleOwner = null;
        }

    }
}
