package org.velreren.android.analytics.providers;

import org.velreren.android.analytics.statistics.IStatistics;

/**
 * Gives the statistics (a pingback ready to send) built from one collected object.
 */
public interface IStatisticsProvider {
    IStatistics getStatistics();
}
