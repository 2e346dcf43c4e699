package com.iqiyi.video.qyplayersdk.interceptor;

/**
 * May take over the content buy check; then it requests the buy info itself.
 */
public interface IContentBuyInterceptor {
    boolean intercept();
    void requestBuyInfo();
}
