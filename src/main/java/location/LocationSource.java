package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.velreren.context.QyContext;

/**
 * The device's last known position, as text; "" when there is none or the app may not read it.
 * The statistics (BI) position is the same fix.
 */
public class LocationSource {

    public static String getLongitude() {
        Location location = lastKnown();
        return location != null ? String.valueOf(location.getLongitude()) : "";
    }

    public static String getLatitude() {
        Location location = lastKnown();
        return location != null ? String.valueOf(location.getLatitude()) : "";
    }

    public static String getBiLongitude() {
        return getLongitude();
    }

    public static String getBiLatitude() {
        return getLatitude();
    }

    private static Location lastKnown() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return null;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return manager != null ? manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
