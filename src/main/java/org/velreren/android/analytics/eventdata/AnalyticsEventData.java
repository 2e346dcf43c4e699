package org.velreren.android.analytics.eventdata;

import androidx.annotation.Nullable;

/**
 * Data that comes with an analytics event; subclasses carry the page or card it is about.
 */
public class AnalyticsEventData {

    /**
     * This data as the given type, or null when it is of another type.
     */
    @Nullable
    public <T extends AnalyticsEventData> T get(Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }
}
