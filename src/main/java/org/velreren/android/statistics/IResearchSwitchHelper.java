package org.velreren.android.statistics;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The switch of the third-party audience research SDK (HMT): the server's setting, kept under
 * {@link #SP_KEY_HMT_SWITCH}. Off until the setting has been stored as on.
 */
public final class IResearchSwitchHelper {

    /** Stored as true when the research SDK may collect. */
    public static final String SP_KEY_HMT_SWITCH = "IRESEARCH_HMT_SWITCH";

    private IResearchSwitchHelper() {
    }

    public static boolean isOpenForHMT(Context context) {
        if (context == null) {
            return false;
        }
        return SharedPreferencesFactory.get(context, SP_KEY_HMT_SWITCH, false);
    }
}
