package app.passport;

public interface FeatureFlags {

    boolean isOversea();

    boolean isDebug();

    boolean isTest();

    /**
     * The deprecated getters below are user and client details, not on/off flags.
     */
    @Deprecated
    String getUserId();

    @Deprecated
    String getNickname();

    @Deprecated
    String getRegion();

    @Deprecated
    String getAvatarUrl();

    @Deprecated
    String getDeviceType();

    @Deprecated
    String getPhone();

    @Deprecated
    String getClientVersion();

    @Deprecated
    String getUserName();

    @Deprecated
    String getAuthCookie();

    @Deprecated
    String getEmail();
}
