package com.iqiyi.qyplayercardview.portraitv3.view.Listener;

/**
 * 面板状态监听器
 */

public interface PanelEventListener {

    /**
     * 面板隐藏的时候回调
     */
    void onHide();

}
