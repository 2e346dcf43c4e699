package org.velreren.speaker;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/** Settings the content screens read at start: the wake word and the one automatic login try. */
public final class SpeakerSettings {
    private static final String KEY_AUTO_LOGIN_FLAG = "key_auto_login_flag";
    /** No automatic login has been tried on this install yet. */
    private static final String AUTO_LOGIN_NOT_TRIED = "0";
    private static final String AUTO_LOGIN_TRIED = "1";

    private SpeakerSettings() {
    }

    public static String getAwakeName(Context context) {
        return SpeakerSharedPreferencesFactory.getAwakeKey(context);
    }

    public static String getAutoLoginFlag(Context context) {
        return SharedPreferencesFactory.get(context, KEY_AUTO_LOGIN_FLAG, AUTO_LOGIN_NOT_TRIED);
    }

    /**
     * Uses up the one automatic login try. This device keeps no account of its own to sign in with,
     * so the user stays logged out and the caller goes on to the interactive login.
     */
    public static void tryAutoLogin(Context context) {
        SharedPreferencesFactory.set(context, KEY_AUTO_LOGIN_FLAG, AUTO_LOGIN_TRIED);
    }
}
