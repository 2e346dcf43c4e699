package org.velreren.basecard.v3.loader.loader;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Base of the loaders of css (layout) files. Remembers, per css name, the version that was last
 * loaded from the network and saved, so that the next start asks for that version.
 */
public abstract class AbsCssLoader {

    private static final String KEY_SUFFIX = ":net:cached:version";

    /** The version of the css of that name last saved from the network, or null. */
    public static String getLatestNetCachedVersion(String cssName) {
        Context context = CardContext.getContext();
        if (context == null || TextUtils.isEmpty(cssName)) {
            return null;
        }
        String version = SharedPreferencesFactory.get(context, cssName + KEY_SUFFIX, "");
        return TextUtils.isEmpty(version) ? null : version;
    }

    /** Records the version of the css of that name just saved from the network. */
    public static void saveLatestNetCachedVersion(String cssName, String version) {
        Context context = CardContext.getContext();
        if (context == null || TextUtils.isEmpty(cssName) || TextUtils.isEmpty(version)) {
            return;
        }
        SharedPreferencesFactory.set(context, cssName + KEY_SUFFIX, version);
    }
}
