package org.velreren.android.pingback.internal.sender;

import java.util.List;

import org.velreren.android.pingback.Pingback;

/**
 * Told how a request for a group of pingbacks ended.
 */
public interface SenderCallback {

    void onSuccess(List<Pingback> succPingbacks);

    void onFailure(List<Pingback> failedPingbacks, Exception e);
}
