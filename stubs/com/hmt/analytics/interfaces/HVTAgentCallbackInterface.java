// Stand-in for an analytics SDK's video report callback.
package com.hmt.analytics.interfaces;

public interface HVTAgentCallbackInterface {
    void callback(int status);
}
