package org.velreren.context.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * Who started an activity: its referrer, and the launch type (ftype/subtype) that the starter
 * put on the intent.
 */
public class ReferrerUtils {

    private ReferrerUtils() {
    }

    /** The referrer as text (e.g. "android-app://<package>"), or "" when unknown. */
    public static String getReferrer(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return "";
        }
        Uri referrer = activity.getReferrer();
        return referrer == null ? "" : referrer.toString();
    }

    /**
     * {ftype, subtype} from the intent's extras or, failing that, its data uri's query; null when
     * the intent carries no ftype.
     */
    public static String[] getFtypeAndSubtype(Intent intent) {
        if (intent == null) {
            return null;
        }
        String ftype = null;
        String subtype = null;
        try {
            ftype = intent.getStringExtra("ftype");
            subtype = intent.getStringExtra("subtype");
        } catch (Exception ignored) {
            // Extras from another app may not unparcel.
        }
        Uri data = intent.getData();
        if (TextUtils.isEmpty(ftype) && data != null && data.isHierarchical()) {
            ftype = data.getQueryParameter("ftype");
            subtype = data.getQueryParameter("subtype");
        }
        if (TextUtils.isEmpty(ftype)) {
            return null;
        }
        return new String[]{ftype, subtype == null ? "" : subtype};
    }
}
