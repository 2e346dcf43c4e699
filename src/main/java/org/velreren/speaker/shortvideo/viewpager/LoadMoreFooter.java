package org.velreren.speaker.shortvideo.viewpager;

/**
 * 上拉加载更多的底部控件
 */
public interface LoadMoreFooter extends PullIndicatorView {

    /**
     * 是否准备好 加载更多数据了
     *
     * @return true：准备好加载
     */
    boolean isReadyToLoad();

    /**
     * 设置向上拉动的距离值
     * @param offset
     */
    void setOffset(int offset);

    /**
     * 重置加载更多的view
     */
    void reset();
}
