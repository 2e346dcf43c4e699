package app.params;

import android.content.Context;

/**
 * The app, device and user values that requests and pingbacks carry.
 */
public interface ParameterProvider {

    Context getContext();

    String getClientVersion();

    String getDfp();

    String getFkey2();

    String getFoldStatus2();

    String getFontMode();

    String getHu();

    String getHuBabel();

    String getHuiduVersion();

    String getPlatformId();

    String getLang();

    String getMode();

    String getParamKeyPhone();

    String getQiyiId();

    String getQyIdV2();

    String getScreenType();

    String getSid();

    String getUid();

    default String getP1() {
        return "";
    }

    default String getSignature() {
        return "";
    }

    default String getPlatformCode() {
        return "";
    }

    /** The app key is the phone parameter key. */
    default String getAppKey() {
        return getParamKeyPhone();
    }

    default String getAppVersion() {
        return getClientVersion();
    }

    default String getDeviceId() {
        return getQiyiId();
    }
}
