package location;

import app.player.bridge.LocationProvider;

/**
 * The client's location values that go with requests, read from the location provider that the
 * app sets at start; empty while none is set.
 */
public class ClientTags {

    private static volatile LocationProvider locationProvider;

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    /** {longitude, latitude}, or null. */
    public static String[] getLocation() {
        LocationProvider provider = locationProvider;
        return provider != null ? provider.getLocation() : null;
    }

    public static String getQylct() {
        LocationProvider provider = locationProvider;
        return provider != null ? nonNull(provider.getLocationSafe()) : "";
    }

    public static String getQybdlct() {
        LocationProvider provider = locationProvider;
        return provider != null ? nonNull(provider.getLocationBDSafe()) : "";
    }

    public static String getQyctxv() {
        LocationProvider provider = locationProvider;
        return provider != null ? String.valueOf(provider.getLocationSafeVer()) : "";
    }

    private static String nonNull(String value) {
        return value != null ? value : "";
    }
}
