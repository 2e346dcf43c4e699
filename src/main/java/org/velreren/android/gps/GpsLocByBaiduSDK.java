// Stand-in for the third-party location SDK's wrapper: that SDK is not part of this build, so it locates nothing itself and answers with the last location the app stored (LocationHelper).
package org.velreren.android.gps;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.context.QyContext;

/**
 * Gives the device location as one "longitude,latitude" string, or "" when none is known.
 */
public class GpsLocByBaiduSDK {

    private static volatile GpsLocByBaiduSDK sInstance;

    private final Context mContext;

    private GpsLocByBaiduSDK(Context context) {
        mContext = context != null ? context.getApplicationContext() : QyContext.getAppContext();
    }

    public static GpsLocByBaiduSDK getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GpsLocByBaiduSDK.class) {
                if (sInstance == null) {
                    sInstance = new GpsLocByBaiduSDK(context);
                }
            }
        }
        return sInstance;
    }

    /** The location string of the app's instance. */
    public static String getLocationStr() {
        return getInstance(QyContext.getAppContext()).getGPSLocationCache("");
    }

    /** caller only names who asks. */
    public String getGPSLocationStr(String caller) {
        return getGPSLocationCache(caller);
    }

    /** The last stored location. */
    public String getGPSLocationCache(String caller) {
        if (mContext == null) {
            return "";
        }
        String longitude = LocationHelper.getLongtitude(mContext);
        String latitude = LocationHelper.getLatitude(mContext);
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            return "";
        }
        return longitude + LocationHelper.GPS_SEPERATE + latitude;
    }
}
