/*
 * Declares location getters: one returns a version number and the rest return strings or a string
 * array.
 */
package app.player.bridge;

/**
 * LocationProvider
 */

public interface LocationProvider {

    int getLocationSafeVer();

    String getLocationSafe();
    String[] getLocation();
    String getLocationBDSafe();

}
