/*
 * Groups providers around one main provider. The main one is kept first in the list and alone
 * answers getStatistics, while added providers are reachable only through getAll.
 */
package org.velreren.android.analytics.providers;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.analytics.statistics.IStatistics;

public class StatisticsProviderCollection implements IStatisticsProvider {
    private final List<IStatisticsProvider> mAllProviders = new LinkedList<>();
    private final IStatisticsProvider mMainProvider;

    public StatisticsProviderCollection(IStatisticsProvider main) {
        mMainProvider = main;
        // A null main provider leaves the list empty and makes getStatistics return null.
        if (mMainProvider != null) {
            mAllProviders.add(mMainProvider);
        }
    }

    public void addProvider(IStatisticsProvider provider) {
        if (provider != null) {
            mAllProviders.add(provider);
        }
    }

    public List<IStatisticsProvider> getAll() {
        // A read-only view of the live list, so providers added later still appear in it.
        return Collections.unmodifiableList(mAllProviders);
    }

    @Override
    public org.velreren.android.analytics.statistics.IStatistics getStatistics() {
        if (mMainProvider != null) {
            return mMainProvider.getStatistics();
        } else {
            return null;
        }
    }
}
