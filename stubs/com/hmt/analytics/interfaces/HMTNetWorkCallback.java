// Stand-in for an analytics SDK's send callback.
package com.hmt.analytics.interfaces;

public interface HMTNetWorkCallback {
    void preSend(String uri);

    void sendSuccess(String uri);

    void sendFail(String uri, int failCode);
}
