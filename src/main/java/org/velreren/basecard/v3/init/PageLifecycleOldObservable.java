/*
 * Fans page events out to two observer lists: lifecycle observers, and scroll observers.
 * Page-level IPageLifecycle calls are turned into observer calls. For resume, pause, destroy and
 * visibility changes, the matching LifecycleEvent also goes to the direct child views of the page
 * container whose tag is an ILifecycleListener. Scroll events arrive either with or without a
 * delegate, and both forms end in the same loops. The class also returns itself as the card page
 * lifecycle observable, so registration and dispatch share one instance and its lists.
 */
package org.velreren.basecard.v3.init;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.common.lifecycle.CardPageLifecycleObservable;
import org.velreren.basecard.common.lifecycle.CardPageLifecycleObserver;
import org.velreren.basecard.common.lifecycle.CardPageScrollObserver;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.viewmodel.ILifecycleListener;
import org.velreren.basecard.v3.service.ICardPageLifecycleService;

/**
 * 页面生命周期分发
 * 将onResume，OnPause等页面事件以及可见性变化分发给注册的观察者
 */
public class PageLifecycleOldObservable implements CardPageLifecycleObservable, CardPageScrollObserver,
        org.velreren.basecard.common.page.lifecycle.observer.PageLifecycleObservable, IPageLifecycle,
        IPageScrollListener, ICardPageLifecycleService {
    /**
     * Copy-on-write lists let an observer register or unregister while a dispatch loop runs: each
     * loop walks a snapshot, so the change only takes effect on the next dispatch.
     */
    private CopyOnWriteArrayList<CardPageLifecycleObserver> mPageLifeCycleObservers = new CopyOnWriteArrayList<>();
    /**
     * 页面滚动观察者
     */
    private CopyOnWriteArrayList<CardPageScrollObserver> mScrollObservers = new CopyOnWriteArrayList<>();

    private void dispatchConfigurationChanged(Configuration newConfig) {
        if (mPageLifeCycleObservers != null) {
            for (CardPageLifecycleObserver observer : mPageLifeCycleObservers) {
                observer.onConfigurationChanged(newConfig);
            }
        }
    }

    private void dispatchCreate() {
        if (mPageLifeCycleObservers != null) {
            for (CardPageLifecycleObserver observer : mPageLifeCycleObservers) {
                observer.onCreate();
            }
        }
    }

    private void dispatchDestory() {
        if (mPageLifeCycleObservers != null) {
            for (CardPageLifecycleObserver observer : mPageLifeCycleObservers) {
                observer.onDestroy();
            }
        }
    }

    /**
     * Walks from the last registered observer to the first and stops at the first observer that
     * returns true. Example: with observers A, B and C, C is asked first, and if C returns true, A
     * and B never see the key.
     */
    private boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        if (mPageLifeCycleObservers != null) {
            for (int i = mPageLifeCycleObservers.size() - 1; i >= 0; i--) {
                if (mPageLifeCycleObservers.get(i).onKeyDown(keyCode, event)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reaches only direct children of the container, not nested views. A child takes part only
     * when its view tag is an ILifecycleListener.
     */
    private void dispatchLifecycleEvent(ViewGroup v, LifecycleEvent event) {
        int count = v.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = v.getChildAt(i);
            if (child.getTag() instanceof ILifecycleListener) {
                ILifecycleListener lifecycle = (ILifecycleListener) child.getTag();
                lifecycle.onEvent(event);
            }
        }
    }

    private void dispatchMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (mPageLifeCycleObservers != null) {
            for (CardPageLifecycleObserver observer : mPageLifeCycleObservers) {
                observer.onMultiWindowModeChanged(isInMultiWindowMode);
            }
        }
    }

    private void dispatchOnResume() {
        if (mPageLifeCycleObservers != null) {
            for (CardPageLifecycleObserver observer : mPageLifeCycleObservers) {
                observer.onResume();
            }
        }
    }

    private void dispatchOnscrollStateChanged(ViewGroup cardsContainer, int scrollState) {
        for (CardPageScrollObserver observer : mScrollObservers) {
            observer.onScrollStateChanged(cardsContainer, scrollState);
        }
    }

    private void dispatchPause() {
        if (mPageLifeCycleObservers != null) {
            for (CardPageLifecycleObserver observer : mPageLifeCycleObservers) {
                observer.onPause();
            }
        }
    }

    private void dispatchStop() {
        if (mPageLifeCycleObservers != null) {
            for (CardPageLifecycleObserver observer : mPageLifeCycleObservers) {
                observer.onStop();
            }
        }
    }

    private void dispatchUserVisibleHint(boolean visibleToUser) {
        if (mPageLifeCycleObservers != null) {
            for (CardPageLifecycleObserver observer : mPageLifeCycleObservers) {
                observer.setUserVisibleHint(visibleToUser);
            }
        }
    }

    /**
     * Returns this instance, so observers registered through the returned observable land in the
     * same lists that the dispatch methods walk.
     */
    @Override
    public CardPageLifecycleObservable getCardPageLifeCycleObservable() {
        return this;
    }

    @Override
    public void onCreate(ICardPageDelegate cardPageDelegate) {
        dispatchCreate();
    }

    @Override
    public void onBind(ICardPageDelegate cardPageDelegate) {

    }

    @Override
    public void onUnBind(ICardPageDelegate cardPageDelegate) {

    }

    @Override
    public void onVisible(ICardPageDelegate cardPageDelegate) {
        // getView is cast straight to ViewGroup, so the delegate's view must be a ViewGroup or
        // null for this call to succeed; setUserVisibleHint skips child views when it is null.
        setUserVisibleHint((ViewGroup) cardPageDelegate.getView(), true);
    }

    @Override
    public void onHidden(ICardPageDelegate cardPageDelegate) {
        setUserVisibleHint((ViewGroup) cardPageDelegate.getView(), false);
    }

    @Override
    public void onResume(ICardPageDelegate cardPageDelegate) {
        // 热启动时不分发onResume
        if (CardContext.isHotLaunch()) {
            return;
        }
        // Observers hear onResume before the container's child views get ON_RESUME. onPause runs
        // in the opposite order.
        dispatchOnResume();
        // This path only checks for null and then casts, so a non-null view here must be a
        // ViewGroup.
        if (cardPageDelegate.getView() != null) {
            dispatchLifecycleEvent((ViewGroup) cardPageDelegate.getView(), LifecycleEvent.ON_RESUME);

        }
    }

    @Override
    public void onStop(ICardPageDelegate delegate) {
        // If an observer throws, the remaining observers miss onStop. Debug builds rethrow; other
        // builds report the exception under "card_player" and continue.
        try {
            dispatchStop();
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            com.velreren.baselib.utils.ExceptionReporter.report(e, "card_player");
        }
    }

    @Override
    public void onStart(ICardPageDelegate cardPageDelegate) {

    }

    @Override
    public void onPause(ICardPageDelegate cardPageDelegate) {
        // Child views get ON_PAUSE before the observers hear onPause, mirroring onResume. A
        // container that is not a ViewGroup skips the child step only.
        if (cardPageDelegate.getView() instanceof ViewGroup) {
            dispatchLifecycleEvent((ViewGroup) (cardPageDelegate.getView()), LifecycleEvent.ON_PAUSE);
        }
        dispatchPause();
    }

    @Override
    public void onDestroy(ICardPageDelegate cardPageDelegate) {
        dispatchDestory();
        // As in onPause, only ViewGroup containers get the child-view ON_DESTROY event.
        if (cardPageDelegate.getView() instanceof ViewGroup) {
            dispatchLifecycleEvent((ViewGroup) (cardPageDelegate.getView()), LifecycleEvent.ON_DESTROY);
        }

    }

    @Override
    public void onConfigurationChanged(ICardPageDelegate cardPageDelegate, Configuration newConfig) {
        dispatchConfigurationChanged(newConfig);
    }

    @Override
    public void onMultiWindowModeChanged(ICardPageDelegate cardPageDelegate, boolean isInMultiWindowMode) {
        dispatchMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    public boolean onKeyDown(ICardPageDelegate cardPageDelegate, int keyCode, KeyEvent event) {
        return dispatchKeyDown(keyCode, event);
    }

    public void registerPageLifeCycleObserver(CardPageLifecycleObserver lifeCycleObserver) {
        // Null observers are ignored. contains uses equals, so an observer equal to one already in
        // the list is not added a second time.
        if (lifeCycleObserver != null && !mPageLifeCycleObservers.contains(lifeCycleObserver)) {
            mPageLifeCycleObservers.add(lifeCycleObserver);
        }
    }

    public void removePageLifeCycleObserver(CardPageLifecycleObserver lifeCycleObserver) {
        if (mPageLifeCycleObservers != null) {
            mPageLifeCycleObservers.remove(lifeCycleObserver);
        }
    }

    @Override
    public void registerPageLifeCycleObserver(
            org.velreren.basecard.common.page.lifecycle.observer.PageLifecycleObserver lifeCycleObserver) {
        // The argument is stored in the same list as CardPageLifecycleObserver, so this observer
        // type must be assignable to it. Both register overloads feed one dispatch list.
        if (lifeCycleObserver != null && !mPageLifeCycleObservers.contains(lifeCycleObserver)) {
            mPageLifeCycleObservers.add(lifeCycleObserver);
        }
    }

    @Override
    public void removePageLifeCycleObserver(
            org.velreren.basecard.common.page.lifecycle.observer.PageLifecycleObserver lifeCycleObserver) {
        if (mPageLifeCycleObservers != null) {
            mPageLifeCycleObservers.remove(lifeCycleObserver);
        }
    }


    /**
     * 注册滚动监听
     *
     * @param scrollToClearListener 滚动监听
     */
    @Override
    public void registerScrollObserver(CardPageScrollObserver scrollToClearListener) {
        // Applies the same null and duplicate rules as lifecycle registration, but to the separate
        // scroll list.
        if (scrollToClearListener != null && !mScrollObservers.contains(scrollToClearListener)) {
            mScrollObservers.add(scrollToClearListener);
        }
    }

    /**
     * 取消滚动监听
     */
    @Override
    public void unregisterScrollObserver(CardPageScrollObserver scrollToClearListener) {
        mScrollObservers.remove(scrollToClearListener);
    }

    /**
     * Every scroll observer gets the raw dx and dy deltas for the given container.
     */
    @Override
    public void onScrolled(ViewGroup cardsContainer, int dx, int dy) {
        for (CardPageScrollObserver observer : mScrollObservers) {
            observer.onScrolled(cardsContainer, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(ViewGroup cardsContainer, int scrollState) {
        dispatchOnscrollStateChanged(cardsContainer, scrollState);
    }

    /**
     * The delegate is ignored; this form and the one below forward to the container-only methods,
     * so both entry points reach the same observers.
     */
    @Override
    public void onScrollStateChanged(ICardPageDelegate delegate, ViewGroup cardsContainer, int scrollState) {
        onScrollStateChanged(cardsContainer, scrollState);
    }

    @Override
    public void onScrolled(ICardPageDelegate delegate, ViewGroup cardsContainer, int dx, int dy) {
        onScrolled(cardsContainer, dx, dy);
    }

    /**
     * Observers hear the hint on every call, while child views get ON_VISIBLETOUSER or
     * ON_INVISIBLETOUSER only when a container is given.
     */
    public void setUserVisibleHint(ViewGroup cardsContainer, boolean visibleToUser) {
        dispatchUserVisibleHint(visibleToUser);
        if (cardsContainer != null) {
            dispatchLifecycleEvent(cardsContainer,
                    visibleToUser ? LifecycleEvent.ON_VISIBLETOUSER : LifecycleEvent.ON_INVISIBLETOUSER);
        }
    }

    /**
     * Clears only the scroll observers; lifecycle observers stay registered until
     * unRegisterAllObserver is called.
     */
    public void unRegisterAll() {
        mScrollObservers.clear();
    }

    public void unRegisterAllObserver() {
        if (mPageLifeCycleObservers != null) {
            mPageLifeCycleObservers.clear();
        }
    }
}
