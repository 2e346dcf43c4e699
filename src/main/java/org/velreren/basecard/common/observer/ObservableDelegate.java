package org.velreren.basecard.common.observer;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.basecard.common.viewmodel.LifecycleEvent;

/**
 * Keeps the observers of a card's view pager by tag and tells them the page selected and the
 * page lifecycle events.
 */
public class ObservableDelegate {

    private final Map<String, ViewPagerObserver> mObservers = new LinkedHashMap<>();
    private View mViewPager;

    public void setViewPager(View viewPager) {
        mViewPager = viewPager;
    }

    public void attachViewPager(View viewPager) {
        setViewPager(viewPager);
    }

    public void bind(View viewPager) {
        setViewPager(viewPager);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getViewPager() {
        return (V) mViewPager;
    }

    /** Registers the observer under the tag, replacing the one registered there before. */
    public synchronized void registerObserver(String tag, ViewPagerObserver observer) {
        if (tag != null && observer != null) {
            mObservers.put(tag, observer);
        }
    }

    public synchronized void unRegisterObserver(String tag) {
        mObservers.remove(tag);
    }

    public synchronized void unRegisterAll() {
        mObservers.clear();
    }

    public synchronized ViewPagerObserver get(String tag) {
        return mObservers.get(tag);
    }

    public synchronized boolean has(String tag) {
        return mObservers.containsKey(tag);
    }

    public void onPageChanged(int position, int lastSelectedPosition) {
        for (ViewPagerObserver observer : snapshot()) {
            observer.onItemSelected(position, lastSelectedPosition);
        }
    }

    public void notifyPageChanged(int position, int lastSelectedPosition) {
        onPageChanged(position, lastSelectedPosition);
    }

    public void dispatchPageSelected(int position, int lastSelectedPosition) {
        onPageChanged(position, lastSelectedPosition);
    }

    public void onEvent(LifecycleEvent event) {
        for (ViewPagerObserver observer : snapshot()) {
            observer.onEvent(event);
        }
    }

    public void dispatchEvent(LifecycleEvent event) {
        onEvent(event);
    }

    private synchronized ArrayList<ViewPagerObserver> snapshot() {
        return new ArrayList<>(mObservers.values());
    }
}
