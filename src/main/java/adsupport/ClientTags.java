package adsupport;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.velreren.context.QyContext;

/** Facts about the client that go with ad requests. */
public class ClientTags {

    /**
     * The last known position as {longitude, latitude}, or null when there is none or the app may
     * not read it.
     */
    public static String[] getGpsInfo() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = lm != null ? lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
            if (location == null) {
                return null;
            }
            return new String[]{String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude())};
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
