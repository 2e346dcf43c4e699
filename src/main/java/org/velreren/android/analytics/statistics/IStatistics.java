package org.velreren.android.analytics.statistics;

import java.util.Map;

/**
 * A statistics model: builds its pingback parameters, sends itself, and goes back to its pool.
 */
public interface IStatistics {

    Map<String, String> buildParameters();

    void send();

    void release();
}
