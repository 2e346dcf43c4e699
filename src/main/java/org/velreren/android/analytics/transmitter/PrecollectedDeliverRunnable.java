/*
 * Wraps providers that were built before posting, so run sends them without calling any collector.
 */
package org.velreren.android.analytics.transmitter;

import java.util.Collections;
import java.util.List;

import org.velreren.android.analytics.providers.IStatisticsProvider;

class PrecollectedDeliverRunnable extends DeliverRunnable {
    private final List<? extends IStatisticsProvider> mProviders;

    @SuppressWarnings("WeakerAccess")
    public PrecollectedDeliverRunnable(List<? extends IStatisticsProvider> providers) {
        // Has no name, so its log lines carry a null name.
        super(null);
        mProviders = providers;
    }

    public PrecollectedDeliverRunnable(IStatisticsProvider provider) {
        // A null provider gives a one-element list holding null, which run skips.
        this(Collections.singletonList(provider));
    }

    @Override
    protected List<? extends IStatisticsProvider> collectProviders() {
        return mProviders;
    }
}
