package org.velreren.android.analytics.policy;

import androidx.annotation.NonNull;

import org.velreren.android.analytics.pingback.PingbackAttachInfo;

/**
 * Decides whether a collected pingback may be sent, from the marks in its attach info.
 */
public interface IStatisticsPolicy {
    /** Whether the pingback may be sent in this scene and batch. */
    boolean allowed(@NonNull PingbackAttachInfo attachInfo, String scene, int batchIndex, int event);

    /** Whether the event sends the pingback whatever its attach info says. */
    boolean ignoreCurrentAttach(String scene, int event);

    /** Whether the pingback gets (and is marked in) an attach info on this event. */
    boolean needAttach(String scene, int event);
}
