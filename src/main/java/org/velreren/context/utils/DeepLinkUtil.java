package org.velreren.context.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Launch source of an activity opened by a deep link (that of ReferrerUtils).
 */
public class DeepLinkUtil {

    private DeepLinkUtil() {
    }

    /** {ftype, subtype} of the launch, or null. */
    public static String[] getThirdPartLaunchSource(Intent intent) {
        return ReferrerUtils.getFtypeAndSubtype(intent);
    }

    public static String getLaunchReferrer(Activity activity) {
        return ReferrerUtils.getReferrer(activity);
    }
}
