/*
 * Obtains a device location under one of three numbered policies and reports it through
 * PermissionCallback, also returning it when it is available at once. requestLocation first
 * requires PrivacyApi.isLicensed and either coarse or fine permission. It then may answer from
 * coordinates stored in preferences, then from the best enabled provider's last known fix, and
 * finally from a one-shot update bounded by a timeout. Every fix taken from the system is written
 * back through cacheLocation, which later cache reads rely on. On the asynchronous path the method
 * returns null, and only the callback carries the result.
 */
package app.privacy;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.location.LocationStore;
import privacy2.PrivacyApi;

public class LocationHelper {
    /**
     * The single instance is created when InstanceHolder is first initialized, which happens on
     * the first getInstance call.
     */
    public static LocationHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LocationHelper() {
    }

    private static class InstanceHolder {
        private static final LocationHelper INSTANCE = new LocationHelper();
    }

    /**
     * Maps 1, 2 and 3 to policy names that appear only in callback messages; any other value gives
     * the unknown name.
     */
    private String getPolicyName(int policy) {
        if (policy == 1) {
            return "Location_policy_only_cache";
        } else if (policy == 2) {
            return "Location_policy_only_call_system";
        } else if (policy == 3) {
            return "Location_policy_first_cache_then_system";
        }
        return "Location_policy_unkown";
    }

    /**
     * Any parse failure, including null input, is logged and yields def, so an unparsable stored
     * longitude becomes -1 when the caller passes -1.
     */
    private double parseDoubleOr(String longitudeStr,double def){
        double longitude = def;
        try {
            longitude = Double.parseDouble(longitudeStr);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return longitude;
    }

    private float parseFloatOr(String accuracyStr,float def){
        float accuracy = def;
        try {
            accuracy = Float.parseFloat(accuracyStr);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return accuracy;
    }

    private void cacheLocation(Context context, double longitude, double latitude, String provider, float accuracy){
        if(context==null){
            return;
        }

        // Values are stored as strings in the qy_private_policy preferences, and requestLocation
        // parses them back with parseDoubleOr and parseFloatOr. LocationStore receives only
        // longitude and latitude.
        SharedPreferencesFactory.set(context, "key_privacy_system_location_longitude", String.valueOf(longitude), "qy_private_policy", true);
        SharedPreferencesFactory.set(context, "key_privacy_system_location_latitude", String.valueOf(latitude), "qy_private_policy", true);
        SharedPreferencesFactory.set(context, "key_privacy_system_location_provider", provider, "qy_private_policy", true);
        SharedPreferencesFactory.set(context, "key_privacy_system_location_accuracy", String.valueOf(accuracy), "qy_private_policy", true);
        LocationStore.saveLocation(String.valueOf(longitude), String.valueOf(latitude));
    }

    public LocationInfo requestLocation(Context context, int policy, long timeout_mill, PermissionCallback callback) {
        // Without a license nothing else is checked: the callback gets false and the method
        // returns null.
        if (!PrivacyApi.isLicensed()) {
            if (callback != null) {
                callback.onResult(false, "NOT Licensed", null);
            }
            return null;
        }

        // Either permission suffices; the request stops only when both coarse and fine are denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onResult(false, "NO Location Permission", null);
            }
            return null;
        }
        double longitude,latitude;
        float accuracy;
        String provider;
        // Policies 1 and 3 read the cache, while policy 2 and unknown policies go straight to the
        // system.
        if (policy == 1 || policy == 3) {
            String lo = SharedPreferencesFactory.get(context, "key_privacy_system_location_longitude", "-1", "qy_private_policy");
            String la = SharedPreferencesFactory.get(context, "key_privacy_system_location_latitude", "-1", "qy_private_policy");
            String pr = SharedPreferencesFactory.get(context, "key_privacy_system_location_provider", "gps", "qy_private_policy");
            String ac = SharedPreferencesFactory.get(context, "key_privacy_system_location_accuracy", "", "qy_private_policy");
            // Missing keys give -1 for both coordinates, and accuracy falls back to 0 when its
            // stored text does not parse.
            longitude = parseDoubleOr(lo,-1);
            latitude = parseDoubleOr(la,-1);
            accuracy = parseFloatOr(ac,0);
            provider= pr;

            LocationInfo locationInfo = new LocationInfo();
            locationInfo.setProvider(provider);
            locationInfo.setLongitude(longitude);
            locationInfo.setLatitude(latitude);
            locationInfo.setAccuracy(accuracy);

            // Policy 1 returns whatever is stored, including the -1 defaults when no location was
            // ever cached.
            if (policy == 1) {
                //只读缓存
                if (callback != null) {
                    callback.onResult(true, "get From cache_1," + getPolicyName(policy), locationInfo);
                }
                return locationInfo;
            } else {
                //只有当缓存中有不为初始化值 才返回true
                if (longitude > 0 && latitude > 0) {
                    if (callback != null) {
                        callback.onResult(true, "get From cache_2," + getPolicyName(policy), locationInfo);
                    }
                    return locationInfo;
                }
            }
        }

        //请求真实位置
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            if (callback != null) {
                callback.onResult(false, "LocationManager is NULL", null);
            }
            return null;
        }

        // The criteria ask for coarse accuracy at low power and allow cost. Passing true to
        // getBestProvider limits the choice to enabled providers.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        String locationProvider = locationManager.getBestProvider(criteria, true);
        DebugLog.i("PrivacyPermission", "getBestProvider is:" + locationProvider);
        if (TextUtils.isEmpty(locationProvider)) {
            if (callback != null) {
                callback.onResult(false, "No Location Provider", null);
            }
            return null;
        }

        // A last known fix answers synchronously: it is cached, reported as success and returned.
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            provider = location.getProvider();
            accuracy = location.getAccuracy();

            cacheLocation(context, longitude, latitude, provider, accuracy);

            LocationInfo locationInfo = new LocationInfo();
            locationInfo.setProvider(provider);
            locationInfo.setLatitude(latitude);
            locationInfo.setLongitude(longitude);
            locationInfo.setAccuracy(accuracy);
            if (callback != null) {
                callback.onResult(true, "success," + getPolicyName(policy) + ", getLastKnownLocation:" + location, locationInfo);
            }
            return locationInfo;
        }

        //request only once, the handler controls the timeout
        final boolean[] is_waiting = {
                true
        };
        // A new listener is built for each call so that it reports to this caller.
        final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();
                    String provider = location.getProvider();
                    float accuracy = location.getAccuracy();

                    locationManager.removeUpdates(this);
                    // Clearing the shared flag stops the timeout runnable from also reporting
                    // failure. The one-element array lets both anonymous classes share a
                    // changeable flag, since they can capture only final locals.
                    is_waiting[0] = false;

                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.setProvider(provider);
                    locationInfo.setLatitude(latitude);
                    locationInfo.setLongitude(longitude);
                    locationInfo.setAccuracy(accuracy);

                    if (callback != null) {
                        callback.onResult(true, "success," + getPolicyName(policy) + ", onLocationChanged:" + location, locationInfo);
                    }

                    // The fix is cached after the callback runs, so a callback that reads the
                    // cache straight away still sees the previous values.
                    cacheLocation(context, longitude, latitude, provider, accuracy);
                }
            };

        // A disabled provider is reported as a failure without any update being requested.
        boolean res = locationManager.isProviderEnabled(locationProvider);
        if (res) {
            try {
                // A null looper makes requestSingleUpdate deliver the fix on the calling thread's
                // looper.
                locationManager.requestSingleUpdate(locationProvider, listener, null);
                // The timeout is posted to the current thread's looper, or to the main looper when
                // this thread has none.
                Looper looper = Looper.myLooper();
                if (looper == null) {
                    looper = Looper.getMainLooper();
                }
                Handler handler = new Handler(looper);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (is_waiting[0]) {
                            locationManager.removeUpdates(listener);
                            if (callback != null) {
                                callback.onResult(false, "timeout", null);
                            }
                        }
                    }
                }, timeout_mill > 0 ? timeout_mill : 3000);

            } catch (Exception e) {
                // Any exception from registering the request or posting the timeout is logged and
                // reported along with its message.
                ExceptionUtils.printStackTrace(e);
                if (callback != null) {
                    callback.onResult(false, "requestLocationUpdates exception:" + e.getMessage(), null);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(false, "Location Provider is NOT Enabled:" + locationProvider, null);
            }
        }
        // Every asynchronous path ends here, whether the request is pending or has failed, so the
        // outcome arrives only through the callback.
        return null;
    }

}
