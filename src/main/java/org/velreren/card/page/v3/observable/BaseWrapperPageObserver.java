/*
 * Gives PageObserver implementations a base class with do-nothing defaults, so a subclass
 * overrides only the callbacks it needs. The lifecycle callbacks from onCreate through onDestroy,
 * plus setUserVisibleHint, only write a debug log line, and only when debug logging is on. The
 * scroll, window-mode, configuration and page-data callbacks do nothing, onKeyDown declines every
 * key, and getExtraCards adds no cards. No state is kept, so the page may call these defaults in
 * any order.
 */
package org.velreren.card.page.v3.observable;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.page.v3.model.PageData;

/**
 * 封装Wrapper类，仅仅要实现PageObserver 接口时，实现此类.
 */
public abstract class BaseWrapperPageObserver implements PageObserver {
    /**
     * 获取不包含在页面数据内的卡片数据
     */
    public List<CardModelHolder> getExtraCards() {
        // The shared empty list cannot be modified, so a caller that wants to add cards to it must
        // copy it first; a subclass returns its own list to contribute cards.
        return Collections.emptyList();
    }

    /**
     * 页面创建
     */
    @Override
    public void onCreate() {
        // Checking isDebug first skips building the message string when logging is off. The
        // message includes this instance's toString, so log lines from several observers can be
        // told apart.
        if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
            org.velreren.android.corejar.debug.DebugLog.d("PageObserver", "onCreate, " + this);
        }
    }

    /**
     * 根View创建
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
            org.velreren.android.corejar.debug.DebugLog.d("PageObserver", "onViewCreated, " + this);
        }
    }

    /**
     * 页面开始
     */
    @Override
    public void onStart() {
        if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
            org.velreren.android.corejar.debug.DebugLog.d("PageObserver", "onStart, " + this);
        }
    }

    /**
     * 页面继续
     */
    @Override
    public void onResume() {
        // A subclass that overrides a lifecycle callback without calling super loses only this log
        // line, since nothing else happens here.
        if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
            org.velreren.android.corejar.debug.DebugLog.d("PageObserver", "onResume, " + this);
        }
    }

    /**
     * 页面暂停
     */
    @Override
    public void onPause() {
        if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
            org.velreren.android.corejar.debug.DebugLog.d("PageObserver", "onPause, " + this);
        }
    }

    /**
     * 页面停止
     */
    @Override
    public void onStop() {
        if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
            org.velreren.android.corejar.debug.DebugLog.d("PageObserver", "onStop, " + this);
        }
    }

    /**
     * View销毁
     */
    @Override
    public void onDestroyView() {
        if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
            org.velreren.android.corejar.debug.DebugLog.d("PageObserver", "onDestroyView, " + this);
        }
    }

    /**
     * 页面结束
     */
    @Override
    public void onDestroy() {
        if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
            org.velreren.android.corejar.debug.DebugLog.d("PageObserver", "onDestroy, " + this);
        }
    }

    /**
     * 页面 scrollState 发生变化
     */
    @Override
    public void onScrollStateChanged(ViewGroup recyclerView, int newState) {
    }

    /**
     * 页面 拖动 事件
     */
    @Override
    public void onScrolled(ViewGroup recyclerView, int dx, int dy) {
    }

    /**
     * 窗口模式变化
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
    }

    /**
     * 配置变化
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * 键盘按下
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false reports the key as not consumed by this observer.
        return false;
    }

    /**
     * 页面是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (org.velreren.android.corejar.debug.DebugLog.isDebug()) {
            // Unlike the lifecycle logs, this line records the visibility flag rather than the
            // observer instance.
            org.velreren.android.corejar.debug.DebugLog.d("PageObserver", "setUserVisibleHint, " + isVisibleToUser);
        }
    }

    /**
     * PageData 发生改变
     */
    @Override
    public void onPageDataChanged(PageData pageData) {
    }

}
