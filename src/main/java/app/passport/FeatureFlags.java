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

    /** Whether the login pages show their help link; shown unless a host turns it off. */
    default boolean isHelpEnabled() {
        return true;
    }

    /**
     * Whether the host's passport service is on; the set-password page offers its skip path only
     * then. On unless a host turns it off.
     */
    default boolean isEnabled() {
        return true;
    }

    /** Whether the password login page shows its forgot-password link; shown by default. */
    default boolean isForgetPwdEnabled() {
        return true;
    }

    /**
     * Colour overrides (#AARRGGBB) of the passport's text levels, as the text views read them;
     * null or empty keeps the theme colour.
     */
    default String isMainProcess() {
        return null;
    }

    default String getTextColorOverride() {
        return null;
    }

    default String getBaseHttpApi() {
        return null;
    }

    default String getSecondaryColorOverride() {
        return null;
    }

    default String getLinkTextColor() {
        return null;
    }

    default String getAccountApi() {
        return null;
    }

    default String isLoggedIn() {
        return null;
    }

    /** The passport pages' first background colour (over #f1f1f1); null keeps the built-in one. */
    default String getAuthApi() {
        return null;
    }

    /** The passport pages' second background colour (over #e3e3e3); null keeps the built-in one. */
    default String getUserInfoCopy() {
        return null;
    }

    /** The passport pages' third background colour (over #f0f0f0); null keeps the built-in one. */
    default String getCommonApi() {
        return null;
    }
}
