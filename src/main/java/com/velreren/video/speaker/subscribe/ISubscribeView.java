package com.velreren.video.speaker.subscribe;

/**
 * 订阅页面接口
 *
 */
public interface ISubscribeView {
    /**
     * 执行订阅请求
     *
     * @param subscribeId 订阅 id
     * @param position    列表位置
     */
    void doSubscribe(String subscribeId, int position);

    /**
     * 执行取消订阅请求
     *
     * @param subscribeId 订阅 id
     * @param position    列表位置
     */
    void unSubscribe(String subscribeId, int position);

    /**
     * 显示登录面板
     */
    void showLoginPanel(String probName, int statueId );
}
