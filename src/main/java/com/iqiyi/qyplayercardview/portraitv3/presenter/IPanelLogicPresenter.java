/*
 * Calls a panel presenter offers so its owner can hide it, forward external events and release it.
 */
package com.iqiyi.qyplayercardview.portraitv3.presenter;

public interface IPanelLogicPresenter {
    /**
     * 关闭面板
     */
    void hidePanel();

    /**
     * 外部事件处理
     */
    boolean onExternalEvent(int type, Object data);

    /**
     * 释放资源
     */
    void release();
}
