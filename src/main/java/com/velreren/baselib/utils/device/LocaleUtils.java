package com.velreren.baselib.utils.device;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The system locale's language and country.
 */
public class LocaleUtils {

    private LocaleUtils() {
    }

    private static Locale locale(Context context) {
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return Locale.getDefault();
    }

    public static String getCountry(Context context) {
        return locale(context).getCountry();
    }

    /** The language code, or {@code defaultValue} when the locale has none. */
    public static String getLanguage(Context context, String defaultValue) {
        String language = locale(context).getLanguage();
        return language == null || language.isEmpty() ? defaultValue : language;
    }
}
