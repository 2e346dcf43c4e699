package org.velreren.speaker.shortvideo.viewpager;

import android.view.View;

/**
 * 刷新头
 */
public interface RefreshHeader  {

    /**
     * 初始化view的提示高度
     *
     * @return height
     */
    int getInitHeight();

    /**
     * 设置用户的移动偏移位置当前的偏移值
     *
     * @param offset 偏移值
     */
    void setOffset(int offset);

    /**
     * RefreshHeader does not extend PullIndicatorView, so it declares getInitHeight and getView
     * itself.
     */
    View getView();

    /**
     * 重置当前控件 refreshview
     */
    void reset();

    /**
     * 是否准备好开始刷新了
     *
     * @return true:准备好
     */
    boolean isReadyToRefresh();

    /**
     * 获取当前的刷新状态
     */
    int getState();
}
