package org.velreren.android.analytics.providers;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Creates the provider for one collected object.
 */
public interface IProviderFactory<T> {
    IStatisticsProvider createProvider(T data, @Nullable Bundle reserved);
}
