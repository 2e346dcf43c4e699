/*
 * Implements every LocationListener callback as a no-op, for registrations that need a listener
 * but ignore its events.
 */
package app.privacy;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class EmptyLocationListener implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
