/*
 * Singleton data key whose getKey returns analyticsData; the private constructor leaves INSTANCE
 * as the one object.
 */
package app.analytics2;

public final class AnalyticsDataType extends DataKeyBase {
    public static final AnalyticsDataType INSTANCE = new AnalyticsDataType();
    private AnalyticsDataType() {}
    @Override
    public String getKey() {
        return "analyticsData";
    }
}
