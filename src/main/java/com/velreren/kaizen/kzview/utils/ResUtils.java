/*
 * Resolves resource names to ids through Resources.getIdentifier, using the package name and
 * Resources stored by init, and parses references of the form @type/name. Call init first: before
 * it the name-only lookups return -1, while the Context overloads work on their own. A result can
 * be -1 for an empty key or missing init, or 0 when getIdentifier finds no match.
 */
package com.velreren.kaizen.kzview.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResUtils {
    private static String mPackageName;
    private static Resources mResources;
    private static volatile boolean isInitialized;

    private final static Pattern pattern = Pattern.compile("^@(\\w+)\\/(\\w+)");

    public static float getDimention(String newRes, int def) {
        int id = getResourceIdForDimen(newRes);
        // Checking id > 0 covers both -1 (not initialized or empty name) and 0 (not found), so
        // getDimention("margin", 8) before init returns 8.0.
        if (id > 0) {
            return mResources.getDimension(id);
        }
        return def;
    }

    public static Matcher getMatcher(String originRes) {
        if (originRes == null) {
            return null;
        }

        return pattern.matcher(originRes);
    }

    public static String getResNameFromMatcher(Matcher matcher) {
        // matches() needs the whole string to fit, so "@drawable/icon.png" yields null; each call
        // re-runs the match, so both getters work on one matcher in any order.
        if (matcher.matches()) {
            return matcher.group(2);
        }

        return null;
    }

    public static String getResTypeFromMatcher(Matcher matcher) {
        if (matcher.matches()) {
            return matcher.group(1);
        }

        return null;
    }

    public static int getResourceForAnim(String key) {
        return getResourceId(key, "anim");
    }

    public static int getResourceForAttr(String key) {
        return getResourceId(key, "attr");
    }

    @Deprecated
    public static int getResourceForDimen(String key) {
        return getResourceId(key, "dimen");
    }

    private static int getResourceId(String key, String resType) {
        if (mResources != null && !TextUtils.isEmpty(key)) {
            // Returns 0 when no resource of that name and type exists in mPackageName.
            return mResources.getIdentifier(key, resType, mPackageName);
        }

        return -1;
    }

    public static int getResourceIdForColor(String key) {
        return getResourceId(key, "color");
    }

    public static int getResourceIdForDimen(String key) {
        return getResourceId(key, "dimen");
    }

    public static int getResourceIdForDrawable(Context cxt, String key) {
        if (cxt != null && !TextUtils.isEmpty(key)) {
            // Caches the Context's package name for later calls but leaves mResources unset, so
            // name-only lookups still need init.
            if (mPackageName == null) {
                mPackageName = cxt.getPackageName();
            }

            return cxt.getResources().getIdentifier(key, "drawable", mPackageName);
        }

        return -1;
    }

    public static int getResourceIdForDrawable(String key) {
        return getResourceId(key, "drawable");
    }

    public static int getResourceIdForID(String key) {
        return getResourceId(key, "id");
    }

    public static int getResourceIdForLayout(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            return context.getResources()
                    .getIdentifier(key, "layout", mPackageName == null ? context.getPackageName() : mPackageName);
        }

        return -1;
    }

    public static int getResourceIdForLayout(String key) {
        return getResourceId(key, "layout");
    }

    public static int getResourceIdForRaw(String key) {
        return getResourceId(key, "raw");
    }

    public static int getResourceIdForString(String key) {
        // An empty key is looked up under a fixed fallback name instead.
        return getResourceId(TextUtils.isEmpty(key) ? "emptey_string_res" : key, "string");
    }

    public static int getResourceIdForStyle(String key) {
        return getResourceId(key, "style");
    }

    public static void init(Context context) {
        // Only the first call takes effect; later calls with another Context change nothing.
        if (!isInitialized) {
            mPackageName = context.getPackageName();
            mResources = context.getResources();

            isInitialized = true;
        }
    }

    public static void main(String[] args) {
        String source = "^@(\\w+)\\/(\\w+)";
        Pattern p = Pattern.compile(source);

        Matcher matcher = p.matcher("@drawable@/abs");
        System.out.println(matcher.matches());

        if (matcher.find()) {
            System.out.println(matcher.group(2));
            System.out.println(matcher.group(4));
        }
    }
}
