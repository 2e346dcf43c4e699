/*
 * Contract for the traffic provider that PlayerTrafficHelper forwards to.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface ITraffic {
    String getTrafficParamsForPlayer(boolean autoTrafficOpen);

    boolean isFlowAvailable();

    /**
     * 获取运营商流量类型
     */
    String getDeliverTrafficType();

}
