package com.iqiyi.video.qyplayersdk.interceptor;

import playback2.VPlayInterceptorBase;

/**
 * May take over the content buy check; then it requests the buy info itself. It is one of the
 * interceptors the video view takes before a play request.
 */
public interface IContentBuyInterceptor extends VPlayInterceptorBase {
    boolean intercept();
    void requestBuyInfo();
}
