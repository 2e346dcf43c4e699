package org.velreren.android.network.share.ipv6.common;

/**
 * Gets the response text of a fetch, or its failure.
 */
public interface INetworkCallback {

    void onSuccess(String response);

    void onFail(Exception e);
}
