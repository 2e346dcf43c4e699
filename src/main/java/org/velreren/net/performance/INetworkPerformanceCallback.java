package org.velreren.net.performance;

/**
 * Receives the performance record of each finished request.
 */
public interface INetworkPerformanceCallback {

    void onRequestEnd(NetworkPerformanceEntity entity);
}
