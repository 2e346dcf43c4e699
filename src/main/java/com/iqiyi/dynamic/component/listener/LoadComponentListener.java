package com.iqiyi.dynamic.component.listener;

/**
 * load组件的监听器，回调中可直接操作 UI 元素
 */
public interface LoadComponentListener {

    void onSuccess();
}
