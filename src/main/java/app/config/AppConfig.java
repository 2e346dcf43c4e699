/*
 * Holds the app id, secret, platform and sign key as static strings, read through getters on the
 * single INSTANCE. The private constructor prevents other instances, so every caller sees the same
 * values.
 */
package app.config;

public final class AppConfig {

    private AppConfig() {

    }

    private static String appId = "YOUR_APP_ID";
    private static String appSecret = "YOUR_APP_SECRET";

    private static String partnerId = "YOUR_PARTNER_ID";
    private static String platform = "hm";
    private static String channel = "hm";
    private static String signKey = "YOUR_SIGN_KEY";

    public static final AppConfig INSTANCE = new AppConfig();

    public final String getAppId() {
        return appId;
    }

    public final String getAppSecret() {
        return appSecret;
    }

    public final String getPlatform() {
        return platform;
    }

    public final String getSignKey() {
        return signKey;
    }


}
