/*
 * Static read and write helpers over private SharedPreferences for search history, a recommended
 * search term, a wake key, old mode and font scale. Search history is a list of at most 8 unique
 * strings, stored as a count plus one entry per index. Every write uses commit, so it runs
 * synchronously.
 */
package org.velreren.speaker;

import android.content.Context;
import android.content.SharedPreferences;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeakerSharedPreferencesFactory {

    public static final String DEFAULT_SHAREPREFERENCE_NAME = "default_sharePreference";
    public static final String LAUNCH_SHAREPREFERENCE_NAME = "launch_sharePreference";


    public static final String KEY_SEARCH_HISTORY = "key_search_history";
    public static final String KEY_SEARCH_RECOMMEND = "key_search_recommend";
    public static final String KEY_AWAKE_KEY = "key_awake_key";
    public static final String KEY_TIME_INSTALL_APP = "key_time_install_app";
    public static final String KEY_OLD_MODE = "key_old_mode";
    public static final String KEY_FONT_SIZE = "key_font_size";


    public static void clearSearchHistory(Context context) {
        // Sets the count to -1 instead of deleting entries. getSearchHistory then runs its loop
        // zero times, and the old entries stay until setSearchHistory overwrites them.
        SharedPreferences privateSharedPreferences = context.getApplicationContext().getSharedPreferences(DEFAULT_SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = privateSharedPreferences.edit();

        edit.putInt(KEY_SEARCH_HISTORY, -1);
        edit.commit();
    }

    public static String getAwakeKey(Context context) {
        SharedPreferences privateSharedPreferences = context.getApplicationContext().getSharedPreferences(DEFAULT_SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns "" when no wake key has been stored.
        return privateSharedPreferences.getString(KEY_AWAKE_KEY, "");
    }

    public static float getFontSize(Context context) {
        // Font scale lives in its own preferences file named by KEY_FONT_SIZE, under the key
        // KEY_OLD_MODE. It therefore does not clash with the old-mode boolean stored under the
        // same key in the default file. The default is 1.0.
        SharedPreferences privateSharedPreferences = context.getApplicationContext().getSharedPreferences(KEY_FONT_SIZE, Context.MODE_PRIVATE);
        return privateSharedPreferences.getFloat(KEY_OLD_MODE, 1.0f);
    }

    public static String getKeySearchRecommend(Context context) {
        SharedPreferences privateSharedPreferences = context.getApplicationContext().getSharedPreferences(DEFAULT_SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        return privateSharedPreferences.getString(KEY_SEARCH_RECOMMEND, "小猪佩奇");
    }

    public static Boolean getOldMode(Context context) {
        SharedPreferences privateSharedPreferences = context.getApplicationContext().getSharedPreferences(DEFAULT_SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        return privateSharedPreferences.getBoolean(KEY_OLD_MODE, false);
    }

    public static List<String> getSearchHistory(Context context) {
        List<String> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        SharedPreferences privateSharedPreferences = context.getApplicationContext().getSharedPreferences(DEFAULT_SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        // Entries are stored under KEY_SEARCH_HISTORY plus the index (key_search_history0,
        // key_search_history1, …), with the count under the bare key. A missing count (-1) gives
        // an empty list, and null or empty entries are skipped.
        int size = privateSharedPreferences.getInt(KEY_SEARCH_HISTORY, -1);
        for (int i = 0; i < size; i++) {
            String str = privateSharedPreferences.getString(KEY_SEARCH_HISTORY + i, null);

            if (!StringUtils.isEmpty(str)) {
                list.add(privateSharedPreferences.getString(KEY_SEARCH_HISTORY + i, null));
            }
        }
        return list;
    }

    public static void setAwakeKey(Context context, String value) {
        if (context == null || StringUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences privateSharedPreferences = context.getApplicationContext().getSharedPreferences(DEFAULT_SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = privateSharedPreferences.edit();
        edit.putString(KEY_AWAKE_KEY, value);
        edit.commit();
    }


    public static void setFontSize(Context context, float newFontScale) {
        if (context == null) {
            return;
        }
        SharedPreferences privateSharedPreferences = context.getApplicationContext().getSharedPreferences(KEY_FONT_SIZE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = privateSharedPreferences.edit();
        edit.putFloat(KEY_OLD_MODE, newFontScale);
        edit.commit();
    }


    public static void setKeySearchRecommend(Context context, String value) {
        if (context == null || StringUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences privateSharedPreferences = context.getApplicationContext().getSharedPreferences(DEFAULT_SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = privateSharedPreferences.edit();
        edit.putString(KEY_SEARCH_RECOMMEND, value);
        edit.commit();
    }

    public static void setOldMode(Context context, boolean isOldMode) {
        if (context == null) {
            return;
        }
        SharedPreferences privateSharedPreferences = context.getApplicationContext().getSharedPreferences(DEFAULT_SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = privateSharedPreferences.edit();
        edit.putBoolean(KEY_OLD_MODE, isOldMode);
        edit.commit();
    }

    public static void setSearchHistory(Context context, String value) {
        if (context == null || StringUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences privateSharedPreferences = context.getApplicationContext().getSharedPreferences(DEFAULT_SHAREPREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = privateSharedPreferences.edit();
        // A value already in the history leaves it unchanged. At 8 entries the oldest (index 0) is
        // dropped, so entries a..h plus i become b..i.
        List<String> list = getSearchHistory(context);
        for (String str : list) {
            if (str.equals(value)) {
                return;
            }
        }
        if (list.size() == 8) {
            list.remove(0);
        }
        list.add(value);
        // Rewrites the count and every indexed entry so indexes stay 0..size-1 after the shift.
        edit.putInt(KEY_SEARCH_HISTORY, list.size());
        for (int i = 0; i < list.size(); i++) {
            edit.remove(KEY_SEARCH_HISTORY + i);
            edit.putString(KEY_SEARCH_HISTORY + i, list.get(i));
        }
        edit.commit();
    }
}
