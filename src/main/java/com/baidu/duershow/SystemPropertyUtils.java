/*
 * Reads Android system properties by reflection on android.os.SystemProperties. A static
 * initializer looks up the two-argument get once, and every read goes through get(key,
 * defaultValue). The three flag checks count a property as set only when its value is "true" in
 * any letter case.
 */
package com.baidu.duershow;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.velreren.android.corejar.debug.DebugLog;

public class SystemPropertyUtils {
    private SystemPropertyUtils() {

    }

    /**
     * Found once at class load; stays null if the class is missing or has no public two-argument
     * get.
     */
    private static Method mGetPropertyMethod;

    static {
        try {
            Class systemPropertiesClazz = Class.forName("android.os.SystemProperties");
            // The public "get" method taking a key and a default value is kept.
            for (Method m : systemPropertiesClazz.getMethods()) {
                if (m.getName().equals("get") && m.getParameterTypes().length == 2) {
                    mGetPropertyMethod = m;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String get(String key) {
        return get(key, null);
    }

    public static String get(String key, String defaultValue) {
        // Starts as the default, so a reflective access or invocation error returns defaultValue
        // instead of propagating.
        String returnValue = defaultValue;
        try {
            returnValue = (String) mGetPropertyMethod
                    .invoke(null, new Object[]{key, defaultValue});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return returnValue;
    }
    
    public static boolean isXCrashDisabled() {
        try {
            String value = get("iqiyi.xcrash.disable", "false");
            // equalsIgnoreCase also accepts "TRUE" or "True"; an absent property yields the
            // default "false", and any other value also gives false.
            return "true".equalsIgnoreCase(value);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static boolean isDebugModeDisabled() {
        try {
            String value = get("log.tag.iqiyi.debug.disable", "false");
            return "true".equalsIgnoreCase(value);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
                return false;
            }
        }
    }

    public static boolean isDuerOSDebug() {
        try {
            String value = get("log.tag.iqiyi", "false");
            return "true".equalsIgnoreCase(value);
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
                return false;
            }
        }
    }
}
