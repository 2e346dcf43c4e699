package org.velreren.context.constants;

/**
 * App-wide values that the startup code fills in: the channel key, the gray-release version and
 * the client/platform type chosen for this device.
 */
public class AppConstants {

    public enum CLIENT_TYPE {
        BASE_LINE_PHONE,
        BASE_LINE_PAD
    }

    public enum PLATFORM_TYPE {
        GPHONE,
        GPAD
    }

    /** Channel key sent as "mkey"/"k"; SpeakerApplication sets it from the build config. */
    public static String param_mkey_phone = "";

    /** Gray-release (huidu) version; empty when this is not a gray build. */
    public static String KEY_QIYI_CLIENT_VERSION_FOR_HUIDU = "";

    public static final String WEIXIN_SHARE_APP_ID = "";

    private static String sNewUserPackage = "";

    private static CLIENT_TYPE sClientType = CLIENT_TYPE.BASE_LINE_PHONE;

    private static PLATFORM_TYPE sPlatformType = PLATFORM_TYPE.GPHONE;

    private AppConstants() {
    }

    public static void setHuiduVersion(String huiduVersion) {
        KEY_QIYI_CLIENT_VERSION_FOR_HUIDU = huiduVersion == null ? "" : huiduVersion;
    }

    public static String getNewUserPackage() {
        return sNewUserPackage;
    }

    public static void setClientType(CLIENT_TYPE clientType) {
        sClientType = clientType;
    }

    public static PLATFORM_TYPE getPlatformType() {
        return sPlatformType;
    }

    public static void setPlatformType(PLATFORM_TYPE platformType) {
        sPlatformType = platformType;
    }
}
