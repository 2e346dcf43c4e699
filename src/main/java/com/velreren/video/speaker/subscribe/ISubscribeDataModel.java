package com.velreren.video.speaker.subscribe;

import java.util.List;
import java.util.Map;

import callback2.ResultCallback;

/**
 * 订阅数据层接口
 *
 */
public interface ISubscribeDataModel {
    /**
     * 执行订阅请求
     *
     * @param subscribeId 订阅 id
     * @param callback    订阅回调
     */
    void doSubscribe(String subscribeId, ResultCallback<Map<String, Map<String, Object>>> callback);

    /**
     * 执行取消订阅请求
     *
     * @param subscribeId 订阅 id
     * @param callback    取消订阅回调
     */
    void unSubscribe(String subscribeId, ResultCallback<Map<String, Map<String, Object>>> callback);

    /**
     * 订阅状态判断接口
     *
     * @param subscribeIds 订阅id列表
     * @param callback     回调
     */
    void fetchSubscribeStatus(List<String> subscribeIds, ResultCallback<Map<String, Map<String, Object>>> callback);

    /**
     * 批量删除订阅
     *
     * @param subscribeIds 订阅id列表
     * @param callback     回调
     */
    void deleteSubscribedByBatch(List<String> subscribeIds, ResultCallback<Boolean> callback);
}
