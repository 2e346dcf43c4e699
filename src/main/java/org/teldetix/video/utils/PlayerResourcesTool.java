/*
 * Resolves resource names to ids for the player. init must run first: it stores the package name
 * and Resources once, and every lookup that is not served from a cache ends in getResourceId,
 * which gives -1 before init or for an empty name and otherwise what Resources.getIdentifier
 * returns, 0 on no match. initResourcePool fills per-type maps by reflecting over the nested
 * classes of the app's R class. The color, dimen, drawable, id, layout and string getters consult
 * those maps first only while isForceGetResourceByR is true, falling back to getIdentifier on a
 * miss. All state is static and shared by every caller.
 */
package org.teldetix.video.utils;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

public class PlayerResourcesTool
{
    /**
     * Serializes init so only one caller sets mResources and mPackageName.
     */
    private static final Object INIT_LOCK;
    private static final Map<String, Integer> animIds;
    private static final Map<String, Integer> colorIds;
    private static final Map<String, Integer> dimenIds;
    private static final Map<String, Integer> drawableIds;
    private static final Map<String, Integer> idIds;
    /**
     * Switches the typed getters between cache-first and getIdentifier-only lookup; starts false
     * in the static block.
     */
    private static boolean isForceGetResourceByR;
    private static final Map<String, Integer> layoutIds;
    /**
     * Package-visible and set once by init; getResourceId refuses to look anything up while
     * mResources is null.
     */
    static String mPackageName;
    static Resources mResources;
    private static final Map<String, Integer> stringIds;
    
    static {
        drawableIds = new HashMap<String, Integer>(32);
        stringIds = new HashMap<String, Integer>(32);
        colorIds = new HashMap<String, Integer>(32);
        layoutIds = new HashMap<String, Integer>(16);
        idIds = new HashMap<String, Integer>(64);
        animIds = new HashMap<String, Integer>(64);
        dimenIds = new HashMap<String, Integer>(64);
        INIT_LOCK = new Object();
        PlayerResourcesTool.isForceGetResourceByR = false;
    }
    
    /**
     * Empties the reflected caches but keeps mResources and mPackageName, so cached lookups miss
     * and fall back to getIdentifier until initResourcePool runs again.
     */
    public static void clear() {
        PlayerResourcesTool.drawableIds.clear();
        PlayerResourcesTool.stringIds.clear();
        PlayerResourcesTool.colorIds.clear();
        PlayerResourcesTool.layoutIds.clear();
        PlayerResourcesTool.idIds.clear();
        PlayerResourcesTool.animIds.clear();
        PlayerResourcesTool.dimenIds.clear();
    }
    
    /**
     * getResourceForAnim, getResourceForAttr and getResourceForDimen never read the caches, even
     * when isForceGetResourceByR is set; that is the only difference between getResourceForDimen
     * and getResourceIdForDimen.
     */
    public static int getResourceForAnim(final String name) {
        return getResourceId(name, "anim");
    }
    
    public static int getResourceForAttr(final String name) {
        return getResourceId(name, "attr");
    }
    
    public static int getResourceForDimen(final String name) {
        return getResourceId(name, "dimen");
    }
    
    /**
     * -1 means not initialized or empty name, while 0 from getIdentifier means no resource of that
     * name and type, so a failure test has to check for <= 0.
     */
    private static int getResourceId(final String name, final String type) {
        if (PlayerResourcesTool.mResources == null || TextUtils.isEmpty(name)) {
            DebugLog.v("player_dev", "getResourceId null");
            return -1;
        }
        return PlayerResourcesTool.mResources.getIdentifier(name, type, PlayerResourcesTool.mPackageName);
    }
    
    public static int getResourceIdForAttr(final String name) {
        return getResourceId(name, "attr");
    }
    
    public static int getResourceIdForColor(final String name) {
        // A cached id wins; a null from the map, meaning the name was not pooled, drops through to
        // getIdentifier.
        if (PlayerResourcesTool.isForceGetResourceByR) {
            final Integer id = PlayerResourcesTool.colorIds.get(name);
            if (id != null) {
                return id;
            }
        }
        return getResourceId(name, "color");
    }
    
    @DimenRes
    public static int getResourceIdForDimen(final String name) {
        if (PlayerResourcesTool.isForceGetResourceByR) {
            final Integer id = PlayerResourcesTool.dimenIds.get(name);
            if (id != null) {
                return id;
            }
        }
        return getResourceId(name, "dimen");
    }
    
    @DrawableRes
    public static int getResourceIdForDrawable(String name) {
        // An empty name is swapped for default_empty_drawable_transparent before any lookup, but
        // unlike the string getter a non-empty name that is not found is not retried with the
        // default.
        if (TextUtils.isEmpty(name)) {
            name = "default_empty_drawable_transparent";
        }
        if (PlayerResourcesTool.isForceGetResourceByR) {
            final Integer id = PlayerResourcesTool.drawableIds.get(name);
            if (id != null) {
                return id;
            }
        }
        return getResourceId(name, "drawable");
    }
    
    public static int getResourceIdForID(final String name) {
        if (PlayerResourcesTool.isForceGetResourceByR) {
            final Integer id = PlayerResourcesTool.idIds.get(name);
            if (id != null) {
                return id;
            }
        }
        return getResourceId(name, "id");
    }
    
    public static int getResourceIdForLayout(final String name) {
        if (PlayerResourcesTool.isForceGetResourceByR) {
            final Integer id = PlayerResourcesTool.layoutIds.get(name);
            if (id != null) {
                return id;
            }
        }
        return getResourceId(name, "layout");
    }
    
    public static int getResourceIdForRaw(final String name) {
        return getResourceId(name, "raw");
    }
    
    public static int getResourceIdForString(String name) {
        if (TextUtils.isEmpty(name)) {
            name = "emptey_string_res";
        }
        if (PlayerResourcesTool.isForceGetResourceByR) {
            final Integer id = PlayerResourcesTool.stringIds.get(name);
            if (id != null) {
                return id;
            }
        }
        // A result of -1 or 0 triggers a second lookup of emptey_string_res, so an unknown name
        // yields that string's id; before init both lookups give -1.
        final int resourceId = getResourceId(name, "string");
        int result;
        if ((result = resourceId) <= 0) {
            result = getResourceId("emptey_string_res", "string");
        }
        return result;
    }
    
    public static int getResourceIdForStyle(final String name) {
        return getResourceId(name, "style");
    }
    
    /**
     * Only the first call made while both fields are unset has any effect; later calls, even with
     * another Context, keep the first package and Resources.
     */
    public static void init(final Context context) {
        synchronized (PlayerResourcesTool.INIT_LOCK) {
            if (PlayerResourcesTool.mResources == null && TextUtils.isEmpty(PlayerResourcesTool.mPackageName)) {
                PlayerResourcesTool.mPackageName = context.getPackageName();
                PlayerResourcesTool.mResources = context.getResources();
            }
        }
    }
    
    /**
     * Loads packageName + ".R" by name; if it is absent the stack trace is printed and every map
     * is left as it was. Each nested class goes to the map of the first of $string, $drawable,
     * $color, $layout, $id, $anim, $dimen its name contains, and a class matching none, such as
     * one named R$attr, is skipped.
     */
    public static void initResourcePool(final Context context) {
        final String string = context.getPackageName() + ".R";
        Class<?> forName;
        try {
            forName = Class.forName(string);
        }
        catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            return;
        }
        for (final Class<?> clazz : forName.getDeclaredClasses()) {
            Map<String, Integer> map;
            if (clazz.getName().contains("$string")) {
                map = PlayerResourcesTool.stringIds;
            }
            else if (clazz.getName().contains("$drawable")) {
                map = PlayerResourcesTool.drawableIds;
            }
            else if (clazz.getName().contains("$color")) {
                map = PlayerResourcesTool.colorIds;
            }
            else if (clazz.getName().contains("$layout")) {
                map = PlayerResourcesTool.layoutIds;
            }
            else if (clazz.getName().contains("$id")) {
                map = PlayerResourcesTool.idIds;
            }
            else if (clazz.getName().contains("$anim")) {
                map = PlayerResourcesTool.animIds;
            }
            else {
                if (!clazz.getName().contains("$dimen")) {
                    continue;
                }
                map = PlayerResourcesTool.dimenIds;
            }
            optResourcePool(clazz, map);
        }
    }
    
    /**
     * Clears the map before filling it, so a repeated pool call replaces rather than merges. The
     * modifier match is exact, so a field with any further modifier is skipped. A field that
     * getInt cannot read, such as an int[] field with the same modifiers, throws and ends the
     * whole loop, leaving only entries read before it.
     */
    private static void optResourcePool(final Class<?> clazz, final Map<String, Integer> map) {
        map.clear();
        final Field[] declaredFields = clazz.getDeclaredFields();
        if (declaredFields != null) {
            try {
                for (final Field field : declaredFields) {
                    field.setAccessible(true);
                    // 25 = public static final
                    if (field.getModifiers() != 25) {
                        continue;
                    }
                    map.put(field.getName(), field.getInt(clazz));
                }
            }
            catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
            catch (IllegalArgumentException ex2) {
                ex2.printStackTrace();
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
            }
        }
    }
}
