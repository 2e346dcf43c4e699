/*
 * Bridges a host page's lifecycle, key and scroll callbacks to a set of page lifecycle observers
 * and to a card video manager. init creates the video manager from the shared card video factory
 * and registers it as the first observer. It can give the manager a float window manager, hooks
 * the pingback and follow-button helpers to the adapter, and attaches an orientation sensor shared
 * through the activity's decor view. Each public lifecycle method fans out to the observers kept
 * in a copy-on-write list. Pause, resume, visibility and destroy also reach those direct children
 * of the pull-to-refresh content view whose tags implement ILifecycleListener. onKeyDown asks the
 * active tab fragment first, then the observers newest first.
 */
package org.velreren.card.v3.page.helper;

import android.app.Activity;
import android.content.res.Configuration;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.bizexception.utils.QYExceptionReportUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.IPageOrientationChanger;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObservable;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObserver;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.IVideoDataContainer;
import org.velreren.basecard.common.video.sensor.CardVideoOrientationSensor;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.IScrollObserver;
import org.velreren.basecard.common.video.view.impl.CardVideoFloatWindowManager;
import org.velreren.basecard.common.viewmodel.ILifecycleListener;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.page.BasePageWrapperFragment;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;
import org.velreren.video.card.R;

public class CardPageLifecycleListener implements IPageLifeCycleObservable, IScrollObserver {
    /**
     * Chooses whether init gives the video manager a float window manager parented to the
     * pull-to-refresh layout (FLOAT) or leaves it as is (NORMAL).
     */
    public enum VideoWindowMode {
        FLOAT,
        NORMAL
    }

    private Activity mActivity;
    /**
     * Created lazily on the first registration, so every dispatcher treats null as no observers;
     * being copy-on-write, the for-each dispatch loops walk a snapshot, so an observer can
     * register or unregister from inside a callback without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<IPageLifeCycleObserver> mPageLifeCycleObservers;
    private ViewGroup mPageRootView;

    /**
     * Id of the ViewPager that onKeyDown looks for under the page root view to reach the active
     * tab fragment.
     */
    private static final int CARDPAGERID = R.id.card_pager;
    private ICardVideoManager mCardVideoManager;
    /**
     * Overwritten by init; when false, no orientation sensor is attached to the video manager.
     */
    private boolean mEnableOrentationSensor = true;

    /**
     * Checked in onScroll so scroll positions reach the video manager only when the adapter has
     * video.
     */
    private IVideoDataContainer mCardAdapter;

    /**
     * Its content view's direct children receive LifecycleEvents on pause, resume, visibility
     * change and destroy; when null, those events are skipped.
     */
    private PtrSimpleLayout mPtrSimpleLayout;

    /**
     * Lets initCardVideoOrientationSensor do its work once; it is set only after a decor view was
     * found, and setCardVideoFactory clears it to attach the sensor to a new manager.
     */
    private boolean hasInitCardVideoOrientationSensor;

    private FocusGroupViewPingbackHelper mFocusGroupViewPingbackHelper;

    /**
     * Uses NORMAL window mode with the orientation sensor enabled.
     */
    public CardPageLifecycleListener(Activity activity, IVideoDataContainer adapter, ViewGroup pageRootView,
                                     PtrSimpleLayout mPtrSimpleLayout) {
        this(activity, adapter, pageRootView, mPtrSimpleLayout, VideoWindowMode.NORMAL);
    }

    public CardPageLifecycleListener(Activity activity, IVideoDataContainer adapter, ViewGroup pageRootView,
                                     PtrSimpleLayout mPtrSimpleLayout, VideoWindowMode windowMode) {
        init(activity, adapter, pageRootView, mPtrSimpleLayout, windowMode, true);
    }

    /**
     * NORMAL window mode; only the sensor flag is configurable.
     */
    public CardPageLifecycleListener(Activity activity, IVideoDataContainer adapter, ViewGroup pageRootView,
                                     PtrSimpleLayout mPtrSimpleLayout, boolean enableOrentationSensor) {
        init(activity, adapter, pageRootView, mPtrSimpleLayout, VideoWindowMode.NORMAL, enableOrentationSensor);
    }

    /**
     * No page root view is given, so onKeyDown skips the tab pager lookup and goes straight to the
     * observers; the recycler view is used as the pull-to-refresh layout.
     */
    public CardPageLifecycleListener(Activity activity, IVideoDataContainer adapter, PtrSimpleRecyclerView recyclerView, boolean enableOrentationSensor) {
        this(activity, adapter, null, recyclerView, enableOrentationSensor);
    }

    private void dispatchConfigurationChanged(Configuration newConfig) {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver o : mPageLifeCycleObservers) {
                o.onConfigurationChanged(newConfig);
            }
        }
    }

    private void dispatchCreate() {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver o : mPageLifeCycleObservers) {
                o.onCreate();
            }
        }
    }

    private void dispatchDestory() {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver o : mPageLifeCycleObservers) {
                o.onDestroy();
            }
        }
    }

    private boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        // the most recently registered observer gets the key first
        if (mPageLifeCycleObservers != null) {
            for (int i = mPageLifeCycleObservers.size() - 1; i >= 0; --i) {
                if (mPageLifeCycleObservers.get(i).onKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Visits only the direct children of group, not deeper descendants, and notifies those whose
     * view tag implements ILifecycleListener; group must not be null.
     */
    private void dispatchLifecycleEvent(ViewGroup group, LifecycleEvent event) {
        for (int i = 0, count = group.getChildCount(); i < count; i++) {
            View child = group.getChildAt(i);
            if (child.getTag() instanceof ILifecycleListener) {
                ((ILifecycleListener) child.getTag()).onEvent(event);
            }
        }
    }

    private void dispatchMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver o : mPageLifeCycleObservers) {
                o.onMultiWindowModeChanged(isInMultiWindowMode);
            }
        }
    }

    private void dispatchOnResume() {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver o : mPageLifeCycleObservers) {
                o.onResume();
            }
        }
    }

    private void dispatchPause() {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver o : mPageLifeCycleObservers) {
                o.onPause();
            }
        }
    }

    private void dispatchStop() {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver o : mPageLifeCycleObservers) {
                o.onStop();
            }
        }
    }

    private void dispatchUserVisibleHint(boolean isVisibleToUser) {
        if (mPageLifeCycleObservers != null) {
            for (IPageLifeCycleObserver o : mPageLifeCycleObservers) {
                o.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    private void init(final Activity activity, IVideoDataContainer adapter, ViewGroup pageRootView,
                      PtrSimpleLayout ptrSimpleLayout,
                      VideoWindowMode videoWindowMode, boolean enableOrentationSensor) {
        try {
            mCardAdapter = adapter;

            mActivity = activity;
            this.mPageRootView = pageRootView;
            this.mEnableOrentationSensor = enableOrentationSensor;
            // The manager is the first observer registered, so for key events, which go newest
            // first, it is asked after every observer registered later.
            mCardVideoManager = CardContext.getCardVideoContext().getCardVideoFactory().newCardVideoManager(activity);
            registerPageLifeCycleObserver(mCardVideoManager);

            this.mPtrSimpleLayout = ptrSimpleLayout;
            // A float window manager is only set up when a layout exists to parent it; otherwise
            // FLOAT ends up like NORMAL here.
            if (videoWindowMode == VideoWindowMode.FLOAT && ptrSimpleLayout != null) {
                CardVideoFloatWindowManager cardVideoFloatWindowManager = new CardVideoFloatWindowManager(activity);
                cardVideoFloatWindowManager.setCardVideoWindowManagerParent(ptrSimpleLayout);
                mCardVideoManager.setCardVideoFloatWindowManager(cardVideoFloatWindowManager);
            }

            if (adapter instanceof ICardAdapter) {
                ICardAdapter cardAdapter = (ICardAdapter) adapter;
                cardAdapter.setPageLifeCycleObservable(this);
                // The focus-group pingback helper is created and subscribed only when the adapter
                // has an event bus register; otherwise mFocusGroupViewPingbackHelper stays null.
                if (cardAdapter.getCardEventBusRegister() != null) {
                    mFocusGroupViewPingbackHelper = new FocusGroupViewPingbackHelper((ICardAdapter) adapter);
                    cardAdapter.getCardEventBusRegister().register(mFocusGroupViewPingbackHelper);
                }
                new FollowBtnHelper((ViewGroup) mPtrSimpleLayout.getContentView(), (ICardAdapter) adapter);
            }
            initCardVideoOrientationSensor();
        } catch (Exception e) {
            // Any failure is reported with its message, the application info and the video
            // manager, then rethrown, so the constructor fails instead of returning a partly
            // initialized listener.
            CardV3ExceptionHandler.onException(e, e.getLocalizedMessage() + "\n" +
                    CardContext.getContext().getApplicationInfo() + "\n" + mCardVideoManager, "card_player");
            throw e;
        }
    }

    private void initCardVideoOrientationSensor() {
        if (!hasInitCardVideoOrientationSensor && mEnableOrentationSensor) {
            int key = R.id.tag;

            Window window = mActivity.getWindow();
            View root_view = window.getDecorView();

            if (root_view != null) {
                hasInitCardVideoOrientationSensor = true;
                CardVideoOrientationSensor cardVideoOrientationSensor;

                // the sensor is shared through a tag on the decor view
                Object tag = root_view.getTag(key);

                // Another listener on the same activity may already have tagged the decor view;
                // its sensor is then reused instead of creating a second one.
                if (tag instanceof IPageOrientationChanger) {
                    cardVideoOrientationSensor = (CardVideoOrientationSensor) tag;
                } else {
                    cardVideoOrientationSensor = new CardVideoOrientationSensor(mActivity);
                    root_view.setTag(key, cardVideoOrientationSensor);
                }
                if (mCardVideoManager != null) {
                    mCardVideoManager.setPageOrientationChanger(cardVideoOrientationSensor);
                }
            }
        }
    }

    /**
     * Returns false only while the current player's video view is in any window mode other than
     * PORTRAIT; with no manager, no player or no view it returns true.
     */
    public boolean canNotifyDataChanged() {
        boolean canNotifyDataChanged = true;
        if (mCardVideoManager != null) {
            ICardVideoPlayer player = mCardVideoManager.getCurrentPlayer();
            if (player != null) {
                ICardVideoView cardVideoView = player.getCardVideoView();
                if (cardVideoView != null && cardVideoView.getVideoWindowMode() != CardVideoWindowMode.PORTRAIT) {
                    canNotifyDataChanged = false;
                }
            }
        }

        return canNotifyDataChanged;
    }

    public ICardVideoManager getCardVideoManager() {
        return mCardVideoManager;
    }

    /**
     * True only when a manager exists and its current player is non-null and reports itself alive.
     */
    public boolean isAlive() {
        return mCardVideoManager != null
                && mCardVideoManager.getCurrentPlayer() != null && mCardVideoManager.getCurrentPlayer().isAlive();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        dispatchConfigurationChanged(newConfig);
    }

    public void onCreate() {
        dispatchCreate();
    }

    /**
     * Observers are told first, then the tagged children of the content view.
     */
    public void onDestroy() {
        dispatchDestory();
        if (mPtrSimpleLayout != null)
            dispatchLifecycleEvent((ViewGroup) mPtrSimpleLayout.getContentView(), LifecycleEvent.ON_DESTROY);
    }

    /**
     * The active tab fragment in the card pager gets the key before any observer; if it consumes
     * the key, the observers are not asked. Exceptions are rethrown in debug builds and otherwise
     * reported, which leaves the key unconsumed (false).
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (mPageRootView != null) {
                View tabPager = mPageRootView.findViewById(CARDPAGERID);
                if (tabPager instanceof ViewPager) {
                    PagerAdapter adapter = ((ViewPager) tabPager).getAdapter();
                    if (adapter instanceof FragmentStatePagerAdapter) {
                        Fragment activeFragment = ((FragmentStatePagerAdapter) adapter).getItem(((ViewPager) tabPager).getCurrentItem());
                        if (activeFragment instanceof BasePageWrapperFragment) {
                            if (((BasePageWrapperFragment) activeFragment).onKeyDown(keyCode, event)) {
                                //if event is consumed in tabfragment, no need to notify other receivers
                                return true;
                            }
                        }
                    }
                }
            }

            if (dispatchKeyDown(keyCode, event)) {
                return true;
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            } else {
                QYExceptionReportUtils.report("card_player", e);
            }
        }

        return false;
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        dispatchMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Tagged children hear ON_PAUSE before the observers pause, the reverse of the order in
     * onResume.
     */
    public void onPause() {
        if (mPtrSimpleLayout != null)
            dispatchLifecycleEvent((ViewGroup) mPtrSimpleLayout.getContentView(), LifecycleEvent.ON_PAUSE);
        dispatchPause();
    }

    public void onResume() {
        // During a hot launch neither the observers nor the tagged children are resumed.
        if (CardContext.isHotLaunch()) {
            return;
        }
        dispatchOnResume();
        if (mPtrSimpleLayout != null)
            dispatchLifecycleEvent((ViewGroup) mPtrSimpleLayout.getContentView(), LifecycleEvent.ON_RESUME);

    }

    @Override
    public void onScroll(ViewGroup viewGroup, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            // Scroll positions are forwarded only for adapters that contain video; scroll state
            // changes below are forwarded regardless.
            if (mCardAdapter.hasVideo() && mCardVideoManager != null) {
                mCardVideoManager.onScroll(viewGroup, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            } else {
                QYExceptionReportUtils.report("card_player", e);
            }
        }
    }

    @Override
    public void onScrollStateChanged(ViewGroup viewGroup, int scrollState) {
        try {
            if (mCardVideoManager != null) {
                mCardVideoManager.onScrollStateChanged(viewGroup, scrollState);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            } else {
                QYExceptionReportUtils.report("card_player", e);
            }
        }
    }

    /**
     * Unlike most other lifecycle methods, observer failures here are caught: rethrown in debug
     * builds, otherwise reported.
     */
    public void onStop() {
        try {
            dispatchStop();
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            } else {
                QYExceptionReportUtils.report("card_player", e);
            }
        }
    }

    /**
     * Null is ignored, and an observer already present (by equals) is not added again, so each one
     * is notified once per event.
     */
    @Override
    public void registerPageLifeCycleObserver(IPageLifeCycleObserver observer) {
        if (observer == null) {
            return;
        }
        if (mPageLifeCycleObservers == null) {
            mPageLifeCycleObservers = new CopyOnWriteArrayList<>();
        }

        if (!mPageLifeCycleObservers.contains(observer)) {
            mPageLifeCycleObservers.add(observer);
        }
    }

    @Override
    public void removePageLifeCycleObserver(IPageLifeCycleObserver observer) {
        if (mPageLifeCycleObservers != null) {
            mPageLifeCycleObservers.remove(observer);
        }
    }

    /**
     * Replaces the video manager: the old one is destroyed and unregistered before the new one is
     * created, registered and given the orientation sensor again. A null factory changes nothing;
     * if the factory returns null, the old manager is already gone and mCardVideoManager stays
     * null.
     */
    public void setCardVideoFactory(ICardVideoFactory cardVideoFactory) {
        if (cardVideoFactory != null) {
            mCardVideoManager.onDestroy();
            removePageLifeCycleObserver(mCardVideoManager);
            mCardVideoManager = cardVideoFactory.newCardVideoManager(mActivity);
            if (mCardVideoManager != null) {
                registerPageLifeCycleObserver(mCardVideoManager);
                // Clearing the flag lets initCardVideoOrientationSensor run again and hand the
                // shared sensor to the new manager.
                hasInitCardVideoOrientationSensor = false;
                initCardVideoOrientationSensor();
            }
        }
    }

    public void setIgnorekeepScreenOn(boolean enable) {
        if (mCardVideoManager != null) {
            mCardVideoManager.setIgnorekeepScreenOn(enable);
        }
    }

    /**
     * After the observers get the hint, the tagged children receive ON_VISIBLETOUSER when visible
     * and ON_INVISIBLETOUSER when not.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        dispatchUserVisibleHint(isVisibleToUser);
        if (mPtrSimpleLayout != null)
            dispatchLifecycleEvent((ViewGroup) mPtrSimpleLayout.getContentView(), isVisibleToUser ? LifecycleEvent.ON_VISIBLETOUSER : LifecycleEvent.ON_INVISIBLETOUSER);
    }

    /**
     * Drops every observer, the video manager included, so later dispatches reach no observer
     * until new ones register.
     */
    @Override
    public void unRegisterAllObserver() {
        if (mPageLifeCycleObservers != null) {
            mPageLifeCycleObservers.clear();
        }
    }
}
