package org.velreren.android.gps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The device's last system location, as {latitude, longitude} strings. The last fix is kept in the
 * default preferences, so it is still known when the system has none at hand; without any, both
 * are "".
 */
public class SystemLocationManager {
    private static final String KEY_LATITUDE = "key_system_location_latitude";
    private static final String KEY_LONGITUDE = "key_system_location_longitude";

    private static final SystemLocationManager INSTANCE = new SystemLocationManager();

    private SystemLocationManager() {
    }

    public static SystemLocationManager getInstance() {
        return INSTANCE;
    }

    private Context appContext;

    /** Keeps the application context and takes a first reading, so the last fix is stored early. */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        getLocation(appContext);
    }

    /** Forgets the context init kept; the stored last fix stays. */
    public void destroy() {
        appContext = null;
    }

    /** The same reading for a caller that names itself (address); the name only goes to the debug log. */
    public String[] getLocation(Context context, String address) {
        DebugLog.log("SystemLocationManager", "getLocation for ", address);
        return getLocation(context != null ? context : appContext);
    }

    @SuppressLint("MissingPermission")
    public String[] getLocation(Context context) {
        if (context == null) {
            return new String[]{"", ""};
        }
        Location location = null;
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                try {
                    for (String provider : manager.getProviders(true)) {
                        Location last = manager.getLastKnownLocation(provider);
                        if (last != null && (location == null || last.getTime() > location.getTime())) {
                            location = last;
                        }
                    }
                } catch (RuntimeException ignored) {
                    // No location service to ask.
                }
            }
        }
        String spName = SharedPreferencesFactory.DEFAULT_SHAREPREFERENCE_NAME;
        if (location != null) {
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            SharedPreferencesFactory.set(context, KEY_LATITUDE, latitude, spName);
            SharedPreferencesFactory.set(context, KEY_LONGITUDE, longitude, spName);
            return new String[]{latitude, longitude};
        }
        return new String[]{
                SharedPreferencesFactory.get(context, KEY_LATITUDE, "", spName),
                SharedPreferencesFactory.get(context, KEY_LONGITUDE, "", spName)};
    }

    /** Keeps a fix that another part of the app got as the last fix, for later readings without one. */
    public void saveLocation(Context context, String latitude, String longitude) {
        Context target = context != null ? context : appContext;
        if (target == null) {
            return;
        }
        String spName = SharedPreferencesFactory.DEFAULT_SHAREPREFERENCE_NAME;
        SharedPreferencesFactory.set(target, KEY_LATITUDE, latitude, spName);
        SharedPreferencesFactory.set(target, KEY_LONGITUDE, longitude, spName);
    }
}
