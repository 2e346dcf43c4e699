package app.params;

import android.content.Context;

/**
 * Provide runtime parameter information for Pingback requests.
 *
 */
@Deprecated
public interface LegacyParameterSource {

    /** Provide client's version information. */
    String getClientVersion();

    /** Provide a context Object. */
    Context getContext();

    /**
     * Provide the dfp code.
     */
    String getDfp();

    /**
     * Provide the vip type of current user.
     *
     * <p> Return "-1" for non-vip user.
     */
    String getHu();



    /**
     * Provide all vip types of current user.
     *
     * <p> Return "-1" for non-vip user.
     */
    String getHuBabel();

    /**
     * Provide the area of user.
     */
    String getLang();

    /**
     * Provide the preference mode of current client.
     */
    String getMode();

    /**
     * Provide the app channel key.
     */
    String getParamKeyPhone();

    /**
     * Provide client's platform-id.
     */
    String getPlatformId();

    /**
     * Provide the current client's qiyi-id.
     */
    String getQiyiId();

    /** Provide the current client's qyid v2. */
    String getQyIdV2();

    /** Provide the current user's sid. */
    String getSid();

    /** Provide current user's user-id. */
    String getUid();

    /**
     * Provide client's product id.
     */
    String getP1();
}
