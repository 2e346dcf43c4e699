package com.iqiyi.video.qyplayersdk.interceptor;

import org.teldetix.video.mode.PlayData;

/**
 * May stop a play request before it starts; true means it was taken over.
 */
public interface IDoPlayInterceptor {
    boolean intercept(PlayData playData);
}
