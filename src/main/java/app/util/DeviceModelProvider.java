/*
 * Supplies a device model string that is computed once and cached for the life of the process.
 * getDeviceModel uses double-checked locking on the volatile field, so only the first caller runs
 * readMarketName. That method reads system properties through reflection and falls back to
 * readBuildModel. Both paths return a non-null string, so the cache is filled after the first
 * call.
 */
package app.util;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlin.text.StringsKt;

public final class DeviceModelProvider {

    private DeviceModelProvider() {
    }

    private static volatile String cachedModel;

    public static final DeviceModelProvider instance = new DeviceModelProvider();

    public final String getDeviceModel() {
        if (cachedModel == null) {
            synchronized (DeviceModelProvider.class) {
                if (cachedModel == null) {
                    // Runs at most once, because the lock and the second null check stop other
                    // threads, and every path through readMarketName yields a non-null string.
                    cachedModel = readMarketName();
                }
            }
        }
        String result = cachedModel;
        return result != null ? result : "";
    }

    // The market name is only read on MIUI devices; everything else falls back to Build.MODEL.
    private String readMarketName() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get", String.class, String.class);
            // The first argument is ignored for a static method, and the empty default makes a
            // missing property read as blank.
            String miuiVersion = (String) get.invoke(systemProperties, "ro.miui.ui.version.name", "");
            if (miuiVersion == null || StringsKt.isBlank(miuiVersion))
                return readBuildModel();
            String market = (String) get.invoke(systemProperties, "ro.product.marketname", "");
            if (market == null || StringsKt.isBlank(market))
                return readBuildModel();
            return market;
        } catch (InvocationTargetException e) {
            ExceptionLogger.instance.logError(e);
        } catch (NoSuchMethodException e2) {
            ExceptionLogger.instance.logError(e2);
        } catch (IllegalAccessException e3) {
            ExceptionLogger.instance.logError(e3);
        } catch (ClassNotFoundException e4) {
            ExceptionLogger.instance.logError(e4);
        }
        // Reached only after one of the four reflection exceptions above; any other runtime
        // exception is not caught and propagates.
        return readBuildModel();
    }

    private String readBuildModel() {
        try {
            String m = Build.MODEL;
            return m != null ? m : "";
        } catch (Exception e) {
            ExceptionLogger.instance.logError(e);
            return "";
        }
    }
}
