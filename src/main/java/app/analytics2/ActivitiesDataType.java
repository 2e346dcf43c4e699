/*
 * Singleton data key whose getKey returns activitiesData; the private constructor leaves INSTANCE
 * as the one object.
 */
package app.analytics2;

public final class ActivitiesDataType extends DataKeyBase {
    public static final ActivitiesDataType INSTANCE = new ActivitiesDataType();
    private ActivitiesDataType() {}
    @Override
    public String getKey() {
        return "activitiesData";
    }
}
