/*
 * Resolves the device locale and caches a language-plus-country copy in static fields, with
 * helpers for country, language and a traditional Chinese check. The first getCurrentLocale call
 * fills the cache from the system default and registers a receiver. From then on a locale-changed
 * broadcast refreshes the cache, and every lookup goes through getLocale to getCurrentLocale.
 */
package device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.CompatUtil;

/**
 * 语言环境相关工具类，用于语言切换跟踪等
 */

public class LocaleUtils {
    private static final String TAG = "LocaleUtils";
    /**
     * Holds the language code of the cached locale and is updated together with currentLocale.
     */
    public static String currentLanguage = "";
    /**
     * Keeps only language and country, so any variant of the source locale is dropped.
     */
    private static Locale currentLocale;
    /**
     * Set only after a successful registration. A failed attempt is retried only while
     * currentLocale is still null.
     */
    private static volatile boolean receiverRegistered;

    private static class LocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored. The cache is rebuilt from the new default, and a null
            // default leaves the old values in place.
            if (intent != null && Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                Locale locale = getDefaultLocale(context);
                if (locale != null) {
                    currentLanguage = locale.getLanguage();
                    currentLocale = new Locale(locale.getLanguage(), locale.getCountry());
                }
            }
        }
    }

    /**
     * Returns null when resources or configuration are missing. On API N and above the first entry
     * of the configuration locale list wins, and the single locale field is the fallback.
     */
    public static Locale getConfigLocale(Context context) {
        if (context.getResources() == null || context.getResources().getConfiguration() == null) {
            return null;
        }

        Configuration configuration = context.getResources().getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = configuration.getLocales();
            if (localeList != null && !localeList.isEmpty()) {
                DebugLog.log(TAG, "get locale from configuration local list");
                return localeList.get(0);
            }
            DebugLog.log(TAG, "get locale from configuration local above N");
            return configuration.locale;
        }
        DebugLog.log(TAG, "get locale from configuration local below N");
        return configuration.locale;
    }

    public static String getCountry(Context context) {
        return getCountryOrDefault(context, "");
    }

    /**
     * The default is used only when no locale resolves; a locale with an empty country returns ""
     * rather than the default.
     */
    public static String getCountryOrDefault(Context context, String defaultCountry) {
        Locale locale = getLocale(context);
        String localeCountry = defaultCountry;
        if (locale != null) {
            localeCountry = locale.getCountry();
        }
        DebugLog.log(TAG, "getCountry:", localeCountry);
        return localeCountry;
    }

    /**
     * As with the country, a resolved locale returns its language even when empty, and the default
     * applies only to a null locale.
     */
    public static String getLanguageOrDefault(Context context, String defaultLang) {
        Locale locale = getLocale(context);
        String lang = defaultLang;
        if (locale != null) {
            lang = locale.getLanguage();
        }
        DebugLog.log(TAG, "getLanguage:", lang);
        return lang;
    }

    public static Locale getLocale(Context context) {

        return getCurrentLocale(context);
    }

    /**
     * The system default is tried first, and the configuration locale is used only if that yields
     * null.
     */
    public static Locale getDefaultLocale(Context context) {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            if (localeList != null && !localeList.isEmpty()) {
                locale = localeList.get(0);
                DebugLog.log(TAG, "get locale from default locale list");
            } else {
                locale = Locale.getDefault();
                DebugLog.log(TAG, "get locale from default locale above N");
            }
        } else {
            locale = Locale.getDefault();
            DebugLog.log(TAG, "get locale from default locale below N");
        }
        if (locale == null) {
            locale = getConfigLocale(context);
        }
        return locale;
    }

    /**
     * On the first call it returns the full default locale and caches a stripped copy; later calls
     * return the copy. Example: a default with a variant keeps the variant only on the first call.
     */
    public static Locale getCurrentLocale(Context context) {
        if (currentLocale != null) {
            return currentLocale;
        }
        Locale locale = getDefaultLocale(context);
        if (locale != null) {
            currentLanguage = locale.getLanguage();
            currentLocale = new Locale(locale.getLanguage(), locale.getCountry());
        }
        registerLocaleReceiver(context);
        return locale;
    }

    /**
     * True only when the language is zh and the country is TW, HK or MO, compared
     * case-insensitively. Example: zh_HK gives true, while zh_CN and en_TW give false.
     */
    public static boolean isTraditionalChinese(Context context) {
        Locale locale = getLocale(context);
        boolean isZH = false;
        boolean isCountryTw = false;

        if (locale != null) {
            String lang = locale.getLanguage();
            if (!TextUtils.isEmpty(lang)) {
                isZH = lang.equalsIgnoreCase("zh");
                DebugLog.log(TAG, "isTraditional language:", lang);
            }
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                boolean isTW = country.equalsIgnoreCase("TW");
                boolean isHK = country.equalsIgnoreCase("HK");
                boolean isMO = country.equalsIgnoreCase("MO");
                DebugLog.log(TAG, "isTW:", isTW);
                DebugLog.log(TAG, "isHK:", isHK);
                DebugLog.log(TAG, "isMo:", isMO);

                DebugLog.log(TAG, "isTraditional country:", country);
                isCountryTw = isTW || isHK || isMO;
            }
        }
        boolean isTraditional = isZH && isCountryTw;
        DebugLog.log(TAG, "languageCondition:", isZH);
        DebugLog.log(TAG, "countryCondition:", isCountryTw);
        DebugLog.log(TAG, "isTraditional:", isTraditional);
        return isTraditional;
    }

    private static void registerLocaleReceiver(Context context) {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            BroadcastReceiver localeReceiver = new LocaleChangeReceiver();
            try {
                // The receiver is registered with the given context, and either exception leaves
                // the flag false.
                CompatUtil.registerReceiver(context, localeReceiver, filter);
                receiverRegistered = true;
            } catch (IllegalArgumentException e) {
                receiverRegistered = false;
            } catch (RuntimeException e2) {
                receiverRegistered = false;
            }
        }
    }
}
