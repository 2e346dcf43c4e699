package org.velreren.basecard.v4.utils;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Remembers the app version that last fetched the online layouts, so an upgraded app can tell
 * that its stored layouts come from an older version.
 */
public class DyncCardAppVerMarks {

    private static final String SP_KEY = "dync_card_last_app_version";
    private static final DyncCardAppVerMarks INSTANCE = new DyncCardAppVerMarks();

    public static DyncCardAppVerMarks getInstance() {
        return INSTANCE;
    }

    private DyncCardAppVerMarks() {
    }

    /** Records the running app version as the one that fetched the layouts. */
    public void updateLastAppVersion() {
        Context context = CardContext.getContext();
        if (context == null) {
            return;
        }
        SharedPreferencesFactory.set(context, SP_KEY, QyContext.getClientVersion(context));
    }

    /** The app version that last fetched the layouts, or "" when none did. */
    public String getLastAppVersion() {
        Context context = CardContext.getContext();
        return context == null ? "" : SharedPreferencesFactory.get(context, SP_KEY, "");
    }

    /** True when the layouts were fetched by another app version than the running one. */
    public boolean isAppVersionChanged() {
        Context context = CardContext.getContext();
        if (context == null) {
            return false;
        }
        return !TextUtils.equals(getLastAppVersion(), QyContext.getClientVersion(context));
    }
}
